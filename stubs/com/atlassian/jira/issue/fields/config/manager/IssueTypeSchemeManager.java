// Stand-in for the JIRA API: the issue types allowed in each project.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IssueTypeSchemeManager {
    private final Map<Long, Collection<IssueType>> allowed = new HashMap<Long, Collection<IssueType>>();

    public void setIssueTypesForProject(Project project, IssueType... types) {
        allowed.put(project.getId(), new ArrayList<IssueType>(Arrays.asList(types)));
    }

    public Collection<IssueType> getIssueTypesForProject(Project project) {
        final Collection<IssueType> types = allowed.get(project.getId());
        // Gives an empty list for a project with no types set, while JIRA falls back to the
        // default scheme's issue types.
        return types == null ? new ArrayList<IssueType>() : new ArrayList<IssueType>(types);
    }
}
