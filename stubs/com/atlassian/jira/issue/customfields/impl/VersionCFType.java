// Stand-in for the JIRA API: a custom field type holding versions of the issue's project.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

public class VersionCFType extends CustomFieldType {

    public VersionCFType() {
        super("version");
    }
}
