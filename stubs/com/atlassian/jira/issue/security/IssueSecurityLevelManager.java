// Stand-in for the JIRA API: each project's security levels, its default level, and who may see each.
package com.atlassian.jira.issue.security;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class IssueSecurityLevelManager {
    private final Map<Long, GenericValue> levels = new LinkedHashMap<Long, GenericValue>();
    private final Map<Long, Long> defaults = new HashMap<Long, Long>();

    /** Adds a level row (id, name, project) to the project's scheme. */
    public GenericValue addSecurityLevel(Project project, String name, boolean schemeDefault) {
        final GenericValue level = new GenericValue("id", ComponentAccessor.nextId(), "name", name, "project", project.getId());
        levels.put(level.getLong("id"), level);
        if (schemeDefault) {
            defaults.put(project.getId(), level.getLong("id"));
        }
        return level;
    }

    public GenericValue getIssueSecurityLevel(Long id) {
        return levels.get(id);
    }

    /** The project's level of that name, or null. */
    public GenericValue getSecurityLevel(Project project, String name) {
        for (GenericValue level : getSecurityLevelsByProject(project.getGenericValue())) {
            if (level.getString("name").equals(name)) {
                return level;
            }
        }
        return null;
    }

    public Long getSchemeDefaultSecurityLevel(GenericValue project) throws GenericEntityException {
        return defaults.get(project.getLong("id"));
    }

    /** All the project's levels, whoever may see them. */
    public List<GenericValue> getSecurityLevelsByProject(GenericValue project) {
        final List<GenericValue> ofProject = new ArrayList<GenericValue>();
        for (GenericValue level : levels.values()) {
            if (level.get("project").equals(project.getLong("id"))) {
                ofProject.add(level);
            }
        }
        return ofProject;
    }

    /** The project's levels granted to the user, by name ("user") or through a group ("group"). */
    public List<GenericValue> getUsersSecurityLevels(GenericValue project, User user) throws GenericEntityException {
        final List<GenericValue> seen = new ArrayList<GenericValue>();
        final IssueSecuritySchemeManager schemeManager = ComponentAccessor.getComponentOfType(IssueSecuritySchemeManager.class);
        final GroupManager groupManager = ComponentAccessor.getComponentOfType(GroupManager.class);
        for (GenericValue level : getSecurityLevelsByProject(project)) {
            if (user == null) {
                continue;
            }
            for (GenericValue grant : schemeManager.getEntitiesBySecurityLevel(level.getLong("id"))) {
                final String parameter = grant.getString("parameter");
                // Any grant type other than "user" is read here as a group name; JIRA also grants
                // levels through other types, such as project roles, the reporter or the assignee.
                if ("user".equals(grant.getString("type")) ? user.getName().equals(parameter)
                        : groupManager.isUserInGroup(user.getName(), parameter)) {
                    seen.add(level);
                    break;
                }
            }
        }
        return seen;
    }
}
