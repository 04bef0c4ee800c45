/*
 * Repairs an issue's single security level when its id is not among the levels of the issue's
 * project. The level is replaced by a same-named level of that project if there is one, and
 * otherwise by the project's scheme default. Each replacement adds one amendment with fixed set to
 * true. Entity errors add a logged amendment with fixed set to false. The level is only set on the
 * MutableIssue, and the caller persists it.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericEntity;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class SecurityLevelFixer implements ProjectDependentFieldsFixer{

    private static final String NAME = "name";
    private static final String ID = "id";

    private final IssueSecurityLevelManager securityManager;

    public SecurityLevelFixer() {
        this.securityManager = ComponentAccessor.getIssueSecurityLevelManager();
    }

    @Override
    public Collection<Amendment> fix(MutableIssue issue, boolean keepMismatch) {
        Collection<Amendment> fixes = new ArrayList<Amendment>(1);
        try {
            // Reads the raw "security" column of the issue row; null means no level is set, so
            // nothing is checked and an empty list is returned.
            final Long levelId = issue.getGenericValue().getLong("security");
            if (levelId != null) {
                // A level counts as wrong when its id is not among the levels of the issue's
                // project.
                boolean wrongProject = findCorrectLevelBy(ID, levelId, issue.getProject())==null;
                GenericValue newLevelByName = null;
                final GenericValue level =
                        securityManager.getIssueSecurityLevel(levelId);
                // The old level row may be missing. Then level is null, no name search is
                // possible, and the scheme default is used.
                if (wrongProject && level!=null) {
                    newLevelByName = findCorrectLevelBy(NAME, level.getString(NAME), issue.getProject());
                }
                if (wrongProject && newLevelByName==null) {
                    // Falls back to the scheme default when the project has no level of that name.
                    final Long defaultId = securityManager.getSchemeDefaultSecurityLevel(issue.getProject());
                    final GenericValue defaultLevel =
                            securityManager.getIssueSecurityLevel(defaultId);
                    // The old row and its id are both passed so the message can name the old
                    // level, or give its id when the row is missing.
                    final String s = set(issue, defaultLevel, level, levelId);
                    fixes.add(new SimpleAmendment(s + ". Reset it to the default "
                            + toString(defaultLevel, defaultId), true));
                } else if (wrongProject){
                    final String s = set(issue, newLevelByName, level, levelId);
                    fixes.add(new SimpleAmendment(s + " instead of " + toString(newLevelByName, null), true));
                }
            }
        } catch (GenericEntityException e) {
            fixes.add(SimpleAmendment.log(issue.getKey(), e));
        }
        return fixes;
    }

    /**
     * Scans the project's levels in list order for the first one whose field equals value; a null
     * value or no match gives null. Example: levels with ids 3 and 5, searched by "id" for 5,
     * return the second row.
     */
    private GenericValue findCorrectLevelBy(String field, Object value, GenericValue project)
            throws GenericEntityException {
        GenericValue correct = null;
        if (value != null) {
            final List<GenericValue> levels =
                    securityManager.getSecurityLevelsByProject(project);
            Iterator<GenericValue> it = levels.iterator();
            // Stops at the first match, so when names repeat, the earliest level in the list wins.
            while (it.hasNext() && correct==null) {
                GenericValue next = it.next();
                if (value.equals(next.get(field))) {
                    correct = next;
                }
            }
        }
        return correct;
    }

    /**
     * Sets the new level on the issue and returns the first half of the message, which describes
     * the old level.
     */
    private static String set(MutableIssue issue, GenericValue newLevel, GenericEntity oldLevel, Object oldLevelId) {
        issue.setSecurityLevel(newLevel);
        return issue.getKey() + " had " + toString(oldLevel, oldLevelId);
    }

    /**
     * Formats a level as its name and id, or as an invalid level with the given id when the row is
     * null. Example: a null row with id 10 gives "an invalid security level with id 10".
     */
    private static String toString(GenericEntity level, Object id) {
        String s = "security level";
        if (level==null) {
            s = "an invalid " + s + " with id " + id;
        } else {
            s+= " " + level.getString(NAME) + " [" + level.getString(ID) + "]";
        }
        return s;
    }
}
