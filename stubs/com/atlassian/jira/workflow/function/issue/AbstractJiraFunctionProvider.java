// Stand-in for the JIRA API: the base of workflow post-functions.
package com.atlassian.jira.workflow.function.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.opensymphony.workflow.FunctionProvider;

import java.util.Map;

public abstract class AbstractJiraFunctionProvider implements FunctionProvider {

    /** The issue in transition, under "issue". */
    protected MutableIssue getIssue(Map transientVars) {
        return (MutableIssue) transientVars.get("issue");
    }
}
