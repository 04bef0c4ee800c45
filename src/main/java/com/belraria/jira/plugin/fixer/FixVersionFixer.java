/*
 * Repairs an issue's fix versions by plugging the fix-versions getter and setter into the version
 * fixer, so the name appears in every message.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.version.Version;

import java.util.Collection;

public class FixVersionFixer extends AbsVersionFixer {

    public FixVersionFixer() {
        super("Fix Version");
    }

    @Override
    protected void save(MutableIssue issue, Collection<Version> goodOnes) {
        issue.setFixVersions(goodOnes);
    }

    @Override
    protected Collection<Version> getAll(Issue issue) {
        return issue.getFixVersions();
    }

}
