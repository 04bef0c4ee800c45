// Stand-in for the JIRA API: the links from sub-tasks to their parents.
package com.atlassian.jira.config;

import com.atlassian.crowd.embedded.api.User;

import java.util.HashMap;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public class SubTaskManager {
    private final Map<Long, Long> parents = new HashMap<Long, Long>();

    public void createSubTaskIssueLink(GenericValue parentIssue, GenericValue subTaskIssue, User remoteUser) {
        parents.put(subTaskIssue.getLong("id"), parentIssue.getLong("id"));
    }

    /** The id of the issue the sub-task is linked to, or null. */
    public Long getParentId(Long subTaskId) {
        return parents.get(subTaskId);
    }
}
