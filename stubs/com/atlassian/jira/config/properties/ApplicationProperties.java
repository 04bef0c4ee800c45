// Stand-in for the JIRA API: application settings.
package com.atlassian.jira.config.properties;

import java.util.HashMap;
import java.util.Map;

public class ApplicationProperties {
    private final Map<String, String> properties = new HashMap<String, String>();

    public String getString(String key) {
        return properties.get(key);
    }

    public void setString(String key, String value) {
        properties.put(key, value);
    }

    /**
     * Always UTF-8 here; JIRA returns the configured encoding.
     */
    public String getEncoding() {
        return "UTF-8";
    }
}
