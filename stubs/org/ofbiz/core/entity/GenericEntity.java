// Stand-in for the JIRA API: a database row, kept as a map of its fields.
package org.ofbiz.core.entity;

import java.util.HashMap;
import java.util.Map;

public class GenericEntity {
    private final Map<String, Object> fields;

    public GenericEntity(Map<String, Object> fields) {
        this.fields = new HashMap<String, Object>(fields);
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public String getString(String name) {
        final Object value = fields.get(name);
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        final Object value = fields.get(name);
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }

    /** A copy of every field of the row. */
    public Map<String, Object> getAllFields() {
        return new HashMap<String, Object>(fields);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GenericEntity && fields.equals(((GenericEntity) obj).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
