// Stand-in for the JIRA API: event type ids.
package com.atlassian.jira.event.type;

public class EventType {
    public static final Long ISSUE_UPDATED_ID = 2L;
}
