// Stand-in for the JIRA API: the type of a custom field.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.customfields.impl.FieldValidationException;

public abstract class CustomFieldType {
    private final String key;

    protected CustomFieldType(String moduleKey) {
        this.key = "com.atlassian.jira.plugin.system.customfieldtypes:" + moduleKey;
    }

    /** The plug-in key and the module key, as "pluginKey:moduleKey". */
    public String getKey() {
        return key;
    }

    /** Converts text to the field's value, or throws when the text does not fit the type. */
    public Object getSingularObjectFromString(String string) throws FieldValidationException {
        return string;
    }
}
