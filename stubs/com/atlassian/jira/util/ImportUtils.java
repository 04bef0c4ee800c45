// Stand-in for the JIRA API: whether issue changes are indexed now.
package com.atlassian.jira.util;

public class ImportUtils {
    private static boolean indexIssues = false;

    public static boolean isIndexIssues() {
        return indexIssues;
    }

    public static void setIndexIssues(boolean indexIssues) {
        ImportUtils.indexIssues = indexIssues;
    }
}
