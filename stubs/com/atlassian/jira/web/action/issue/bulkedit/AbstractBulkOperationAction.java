// Stand-in for the JIRA API: the web action for a bulk operation on issues.
package com.atlassian.jira.web.action.issue.bulkedit;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public abstract class AbstractBulkOperationAction extends JiraWebActionSupport {
    private static final long serialVersionUID = 1L;
}
