// Stand-in for the JIRA API: a kind of link between issues.
package com.atlassian.jira.issue.link;

public class IssueLinkType {
    private final String name;

    public IssueLinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
