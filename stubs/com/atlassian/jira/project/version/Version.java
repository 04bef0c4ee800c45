// Stand-in for the JIRA API: a version of one project; it prints as its name.
package com.atlassian.jira.project.version;

import com.atlassian.jira.project.Project;

public class Version {
    private final Long id;
    private final String name;
    private final Project project;

    public Version(Long id, String name, Project project) {
        this.id = id;
        this.name = name;
        this.project = project;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Project getProjectObject() {
        return project;
    }

    @Override
    public String toString() {
        return name;
    }
}
