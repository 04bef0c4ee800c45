// Stand-in for the JIRA API: records which issues were reindexed.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.issue.Issue;

import java.util.ArrayList;
import java.util.List;

public class IssueIndexManager {
    private final List<String> reindexed = new ArrayList<String>();

    public void reIndex(Issue issue) {
        reindexed.add(issue.getKey());
    }

    /** The keys of the reindexed issues, in order. */
    public List<String> getReindexedKeys() {
        return reindexed;
    }
}
