// Stand-in for the JIRA API: a custom field, its type, options and the projects it applies to (none given: all).
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.impl.VersionCFType;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CustomField extends OrderableField {
    private final CustomFieldType customFieldType;
    private final List<Project> projects;
    private final List<Option> options = new ArrayList<Option>();
    private final FieldConfig config = new FieldConfig();

    public CustomField(String id, String name, CustomFieldType customFieldType, Project... projects) {
        super(id, name);
        this.customFieldType = customFieldType;
        this.projects = Arrays.asList(projects);
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }

    public Option addOption(String value) {
        final Option option = new Option(value);
        options.add(option);
        return option;
    }

    /** The configuration on the project, or null when the field does not apply there. */
    public FieldConfig getRelevantConfig(Project project) {
        return projects.isEmpty() || projects.contains(project) ? config : null;
    }

    /** The options of a select field, the versions of the context's project for a version field, else null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Options getOptions(String key, FieldConfig fieldConfig, JiraContextNode context) {
        final Options found = new Options();
        if (customFieldType instanceof VersionCFType) {
            ((Collection) found).addAll(ComponentAccessor.getProjectManager().getProjectObj(context.getProjectId()).getVersions());
        } else if (customFieldType instanceof SelectCFType || customFieldType instanceof MultiSelectCFType) {
            found.addAll(options);
        } else {
            return null;
        }
        return found;
    }
}
