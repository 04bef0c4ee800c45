// Stand-in for the JIRA API: a database row.
package org.ofbiz.core.entity;

import java.util.HashMap;
import java.util.Map;

public class GenericValue extends GenericEntity {

    public GenericValue(Map<String, Object> fields) {
        super(fields);
    }

    /** A row from its field names and values: ("id", 1L, "name", "Core"). */
    public GenericValue(Object... namesAndValues) {
        super(toMap(namesAndValues));
    }

    private static Map<String, Object> toMap(Object[] namesAndValues) {
        final Map<String, Object> fields = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }
}
