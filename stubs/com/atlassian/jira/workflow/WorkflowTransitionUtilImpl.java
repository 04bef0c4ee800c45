// Stand-in for the JIRA API: moves an issue along a small workflow, where an action id leads from a status to another.
package com.atlassian.jira.workflow;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ImportUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class WorkflowTransitionUtilImpl implements WorkflowTransitionUtil {
    /** From status, action id, to status. */
    private static final String[][] WORKFLOW = {
        {"Open", "4", "In Progress"}, {"Open", "5", "Resolved"},
        {"In Progress", "301", "Open"}, {"In Progress", "5", "Resolved"},
        {"Resolved", "3", "Open"}};
    private MutableIssue issue;
    private String username;
    private int action;

    @Override
    public void setIssue(MutableIssue issue) {
        this.issue = issue;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public Collection<String> validate() {
        final Collection<String> errors = new ArrayList<String>();
        if (target() == null) {
            errors.add("Action " + action + " is not offered in status " + issue.getStatus());
        }
        if (!ComponentAccessor.getUserUtil().userExists(username)) {
            errors.add("Unknown user '" + username + "'");
        }
        return errors;
    }

    @Override
    public Collection<String> progress() {
        final Collection<String> errors = validate();
        if (errors.isEmpty()) {
            final ApplicationUser user = ComponentAccessor.getUserUtil().getUser(username);
            final IssueUpdateBean update = new IssueUpdateBean(issue,
                    ComponentAccessor.getIssueManager().getIssueObject(issue.getId()), EventType.ISSUE_UPDATED_ID, user);
            update.setChangeItems(Collections.singletonList(new ChangeItemBean("status", issue.getStatus(), target())));
            issue.setStatus(target());
            ComponentAccessor.getComponentOfType(IssueUpdater.class).doUpdate(update, false);
            if (ImportUtils.isIndexIssues()) {
                ComponentAccessor.getIssueIndexManager().reIndex(issue);
            }
        }
        return errors;
    }

    /**
     * Steps come only from the fixed five-row table here; JIRA follows the workflow configured for
     * the issue, with its conditions, validators and post-functions.
     */
    private String target() {
        for (String[] step : WORKFLOW) {
            if (step[0].equals(issue.getStatus()) && step[1].equals(String.valueOf(action))) {
                return step[2];
            }
        }
        return null;
    }
}
