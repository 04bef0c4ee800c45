// Stand-in for the JIRA API: a project component around its row.
package com.atlassian.jira.bc.project.component;

import org.ofbiz.core.entity.GenericValue;

public class ProjectComponent {
    private final GenericValue genericValue;

    public ProjectComponent(GenericValue genericValue) {
        this.genericValue = genericValue;
    }

    public GenericValue getGenericValue() {
        return genericValue;
    }
}
