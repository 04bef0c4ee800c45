// Stand-in for the JIRA API: the web action for editing a custom field's default values.
package com.atlassian.jira.web.action.admin.customfields;

import com.atlassian.jira.web.action.JiraWebActionSupport;

public class EditCustomFieldDefaults extends JiraWebActionSupport {
    private static final long serialVersionUID = 1L;
}
