// Stand-in for the JIRA API: makes a new instance of a component class.
package com.atlassian.jira.util;

public class JiraUtils {

    public static Object loadComponent(Class<?> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }
}
