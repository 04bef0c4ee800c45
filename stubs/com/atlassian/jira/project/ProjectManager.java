// Stand-in for the JIRA API: the projects, by id and key.
package com.atlassian.jira.project;

import com.atlassian.jira.component.ComponentAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectManager {
    private final Map<Long, Project> projects = new LinkedHashMap<Long, Project>();

    public Project addProject(String key, String name) {
        final Project project = new Project(ComponentAccessor.nextId(), key, name);
        projects.put(project.getId(), project);
        return project;
    }

    public Project getProjectObj(Long id) {
        return projects.get(id);
    }

    public Project getProjectObjByKey(String key) {
        for (Project project : projects.values()) {
            if (project.getKey().equals(key)) {
                return project;
            }
        }
        return null;
    }
}
