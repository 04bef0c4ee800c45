// Stand-in for the JIRA API: a custom field type holding labels.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class LabelsCFType extends CustomFieldType {

    public LabelsCFType() {
        super("labels");
    }
}
