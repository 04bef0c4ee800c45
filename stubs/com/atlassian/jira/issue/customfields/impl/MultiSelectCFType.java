// Stand-in for the JIRA API: a custom field type holding several options.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class MultiSelectCFType extends CustomFieldType {

    public MultiSelectCFType() {
        super("multiselect");
    }
}
