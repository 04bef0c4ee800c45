/*
 * Runs the four field fixers in turn over one issue loaded by id, then persists all their
 * in-memory changes with a single IssueSaver.save call. Messages from each fixer, each error entry
 * returned by the save, and any exception thrown by the save are merged into one list.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.belraria.jira.plugin.util.IssueSaver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class DefaultIssueFixer implements IssueFixer{

    private final IssueManager issueManager;
    private final ProjectDependentFieldsFixer[] fixers;

    public DefaultIssueFixer() {
        issueManager = ComponentAccessor.getIssueManager();
        // Each fixer edits a different field of the same MutableIssue, so this order only sets the
        // order of the messages.
        fixers = new ProjectDependentFieldsFixer[]{
            new ComponentFixer(),
            new SecurityLevelFixer(),
            new FixVersionFixer(),
            new AffectedVersionFixer()};
    }

    @Override
    public Collection<Amendment> fix(long issueId, boolean keepMismatch) {
        Collection<Amendment> messages = new ArrayList<Amendment>();
        final MutableIssue issue = issueManager.getIssueObject(issueId);
        for (ProjectDependentFieldsFixer fixer : fixers) {
            messages.addAll(fixer.fix(issue, keepMismatch));
        }
        try {
            // Each key and value pair returned by the save becomes an amendment with fixed set to
            // false, prefixed by the issue key.
            Map<String, String> errors = IssueSaver.save(issue);
            for (Map.Entry<String, String> entry : errors.entrySet()) {
                messages.add(new SimpleAmendment(issue.getKey() + " " +
                        entry.getKey()  + " " + entry.getValue(), false));
            }
        } catch (Exception e) {
            // Catching every Exception keeps the messages already gathered from the fixers and
            // returns them with the failure added.
            messages.add(SimpleAmendment.log(issue.getKey(), e));
        }
        return messages;
    }
}
