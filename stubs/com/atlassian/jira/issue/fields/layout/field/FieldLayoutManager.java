// Stand-in for the JIRA API: gives an issue's field layout.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.Issue;

public class FieldLayoutManager {

    public FieldLayout getFieldLayout(Issue issue) {
        return new FieldLayout();
    }
}
