// Stand-in for the JIRA API: stores an updated issue and records its change items and event.
package com.atlassian.jira.issue.util;

import java.util.ArrayList;
import java.util.List;

public class IssueUpdater {
    private final List<IssueUpdateBean> updates = new ArrayList<IssueUpdateBean>();

    public void doUpdate(IssueUpdateBean issueUpdateBean, boolean generateChangeItems) {
        issueUpdateBean.getChangedIssue().store();
        updates.add(issueUpdateBean);
    }

    /** Every update done, in order; each holds its change items and event type. */
    public List<IssueUpdateBean> getUpdates() {
        return updates;
    }
}
