// Stand-in for the JIRA API: an upload that cannot be used.
package com.atlassian.jira.web.util;

public class AttachmentException extends Exception {
    private static final long serialVersionUID = 1L;

    public AttachmentException(String message) {
        super(message);
    }
}
