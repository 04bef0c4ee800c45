// Stand-in for the JIRA API: the issue link types.
package com.atlassian.jira.issue.link;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IssueLinkTypeManager {
    private final List<IssueLinkType> types = new ArrayList<IssueLinkType>();

    /**
     * Takes only the name, unlike JIRA, whose method also takes the outward and inward
     * descriptions and a style.
     */
    public IssueLinkType createIssueLinkType(String name) {
        final IssueLinkType type = new IssueLinkType(name);
        types.add(type);
        return type;
    }

    public Collection<IssueLinkType> getIssueLinkTypes() {
        return new ArrayList<IssueLinkType>(types);
    }
}
