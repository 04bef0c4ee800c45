/*
 * Repairs an issue's components, which are read and written as GenericValue rows, by finding a
 * component of the same name on the issue's project through ProjectComponentManager.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.Collection;

import org.ofbiz.core.entity.GenericValue;

public class ComponentFixer extends AbsProjectDependentFieldFixer<GenericValue> {

    private final ProjectComponentManager pcManager;
    private final ProjectManager projectManager;

    public ComponentFixer() {
        super("Component");
        pcManager = ComponentAccessor.getProjectComponentManager();
        projectManager = ComponentAccessor.getProjectManager();
    }

    @Override
    protected final Long getId(GenericValue field) {
        // Reads the raw "id" column of the component row, which the base fixer shows in brackets
        // in its messages.
        return field.getLong("id");
    }

    @Override
    protected final String getName(GenericValue field) {
        return field.getString("name");
    }

    @Override
    protected GenericValue correct(Project project, String name) {
        // A name match on the issue's project is turned back into its GenericValue row, the form
        // that getComponents and setComponents use. No match returns null, which the base fixer
        // reports as not found.
        GenericValue gv = null;
        final ProjectComponent component =
                pcManager.findByComponentName(project.getId(), name);
        if (component!=null) {
            gv = component.getGenericValue();
        }
        return gv;
    }

    @Override
    protected boolean isOnProject(Project project, GenericValue field) {
        // Resolves the row's "project" column through ProjectManager and compares that project's
        // id with the issue's project id.
        return project.getId().equals(
                projectManager.getProjectObj(field.getLong("project")).getId());
    }

    @Override
    protected void save(MutableIssue issue, Collection<GenericValue> goodOnes) {
        issue.setComponents(goodOnes);
    }

    @Override
    protected Collection<GenericValue> getAll(Issue issue) {
        return issue.getComponents();
    }

}
