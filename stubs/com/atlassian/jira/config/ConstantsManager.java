// Stand-in for the JIRA API: issue types and priorities.
package com.atlassian.jira.config;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public class ConstantsManager {
    private final Map<String, IssueType> issueTypes = new LinkedHashMap<String, IssueType>();
    private final Map<String, GenericValue> priorities = new LinkedHashMap<String, GenericValue>();

    /**
     * Not part of JIRA's ConstantsManager; issue types and priorities exist here only once added,
     * whereas JIRA reads them from its database.
     */
    public IssueType addIssueType(String name, boolean subTask) {
        final IssueType type = new IssueType(String.valueOf(ComponentAccessor.nextId()), name, subTask);
        issueTypes.put(type.getId(), type);
        return type;
    }

    public GenericValue addPriority(String name) {
        final GenericValue priority = new GenericValue("id", String.valueOf(ComponentAccessor.nextId()), "name", name);
        priorities.put(priority.getString("id"), priority);
        return priority;
    }

    public Collection<IssueType> getAllIssueTypeObjects() {
        return new ArrayList<IssueType>(issueTypes.values());
    }

    public IssueType getIssueTypeObject(String id) {
        return issueTypes.get(id);
    }

    public Collection<GenericValue> getPriorities() {
        return new ArrayList<GenericValue>(priorities.values());
    }

    public GenericValue getPriority(String id) {
        return priorities.get(id);
    }
}
