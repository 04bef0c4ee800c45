// Stand-in for the JIRA API: an issue; its fields are its row (id, key, project, issuetype, security ...).
package com.atlassian.jira.issue;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.ofbiz.OfBizValueWrapper;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class Issue implements OfBizValueWrapper {
    final Map<String, Object> fields;

    Issue(Map<String, Object> fields) {
        this.fields = new HashMap<String, Object>(fields);
    }

    public Long getId() {
        return (Long) fields.get("id");
    }

    public String getKey() {
        return (String) fields.get("key");
    }

    public Project getProjectObject() {
        return ComponentAccessor.getProjectManager().getProjectObj((Long) fields.get("project"));
    }

    public GenericValue getProject() {
        final Project project = getProjectObject();
        return project == null ? null : project.getGenericValue();
    }

    public IssueType getIssueTypeObject() {
        return ComponentAccessor.getConstantsManager().getIssueTypeObject((String) fields.get("issuetype"));
    }

    /**
     * Gives the priority row here, whereas JIRA's getPriorityObject gives a Priority object.
     */
    public GenericValue getPriorityObject() {
        return ComponentAccessor.getConstantsManager().getPriority((String) fields.get("priority"));
    }

    /**
     * Gives the status text here, whereas JIRA's getStatus gives a status object rather than a
     * string.
     */
    public String getStatus() {
        return (String) fields.get("status");
    }

    public String getSummary() {
        return (String) fields.get("summary");
    }

    public User getAssignee() {
        return (User) fields.get("assignee");
    }

    public User getReporterUser() {
        return (User) fields.get("reporter");
    }

    @SuppressWarnings("unchecked")
    public Collection<GenericValue> getComponents() {
        return list((Collection<GenericValue>) fields.get("components"));
    }

    @SuppressWarnings("unchecked")
    public Collection<Version> getFixVersions() {
        return list((Collection<Version>) fields.get("fixVersions"));
    }

    @SuppressWarnings("unchecked")
    public Collection<Version> getAffectedVersions() {
        return list((Collection<Version>) fields.get("versions"));
    }

    @SuppressWarnings("unchecked")
    public Set<Label> getLabels() {
        final Set<Label> labels = (Set<Label>) fields.get("labels");
        return labels == null ? new LinkedHashSet<Label>() : new LinkedHashSet<Label>(labels);
    }

    public Timestamp getDueDate() {
        return (Timestamp) fields.get("duedate");
    }

    public Timestamp getResolutionDate() {
        return (Timestamp) fields.get("resolutiondate");
    }

    public Long getSecurityLevelId() {
        return (Long) fields.get("security");
    }

    public GenericValue getSecurityLevel() {
        return ComponentAccessor.getIssueSecurityLevelManager().getIssueSecurityLevel(getSecurityLevelId());
    }

    public Issue getParentObject() {
        final Long parentId = (Long) fields.get("parent");
        return parentId == null ? null : ComponentAccessor.getIssueManager().getIssueObject(parentId);
    }

    public GenericValue getParent() {
        final Issue parent = getParentObject();
        return parent == null ? null : parent.getGenericValue();
    }

    public Object getCustomFieldValue(CustomField customField) {
        return fields.get(customField.getId());
    }

    @Override
    public GenericValue getGenericValue() {
        return new GenericValue(fields);
    }

    @Override
    public String getString(String name) {
        return getGenericValue().getString(name);
    }

    private static <T> Collection<T> list(Collection<T> values) {
        return values == null ? new ArrayList<T>() : new ArrayList<T>(values);
    }
}
