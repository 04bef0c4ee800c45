// Stand-in for the JIRA API: a field that can be set on an issue; an update queues a change item.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.util.IssueChangeHolder;

public class OrderableField implements Field {
    private final String id;
    private final String name;

    public OrderableField(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void updateValue(FieldLayoutItem fieldLayoutItem, Issue issue, ModifiedValue modifiedValue,
            IssueChangeHolder issueChangeHolder) {
        issueChangeHolder.addChangeItem(new ChangeItemBean(id, String.valueOf(modifiedValue.getOldValue()),
                String.valueOf(modifiedValue.getNewValue())));
    }
}
