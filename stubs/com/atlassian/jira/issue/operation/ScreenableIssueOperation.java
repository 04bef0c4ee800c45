// Stand-in for the JIRA API: an issue operation that has a screen.
package com.atlassian.jira.issue.operation;

public class ScreenableIssueOperation {
    private final String name;

    public ScreenableIssueOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
