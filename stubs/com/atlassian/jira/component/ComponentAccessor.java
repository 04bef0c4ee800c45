// Stand-in for the JIRA API: the one registry of the application's managers, each made on first use.
package com.atlassian.jira.component;

import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.velocity.VelocityManager;

import java.util.HashMap;
import java.util.Map;

public class ComponentAccessor {
    private static final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();
    private static long lastId = 10000;

    /** Drops every component and its data: the next call starts an empty application. */
    public static synchronized void reset() {
        components.clear();
    }

    /** A new id for any stored entity. */
    public static synchronized long nextId() {
        // JIRA's ComponentAccessor has neither this nor reset(); ids count up from 10001 and
        // reset() does not rewind them.
        return ++lastId;
    }

    /**
     * Unlike JIRA, which looks components up in its container, this makes a missing one with the
     * type's no-argument constructor. It keeps that one until reset(), and a type it cannot build
     * gives IllegalStateException.
     */
    public static synchronized <T> T getComponentOfType(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No component of type " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }

    public static ApplicationProperties getApplicationProperties() {
        return getComponentOfType(ApplicationProperties.class);
    }

    public static ConstantsManager getConstantsManager() {
        return getComponentOfType(ConstantsManager.class);
    }

    public static CustomFieldManager getCustomFieldManager() {
        return getComponentOfType(CustomFieldManager.class);
    }

    public static FieldLayoutManager getFieldLayoutManager() {
        return getComponentOfType(FieldLayoutManager.class);
    }

    public static FieldManager getFieldManager() {
        return getComponentOfType(FieldManager.class);
    }

    public static FieldScreenRendererFactory getFieldScreenRendererFactory() {
        return getComponentOfType(FieldScreenRendererFactory.class);
    }

    public static IssueFactory getIssueFactory() {
        return getComponentOfType(IssueFactory.class);
    }

    public static IssueIndexManager getIssueIndexManager() {
        return getComponentOfType(IssueIndexManager.class);
    }

    public static IssueManager getIssueManager() {
        return getComponentOfType(IssueManager.class);
    }

    public static IssueSecurityLevelManager getIssueSecurityLevelManager() {
        return getComponentOfType(IssueSecurityLevelManager.class);
    }

    public static IssueTypeSchemeManager getIssueTypeSchemeManager() {
        return getComponentOfType(IssueTypeSchemeManager.class);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponentOfType(JiraAuthenticationContext.class);
    }

    public static PermissionManager getPermissionManager() {
        return getComponentOfType(PermissionManager.class);
    }

    public static ProjectComponentManager getProjectComponentManager() {
        return getComponentOfType(ProjectComponentManager.class);
    }

    public static ProjectManager getProjectManager() {
        return getComponentOfType(ProjectManager.class);
    }

    public static SubTaskManager getSubTaskManager() {
        return getComponentOfType(SubTaskManager.class);
    }

    public static UserUtil getUserUtil() {
        return getComponentOfType(UserUtil.class);
    }

    public static VelocityManager getVelocityManager() {
        return getComponentOfType(VelocityManager.class);
    }

    public static VersionManager getVersionManager() {
        return getComponentOfType(VersionManager.class);
    }

    public static WatcherManager getWatcherManager() {
        return getComponentOfType(WatcherManager.class);
    }

    public static WebResourceManager getWebResourceManager() {
        return getComponentOfType(WebResourceManager.class);
    }
}
