// Stand-in for the JIRA API: a tab of a screen and its fields.
package com.atlassian.jira.issue.fields.screen;

import java.util.ArrayList;
import java.util.List;

public class FieldScreenRenderTab {
    private final List<FieldScreenRenderLayoutItem> items = new ArrayList<FieldScreenRenderLayoutItem>();

    public List<FieldScreenRenderLayoutItem> getFieldScreenRenderLayoutItems() {
        return items;
    }
}
