// Stand-in for the JIRA API: a context in which a field is configured.
package com.atlassian.jira.issue.context;

public interface JiraContextNode {
    Long getProjectId();
}
