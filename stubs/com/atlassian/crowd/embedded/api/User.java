// Stand-in for the JIRA API: a user.
package com.atlassian.crowd.embedded.api;

public interface User {
    String getName();
}
