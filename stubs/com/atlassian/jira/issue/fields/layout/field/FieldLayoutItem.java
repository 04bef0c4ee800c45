// Stand-in for the JIRA API: a field's place in a field layout.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

public class FieldLayoutItem {
    private final OrderableField orderableField;

    public FieldLayoutItem(OrderableField orderableField) {
        this.orderableField = orderableField;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }
}
