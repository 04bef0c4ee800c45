// Stand-in for the JIRA API: a user of the application; it prints as its name.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

public class ApplicationUser implements User {
    private final String name;

    public ApplicationUser(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
