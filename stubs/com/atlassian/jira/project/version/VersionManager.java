// Stand-in for the JIRA API: finds a project's version by name.
package com.atlassian.jira.project.version;

import com.atlassian.jira.component.ComponentAccessor;

public class VersionManager {

    public Version getVersion(Long projectId, String name) {
        for (Version version : ComponentAccessor.getProjectManager().getProjectObj(projectId).getVersions()) {
            if (version.getName().equals(name)) {
                return version;
            }
        }
        return null;
    }
}
