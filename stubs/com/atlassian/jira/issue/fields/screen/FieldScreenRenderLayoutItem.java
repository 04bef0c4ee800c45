// Stand-in for the JIRA API: a field on a screen, and whether it is required there.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.fields.OrderableField;

public class FieldScreenRenderLayoutItem {
    private final OrderableField orderableField;
    private final boolean required;

    public FieldScreenRenderLayoutItem(OrderableField orderableField, boolean required) {
        this.orderableField = orderableField;
        this.required = required;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }

    public boolean isRequired() {
        return required;
    }
}
