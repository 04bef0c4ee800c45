// Stand-in for the JIRA API: stored configuration values, by key and id.
package com.atlassian.jira.issue.customfields.manager;

import java.util.HashMap;
import java.util.Map;

public class GenericConfigManager {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object retrieve(String key, String id) {
        return values.get(key + "\n" + id);
    }

    public void update(String key, String id, Object value) {
        values.put(key + "\n" + id, value);
    }
}
