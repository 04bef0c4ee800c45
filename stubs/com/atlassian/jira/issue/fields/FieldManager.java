// Stand-in for the JIRA API: the system fields and the custom fields, by id.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.component.ComponentAccessor;

import java.util.HashMap;
import java.util.Map;

public class FieldManager {
    /**
     * Only these system fields exist here. Others that JIRA has, such as environment, fall through
     * to the custom fields and give null.
     */
    private static final String[] SYSTEM_FIELDS = {
        "summary", "Summary", "description", "Description", "issuetype", "Issue Type", "priority", "Priority",
        "components", "Component/s", "fixVersions", "Fix Version/s", "versions", "Affects Version/s",
        "assignee", "Assignee", "reporter", "Reporter", "labels", "Labels", "duedate", "Due Date",
        "security", "Security Level", "timetracking", "Original Estimate", "timeestimate", "Remaining Estimate"};
    private final Map<String, OrderableField> systemFields = new HashMap<String, OrderableField>();

    public FieldManager() {
        for (int i = 0; i < SYSTEM_FIELDS.length; i += 2) {
            systemFields.put(SYSTEM_FIELDS[i], new OrderableField(SYSTEM_FIELDS[i], SYSTEM_FIELDS[i + 1]));
        }
    }

    public Field getField(String id) {
        return getOrderableField(id);
    }

    public OrderableField getOrderableField(String id) {
        final OrderableField field = systemFields.get(id);
        return field != null ? field : ComponentAccessor.getCustomFieldManager().getCustomFieldObject(id);
    }
}
