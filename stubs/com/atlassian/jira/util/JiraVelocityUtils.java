// Stand-in for the JIRA API: the parameters every Velocity template gets.
package com.atlassian.jira.util;

import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.HashMap;
import java.util.Map;

public class JiraVelocityUtils {

    public static Map<String, Object> getDefaultVelocityParams(JiraAuthenticationContext authenticationContext) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("authcontext", authenticationContext);
        params.put("i18n", authenticationContext.getI18nBean());
        return params;
    }
}
