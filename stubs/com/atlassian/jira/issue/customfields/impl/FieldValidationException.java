// Stand-in for the JIRA API: text that does not fit a field.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FieldValidationException(String message) {
        super(message);
    }
}
