// Stand-in for the JIRA API: the issue operations.
package com.atlassian.jira.issue.operation;

public class IssueOperations {
    public static final ScreenableIssueOperation CREATE_ISSUE_OPERATION = new ScreenableIssueOperation("create");
}
