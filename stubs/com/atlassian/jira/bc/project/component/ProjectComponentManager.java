// Stand-in for the JIRA API: finds a project's component by name.
package com.atlassian.jira.bc.project.component;

import com.atlassian.jira.component.ComponentAccessor;

import org.ofbiz.core.entity.GenericValue;

public class ProjectComponentManager {

    public ProjectComponent findByComponentName(Long projectId, String name) {
        for (GenericValue component : ComponentAccessor.getProjectManager().getProjectObj(projectId).getComponents()) {
            if (component.getString("name").equals(name)) {
                return new ProjectComponent(component);
            }
        }
        return null;
    }
}
