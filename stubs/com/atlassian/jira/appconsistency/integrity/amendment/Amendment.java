// Stand-in for the JIRA API: the report of one repair.
package com.atlassian.jira.appconsistency.integrity.amendment;

public interface Amendment {
    String getMessage();
}
