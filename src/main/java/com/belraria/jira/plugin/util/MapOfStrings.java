package com.belraria.jira.plugin.util;

import java.util.Map;

/**
 * Call methods on a {@link java.util.Map} with objects as keys to get String or Long values or check for empty entries.
 */
public interface MapOfStrings
{
    String getString(final Object key);

	Long getLong(final Object key);

	/**
	 * True when the key holds no non-blank string in any element.
	 */
	boolean isEmpty(final Object key);

	/**
	 * Return a new map holding the string value of each key.
	 *
	 * @return a {@code Map<String, String>}
	 */
	Map<String, String> toProperties();
}
