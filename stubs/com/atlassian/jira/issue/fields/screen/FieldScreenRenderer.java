// Stand-in for the JIRA API: a screen, as its tabs.
package com.atlassian.jira.issue.fields.screen;

import java.util.List;

public class FieldScreenRenderer {
    private final List<FieldScreenRenderTab> tabs;

    public FieldScreenRenderer(List<FieldScreenRenderTab> tabs) {
        this.tabs = tabs;
    }

    public List<FieldScreenRenderTab> getFieldScreenRenderTabs() {
        return tabs;
    }
}
