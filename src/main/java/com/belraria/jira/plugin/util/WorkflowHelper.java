/*
 * Moves one issue through a workflow action on behalf of a named user. It reloads the issue from
 * the issue manager, validates the transition, and runs it only if validation found no errors.
 * Issue indexing is forced on for the transition and then set back. Any errors from validation or
 * progress end in a RuntimeException naming the action and issue key.
 */
package com.belraria.jira.plugin.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.util.ImportUtils;
import com.atlassian.jira.util.JiraUtils;
import com.atlassian.jira.workflow.WorkflowTransitionUtil;
import com.atlassian.jira.workflow.WorkflowTransitionUtilImpl;

import java.util.Collection;

public class WorkflowHelper {

    private WorkflowHelper() {
    }

    public static void executeWorkflowStep(final int action,
                                           final Issue issue, final String userName) {
        final WorkflowTransitionUtil workflowTransitionUtil = (WorkflowTransitionUtil) JiraUtils
                .loadComponent(WorkflowTransitionUtilImpl.class);
        // Remember the global indexing flag so it can be restored once the transition has run.
        final boolean wasIndexing = ImportUtils.isIndexIssues();
        ImportUtils.setIndexIssues(true);
        final MutableIssue mutable = ComponentAccessor
                .getIssueManager().getIssueObject(issue.getId());
        workflowTransitionUtil.setIssue(mutable);
        workflowTransitionUtil.setUsername(userName);
        workflowTransitionUtil.setAction(action);
        // progress() is skipped when validation reports errors, so those errors are the ones
        // reported.
        Collection<String> errors = workflowTransitionUtil.validate();
        if (errors.isEmpty()) {
            errors = workflowTransitionUtil.progress();
        }
        // The flag is restored before any exception is thrown.
        ImportUtils.setIndexIssues(wasIndexing);
        if (!errors.isEmpty()) {
            throw new RuntimeException("Action " + action + " failed on " + issue.getKey() + ": " + errors);
        }
    }

}
