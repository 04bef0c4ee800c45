// Stand-in for the JIRA API: who watches each issue.
package com.atlassian.jira.issue.watchers;

import com.atlassian.crowd.embedded.api.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public class WatcherManager {
    private final Map<Long, List<String>> watchers = new HashMap<Long, List<String>>();

    public void startWatching(User user, GenericValue issue) {
        final Long id = issue.getLong("id");
        if (!watchers.containsKey(id)) {
            watchers.put(id, new ArrayList<String>());
        }
        // Repeat calls list the name again here; JIRA keeps one watch per user.
        watchers.get(id).add(user.getName());
    }

    public List<String> getCurrentWatcherUsernames(Long issueId) {
        final List<String> names = watchers.get(issueId);
        return names == null ? new ArrayList<String>() : names;
    }
}
