// Stand-in for the JIRA API: checks the files of a multipart upload.
package com.atlassian.jira.web.util;

import webwork.multipart.MultiPartRequestWrapper;

public class WebAttachmentManager {

    /** Whether the upload holds a file in the field; a required one that is missing throws. */
    public boolean validateAttachmentIfExists(MultiPartRequestWrapper requestWrapper, String fileParamName, boolean required)
            throws AttachmentException {
        final boolean exists = requestWrapper.getFile(fileParamName) != null;
        if (!exists && required) {
            throw new AttachmentException("A file is required in " + fileParamName);
        }
        return exists;
    }
}
