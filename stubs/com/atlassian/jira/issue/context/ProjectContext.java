// Stand-in for the JIRA API: the context of one project.
package com.atlassian.jira.issue.context;

public class ProjectContext implements JiraContextNode {
    private final Long projectId;

    public ProjectContext(Long projectId) {
        this.projectId = projectId;
    }

    @Override
    public Long getProjectId() {
        return projectId;
    }
}
