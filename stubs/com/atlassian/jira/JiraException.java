// Stand-in for the JIRA API: an application failure.
package com.atlassian.jira;

public class JiraException extends Exception {
    private static final long serialVersionUID = 1L;

    public JiraException(String message) {
        super(message);
    }
}
