// Stand-in for the JIRA API: the field layout of an issue; every field is on it.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

public class FieldLayout {

    public FieldLayoutItem getFieldLayoutItem(OrderableField orderableField) {
        return new FieldLayoutItem(orderableField);
    }
}
