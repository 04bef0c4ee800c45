// Stand-in for the JIRA API: makes issue objects, blank or from a row.
package com.atlassian.jira.issue;

import java.util.HashMap;

import org.ofbiz.core.entity.GenericValue;

public class IssueFactory {

    public MutableIssue getIssue() {
        return new MutableIssue(new HashMap<String, Object>());
    }

    public MutableIssue getIssue(GenericValue issue) {
        return new MutableIssue(issue.getAllFields());
    }
}
