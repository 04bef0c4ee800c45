/*
 * Template for repairing a multi-valued issue field whose values belong to a project other than
 * the issue's. fix walks the values from getAll and keeps those that isOnProject accepts. It
 * replaces each other value with the same-named one that correct finds on the issue's project, and
 * passes the kept list to save only when some value was off-project. Each off-project value adds
 * one SimpleAmendment, marked fixed when a replacement was found. Lookup or save failures become
 * logged amendments with fixed set to false. save only edits the MutableIssue in memory.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.Collection;

import org.ofbiz.core.entity.GenericEntityException;

/**
 * Fixes all fields of an issue of a given type (ex: versions) which are set
 * incorrectly, but always on the same project as the issue.
 */
public abstract class AbsProjectDependentFieldFixer<K> implements
        ProjectDependentFieldsFixer {

    private final String name;

    public AbsProjectDependentFieldFixer(String name) {
        this.name = name;
    }

    protected abstract Collection<K> getAll(Issue issue);

    protected abstract boolean isOnProject(Project project, K field)
            throws GenericEntityException;

    protected abstract Long getId(K field);

    protected abstract String getName(K field);

    /**
     * @return correct value or null if not found
     */
    protected abstract K correct(Project project, String name)
            throws GenericEntityException;

    protected abstract void save(MutableIssue issue, Collection<K> goodOnes)
            throws GenericEntityException;

    @Override
    public Collection<Amendment> fix(MutableIssue issue, boolean keepMismatch) {
        Collection<Amendment> messages = new ArrayList<Amendment>();
        final Project project = issue.getProjectObject();
        final Collection<K> all = getAll(issue);
        // Rebuilt from scratch in the original order, so save replaces the whole field rather than
        // patching it.
        final Collection<K> goodValues = new ArrayList<K>(all.size());
        boolean dirty = false;
        for (K old : all) {
            try {
                K correct = old;
                if (!isOnProject(project, old)) {
                    dirty = true;
                    // Looks up by the old value's name, so the match depends on names being the
                    // same across projects.
                    correct = correct(project, getName(old));
                    messages.add(new SimpleAmendment(toString(correct, old,
                            issue, keepMismatch), correct != null));
                }
                // With no replacement, keepMismatch decides: true keeps the off-project value,
                // false drops it so save removes it. Example: values A (on project) and B (off
                // project, no match) with keepMismatch false saves [A].
                if (correct == null && keepMismatch) {
                    goodValues.add(old);
                } else if (correct != null) {
                    goodValues.add(correct);
                }
            } catch (GenericEntityException e) {
                // A lookup failure skips only this value, so it is absent from goodValues; if
                // another value set dirty, save then drops it as well.
                messages.add(SimpleAmendment.log(issue.getKey() + " " + name
                        + " " + getName(old), e));
            }
        }
        // When every value is on the project, save is skipped and the issue is left as it was.
        if (dirty) {
            try {
                save(issue, goodValues);
            } catch (GenericEntityException e) {
                messages.add(SimpleAmendment.log(issue.getKey() + " " + name,
                        e));
            }
        }
        return messages;
    }

    /**
     * Builds the message for one off-project value, using the same three-way split on correct and
     * keepMismatch as fix, so the text matches what was saved.
     */
    protected String toString(K correct, K wrong, Issue issue,
            boolean keepMismatch) {
        String msg = issue.getKey() + " still had its " + name + " set to "
                + toString(wrong);
        String couldNotFind = ". Could not find a matching " + name
                + toString(issue.getProjectObject());
        if (correct == null && keepMismatch) {
            msg += couldNotFind;
        } else if (correct == null) {
            msg += couldNotFind + ". Removing incorrect " + name;
        } else {
            msg += " instead of " + toString(correct)
                    + toString(issue.getProjectObject());
        }
        return msg;
    }

    private static final String toString(Project project) {
        return " on the " + project.getName() + " project";
    }

    private String toString(K field) {
        return getName(field) + " (" + getId(field) + ")";
    }

}
