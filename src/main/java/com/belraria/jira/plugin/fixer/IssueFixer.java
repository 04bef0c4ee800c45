/*
 * Contract for repairing one issue by id and returning amendments that describe what was found and
 * changed.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;

import java.util.Collection;

public interface IssueFixer {

    Collection<Amendment> fix(long issueId, boolean keepMismatch);

}
