// Stand-in for the JIRA API: collects the change items of one update.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.history.ChangeItemBean;

import java.util.List;

public interface IssueChangeHolder {
    List<ChangeItemBean> getChangeItems();

    void addChangeItem(ChangeItemBean changeItem);
}
