// Stand-in for the JIRA API: the stored issues; each read gives a fresh copy.
package com.atlassian.jira.issue;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public class IssueManager {
    private final Map<Long, Map<String, Object>> issues = new LinkedHashMap<Long, Map<String, Object>>();
    private final Map<String, Long> idsByKey = new HashMap<String, Long>();
    private final Map<String, Integer> lastNumbers = new HashMap<String, Integer>();

    /**
     * Stores fields.get("issue") in the project fields.get("pkey") under its next key, and sets
     * the issue's id and key.
     */
    public GenericValue createIssue(User remoteUser, Map<String, Object> fields) {
        final MutableIssue issue = (MutableIssue) fields.get("issue");
        final Project project = ComponentAccessor.getProjectManager().getProjectObjByKey((String) fields.get("pkey"));
        final Integer last = lastNumbers.get(project.getKey());
        final int number = last == null ? 1 : last + 1;
        lastNumbers.put(project.getKey(), number);
        issue.fields.put("id", ComponentAccessor.nextId());
        issue.fields.put("key", project.getKey() + "-" + number);
        issue.fields.put("project", project.getId());
        // Defaults to Open here, while JIRA takes the initial status from the project's workflow.
        if (issue.getStatus() == null) {
            issue.setStatus("Open");
        }
        store(issue);
        return issue.getGenericValue();
    }

    public MutableIssue getIssueObject(Long id) {
        final Map<String, Object> fields = issues.get(id);
        return fields == null ? null : new MutableIssue(fields);
    }

    public MutableIssue getIssueObject(String key) {
        return getIssueObject(idsByKey.get(key));
    }

    /** Every stored issue, in order of creation. */
    public List<MutableIssue> getIssueObjects() {
        final List<MutableIssue> all = new ArrayList<MutableIssue>();
        for (Long id : issues.keySet()) {
            all.add(getIssueObject(id));
        }
        return all;
    }

    void store(Issue issue) {
        issues.put(issue.getId(), new HashMap<String, Object>(issue.fields));
        idsByKey.put(issue.getKey(), issue.getId());
    }
}
