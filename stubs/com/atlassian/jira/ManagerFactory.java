// Stand-in for the JIRA API: older access to the same registry as ComponentAccessor.
package com.atlassian.jira;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;

public class ManagerFactory {

    public static ApplicationProperties getApplicationProperties() {
        return ComponentAccessor.getApplicationProperties();
    }

    public static IssueSecurityLevelManager getIssueSecurityLevelManager() {
        return ComponentAccessor.getIssueSecurityLevelManager();
    }

    public static IssueSecuritySchemeManager getIssueSecuritySchemeManager() {
        return ComponentAccessor.getComponentOfType(IssueSecuritySchemeManager.class);
    }
}
