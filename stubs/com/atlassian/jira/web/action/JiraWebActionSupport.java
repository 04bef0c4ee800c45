// Stand-in for the JIRA API: the base of web actions, command-driven (command "import" calls doImport).
package com.atlassian.jira.web.action;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletResponse;

import webwork.action.ActionSupport;
import webwork.action.CommandDriven;
import webwork.action.ServletActionContext;

public class JiraWebActionSupport extends ActionSupport implements CommandDriven {
    private static final long serialVersionUID = 1L;

    public void addErrors(Map<String, String> errors) {
        for (Map.Entry<String, String> error : errors.entrySet()) {
            addError(error.getKey(), error.getValue());
        }
    }

    public void addErrorMessages(Collection<String> messages) {
        for (String message : messages) {
            addErrorMessage(message);
        }
    }

    public boolean hasAnyErrors() {
        return invalidInput();
    }

    public User getLoggedInUser() {
        return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
    }

    /** Whether the logged-in user holds the global permission. */
    public boolean isHasPermission(int permission) {
        return ComponentAccessor.getPermissionManager().hasPermission(permission, getLoggedInUser());
    }

    /** Sends the response to the url; the action then renders no view. */
    public String getRedirect(String url) throws IOException {
        final HttpServletResponse response = ServletActionContext.getResponse();
        if (response != null) {
            // This stub always sends the given url, whereas JIRA's action first goes to a return
            // url when one is set.
            response.sendRedirect(url);
        }
        return NONE;
    }

    @Override
    public String getText(String key) {
        try {
            return super.getText(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
