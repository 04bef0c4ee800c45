// Stand-in for the JIRA API: a label; it prints as its text.
package com.atlassian.jira.issue.label;

public class Label {
    private final String label;

    public Label(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Label && label.equals(((Label) obj).label);
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public String toString() {
        return label;
    }
}
