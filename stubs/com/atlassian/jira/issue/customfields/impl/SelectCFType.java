// Stand-in for the JIRA API: a custom field type holding a single option.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class SelectCFType extends CustomFieldType {

    public SelectCFType() {
        super("select");
    }
}
