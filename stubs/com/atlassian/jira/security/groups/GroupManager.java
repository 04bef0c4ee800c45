// Stand-in for the JIRA API: group membership.
package com.atlassian.jira.security.groups;

import java.util.HashSet;
import java.util.Set;

public class GroupManager {
    private final Set<String> memberships = new HashSet<String>();

    public void addUserToGroup(String userName, String groupName) {
        // Memberships live only in memory here, unlike JIRA's stored directory.
        memberships.add(userName + "\n" + groupName);
    }

    public boolean isUserInGroup(String userName, String groupName) {
        return memberships.contains(userName + "\n" + groupName);
    }
}
