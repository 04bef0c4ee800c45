// Stand-in for the JIRA API: finds a custom field's configuration for an issue.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;

public class FieldConfigSchemeManager {

    /** Null when the field has no context on the issue's project. */
    public FieldConfig getRelevantConfig(Issue issue, CustomField customField) {
        return customField.getRelevantConfig(issue.getProjectObject());
    }
}
