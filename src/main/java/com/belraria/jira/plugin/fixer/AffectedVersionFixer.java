/*
 * Repairs an issue's affected versions by plugging the affected-versions getter and setter into
 * the version fixer. The name passed to super appears in every message it produces.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.version.Version;

import java.util.Collection;

public class AffectedVersionFixer extends AbsVersionFixer {

    public AffectedVersionFixer() {
        super("Affected Version");
    }

    @Override
    protected Collection<Version> getAll(Issue issue) {
        return issue.getAffectedVersions();
    }

    @Override
    protected void save(MutableIssue issue, Collection<Version> goodOnes) {
        issue.setAffectedVersions(goodOnes);
    }

}
