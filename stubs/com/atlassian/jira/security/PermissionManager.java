// Stand-in for the JIRA API: the permissions granted to each user, globally or per project.
package com.atlassian.jira.security;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;

import java.util.HashSet;
import java.util.Set;

public class PermissionManager {
    private final Set<String> grants = new HashSet<String>();

    /** Grants the permission on the project, or globally when project is null. */
    public void addPermission(int permission, Project project, User user) {
        grants.add(grant(permission, project == null ? null : project.getId(), user));
    }

    public boolean hasPermission(int permission, User user) {
        return user != null && grants.contains(grant(permission, null, user));
    }

    public boolean hasPermission(int permission, Project project, User user) {
        return user != null && project != null && grants.contains(grant(permission, project.getId(), user));
    }

    public boolean hasPermission(int permission, Issue issue, User user) {
        return hasPermission(permission, issue.getProjectObject(), user);
    }

    private static String grant(int permission, Long projectId, User user) {
        return user.getName() + "\n" + permission + "\n" + projectId;
    }
}
