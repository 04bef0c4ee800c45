// Stand-in for the JIRA API: the web action for an action on one issue.
package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public abstract class AbstractIssueSelectAction extends JiraWebActionSupport {
    private static final long serialVersionUID = 1L;
}
