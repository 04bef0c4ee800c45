// Stand-in for the JIRA API: the web resources required for the page being rendered.
package com.atlassian.plugin.webresource;

import java.util.ArrayList;
import java.util.List;

public class WebResourceManager {
    private final List<String> required = new ArrayList<String>();

    public void requireResource(String moduleKey) {
        required.add(moduleKey);
    }

    public List<String> getRequiredResources() {
        return required;
    }
}
