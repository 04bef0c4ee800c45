// Stand-in for the JIRA API: the users, by name.
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

public class UserUtil {
    private final Map<String, ApplicationUser> users = new HashMap<String, ApplicationUser>();

    public ApplicationUser createUser(String name) {
        final ApplicationUser user = new ApplicationUser(name);
        // A duplicate name replaces the old user here; JIRA refuses to create an existing user.
        users.put(name, user);
        return user;
    }

    public boolean userExists(String name) {
        return users.containsKey(name);
    }

    public ApplicationUser getUser(String name) {
        return users.get(name);
    }
}
