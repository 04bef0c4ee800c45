// Stand-in for the JIRA API: an issue field.
package com.atlassian.jira.issue.fields;

public interface Field {
    String getId();

    String getName();
}
