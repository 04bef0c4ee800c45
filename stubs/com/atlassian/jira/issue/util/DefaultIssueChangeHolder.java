// Stand-in for the JIRA API: collects the change items of one update.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.history.ChangeItemBean;

import java.util.ArrayList;
import java.util.List;

public class DefaultIssueChangeHolder implements IssueChangeHolder {
    private final List<ChangeItemBean> changeItems = new ArrayList<ChangeItemBean>();

    @Override
    public List<ChangeItemBean> getChangeItems() {
        return changeItems;
    }

    @Override
    public void addChangeItem(ChangeItemBean changeItem) {
        changeItems.add(changeItem);
    }
}
