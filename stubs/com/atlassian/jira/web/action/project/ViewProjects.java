// Stand-in for the JIRA API: the web action for the project list.
package com.atlassian.jira.web.action.project;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public class ViewProjects extends JiraWebActionSupport {
    private static final long serialVersionUID = 1L;
}
