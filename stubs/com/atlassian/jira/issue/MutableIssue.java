// Stand-in for the JIRA API: an issue being changed; each setter records ModifiedValue(old, new) under the field's id.
package com.atlassian.jira.issue;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.project.version.Version;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class MutableIssue extends Issue {
    private final Map<String, ModifiedValue> modifiedFields = new HashMap<String, ModifiedValue>();

    MutableIssue(Map<String, Object> fields) {
        super(fields);
    }

    public Map<String, ModifiedValue> getModifiedFields() {
        return modifiedFields;
    }

    public void resetModifiedFields() {
        modifiedFields.clear();
    }

    /** Writes the issue's fields to the store. */
    public void store() {
        ComponentAccessor.getIssueManager().store(this);
    }

    public void setProjectId(Long projectId) {
        fields.put("project", projectId);
    }

    public void setParentObject(Issue parent) {
        fields.put("parent", parent == null ? null : parent.getId());
    }

    /**
     * Takes status text here, while JIRA's status setters take a status object or its id.
     */
    public void setStatus(String status) {
        fields.put("status", status);
    }

    public void setUpdated(Timestamp updated) {
        fields.put("updated", updated);
    }

    public void setResolutionDate(Timestamp resolutionDate) {
        fields.put("resolutiondate", resolutionDate);
    }

    public void setSummary(String summary) {
        change("summary", summary);
    }

    public void setDescription(String description) {
        change("description", description);
    }

    public void setIssueTypeId(String issueTypeId) {
        change("issuetype", getIssueTypeObject(), ComponentAccessor.getConstantsManager().getIssueTypeObject(issueTypeId), issueTypeId);
    }

    public void setPriority(GenericValue priority) {
        change("priority", getPriorityObject(), priority, priority == null ? null : priority.getString("id"));
    }

    public void setPriorityId(String priorityId) {
        setPriority(ComponentAccessor.getConstantsManager().getPriority(priorityId));
    }

    public void setComponents(Collection<GenericValue> components) {
        change("components", new ArrayList<GenericValue>(components));
    }

    public void setFixVersions(Collection<Version> versions) {
        change("fixVersions", new ArrayList<Version>(versions));
    }

    public void setAffectedVersions(Collection<Version> versions) {
        change("versions", new ArrayList<Version>(versions));
    }

    public void setAssignee(User assignee) {
        change("assignee", assignee);
    }

    public void setReporter(User reporter) {
        change("reporter", reporter);
    }

    public void setLabels(Set<Label> labels) {
        change("labels", new LinkedHashSet<Label>(labels));
    }

    public void setDueDate(Timestamp dueDate) {
        change("duedate", dueDate);
    }

    public void setOriginalEstimate(Long estimate) {
        change("timetracking", estimate);
    }

    public void setEstimate(Long estimate) {
        change("timeestimate", estimate);
    }

    public void setSecurityLevel(GenericValue level) {
        change("security", getSecurityLevel(), level, level == null ? null : level.getLong("id"));
    }

    public void setSecurityLevelId(Long levelId) {
        setSecurityLevel(ComponentAccessor.getIssueSecurityLevelManager().getIssueSecurityLevel(levelId));
    }

    public void setCustomFieldValue(CustomField customField, Object value) {
        change(customField.getId(), value);
    }

    private void change(String field, Object value) {
        change(field, fields.get(field), value, value);
    }

    /** Records the change as shown (objects) and keeps the value as stored in the row (ids). */
    private void change(String field, Object oldShown, Object newShown, Object stored) {
        modifiedFields.put(field, new ModifiedValue(oldShown, newShown));
        fields.put(field, stored);
    }
}
