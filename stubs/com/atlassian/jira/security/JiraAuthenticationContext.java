// Stand-in for the JIRA API: who is logged in.
package com.atlassian.jira.security;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

public class JiraAuthenticationContext {
    private ApplicationUser user;

    public void setLoggedInUser(ApplicationUser user) {
        this.user = user;
    }

    public User getLoggedInUser() {
        return user;
    }

    public ApplicationUser getUser() {
        return user;
    }

    public I18nBean getI18nBean() {
        // Keys come back untranslated here, unlike JIRA.
        return new I18nBean();
    }
}
