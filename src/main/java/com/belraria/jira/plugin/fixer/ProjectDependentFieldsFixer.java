/*
 * Contract for one field repairer: it edits the given MutableIssue in memory and returns
 * amendments, and keepMismatch chooses whether unmatched values stay.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;
import com.atlassian.jira.issue.MutableIssue;

import java.util.Collection;

public interface ProjectDependentFieldsFixer {

    Collection<Amendment> fix(MutableIssue issue, boolean keepMismatch);

}
