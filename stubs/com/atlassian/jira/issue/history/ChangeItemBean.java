// Stand-in for the JIRA API: one changed field in an issue's history.
package com.atlassian.jira.issue.history;

public class ChangeItemBean {
    private final String field;
    private final String from;
    private final String to;

    public ChangeItemBean(String field, String from, String to) {
        this.field = field;
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return field + ": " + from + " -> " + to;
    }
}
