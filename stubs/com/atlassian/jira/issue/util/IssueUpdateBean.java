// Stand-in for the JIRA API: what one issue update changes, by whom, and the event it fires.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IssueUpdateBean {
    private final MutableIssue changedIssue;
    private final Issue originalIssue;
    private final Long eventTypeId;
    private final ApplicationUser user;
    private List<ChangeItemBean> changeItems = new ArrayList<ChangeItemBean>();
    /**
     * Starts false in this stub, unlike JIRA, where an update dispatches its event unless this is
     * set to false.
     */
    private boolean dispatchEvent;
    private Map<String, Object> params;

    public IssueUpdateBean(MutableIssue changedIssue, Issue originalIssue, Long eventTypeId, ApplicationUser user) {
        this.changedIssue = changedIssue;
        this.originalIssue = originalIssue;
        this.eventTypeId = eventTypeId;
        this.user = user;
    }

    public MutableIssue getChangedIssue() {
        return changedIssue;
    }

    public Issue getOriginalIssue() {
        return originalIssue;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public List<ChangeItemBean> getChangeItems() {
        return changeItems;
    }

    public void setChangeItems(List<ChangeItemBean> changeItems) {
        this.changeItems = changeItems;
    }

    public boolean isDispatchEvent() {
        return dispatchEvent;
    }

    public void setDispatchEvent(boolean dispatchEvent) {
        this.dispatchEvent = dispatchEvent;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
