/*
 * Wraps a map whose values are expected to be string arrays, such as the current WebWork request
 * parameters, and reads only their first entry as a string or a digits-only Long. It treats a key
 * as empty unless at least one of its array elements has non-whitespace text. toProperties
 * flattens the whole map through getString.
 */
package com.belraria.jira.plugin.util;

import com.opensymphony.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import webwork.action.ActionContext;

/**
 * Wraps a {@link java.util.Map} of string arrays with convenient methods for getting string and long values
 * and checking for empty entries.
 */
public class MapHelper implements MapOfStrings
{
	/**
	 * Raw map: values that are not String[] are ignored by every read below.
	 */
	private final Map map;

	public static MapOfStrings wrapActionContext() {
		return new MapHelper(ActionContext.getParameters());
	}

	public MapHelper(final Map map)
	{
		this.map = map;
	}

    @Override
	public String getString(final Object key)
	{
		String value = null;
        final Object values = map.get(key);
		// Only the first array element counts, and only when TextUtils.stringSet accepts it, so
		// {"", "a"} yields null.
		if (values instanceof String[] && ((String[]) values).length > 0 && TextUtils.stringSet(((String[]) values)[0]))
			value = ((String[]) values)[0];
		return value;
	}

    @Override
	public Long getLong(final Object key) {
        Long value = null;
        final String s = getString(key);
        // Digits only, so "42" gives 42 while "-5" or "4 2" give null.
        if (s != null && s.matches("[0-9]*"))
            value = new Long(s);
        return value;
    }

    @Override
	public boolean isEmpty(final Object key) {
        boolean empty;
		final Object values = map.get(key);
		// Unlike getString this scans every element: {"", " a"} is not empty even though getString
		// returns null.
		empty = (null == values || !(values instanceof String[]) ||
				        ((String[]) values).length == 0);
        if (!empty)
        {
            empty = true;
            final String[] strings = (String[]) values;
            for (int i = 0; empty && i < strings.length; i++)
                empty = (null == strings[i] || strings[i].trim().length() == 0);
        }
        return empty;
	}

    @Override
    public final Map<String, String> toProperties(){
        final Map<String, String> strings = new HashMap<String, String>(map.size());
        // Keys become their toString() form, and values may be null when getString rejects them.
        for (final Object key : map.keySet()){
            strings.put(key.toString(), getString(key));
        }
        return  strings;
    }

}
