package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;

public abstract class AbsVersionFixer extends AbsProjectDependentFieldFixer<Version> {

    private final VersionManager versionManager;

    public AbsVersionFixer(String name) {
        super(name);
        versionManager = ComponentAccessor.getVersionManager();
    }

    @Override
    protected final Version correct(Project project, String name) {
        // Looks up the version with the same name on the project. The result is null when
        // none exists there.
        return versionManager.getVersion(project.getId(), name);
    }

    @Override
    protected final Long getId(Version field) {
        return field.getId();
    }

    @Override
    protected final String getName(Version field) {
        return field.getName();
    }

    @Override
    protected final boolean isOnProject(Project project, Version field) {
        // Compares project ids with equals, since two Long objects with the same value need not be
        // identical.
        return project.getId().equals(field.getProjectObject().getId());
    }

}
