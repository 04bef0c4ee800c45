// Stand-in for the JIRA API: a custom field type holding a number.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class NumberCFType extends CustomFieldType {

    public NumberCFType() {
        super("float");
    }

    @Override
    public Object getSingularObjectFromString(String string) throws FieldValidationException {
        try {
            return Double.valueOf(string.trim());
        } catch (NumberFormatException e) {
            throw new FieldValidationException("'" + string + "' is an invalid number");
        }
    }
}
