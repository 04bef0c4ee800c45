// Stand-in for the JIRA API: runs one workflow action on an issue.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.MutableIssue;

import java.util.Collection;

public interface WorkflowTransitionUtil {
    void setIssue(MutableIssue issue);

    void setUsername(String username);

    void setAction(int action);

    /** The reasons the action cannot run; empty when it can. */
    Collection<String> validate();

    /** Runs the action when it validates, and gives the reasons when it does not. */
    Collection<String> progress();
}
