// Stand-in for the JIRA API: the configuration of a custom field.
package com.atlassian.jira.issue.fields.config;

public class FieldConfig {
}
