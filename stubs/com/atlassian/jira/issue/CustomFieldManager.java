// Stand-in for the JIRA API: the custom fields.
package com.atlassian.jira.issue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldManager {
    private final List<CustomField> customFields = new ArrayList<CustomField>();

    /** Adds a field for the given projects, or for all when none is given. */
    public CustomField createCustomField(String name, CustomFieldType type, Project... projects) {
        final CustomField field = new CustomField("customfield_" + ComponentAccessor.nextId(), name, type, projects);
        customFields.add(field);
        return field;
    }

    public List<CustomField> getCustomFieldObjects() {
        return new ArrayList<CustomField>(customFields);
    }

    public CustomField getCustomFieldObject(String id) {
        for (CustomField field : customFields) {
            if (field.getId().equals(id)) {
                return field;
            }
        }
        return null;
    }
}
