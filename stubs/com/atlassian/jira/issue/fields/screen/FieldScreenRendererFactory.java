// Stand-in for the JIRA API: the screens; here the one create screen, on one tab.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.operation.ScreenableIssueOperation;

import java.util.Collections;

public class FieldScreenRendererFactory {
    private final FieldScreenRenderTab createTab = new FieldScreenRenderTab();

    public void addCreateScreenField(OrderableField field, boolean required) {
        createTab.getFieldScreenRenderLayoutItems().add(new FieldScreenRenderLayoutItem(field, required));
    }

    public FieldScreenRenderer getFieldScreenRenderer(User remoteUser, Issue issue, ScreenableIssueOperation operation,
            boolean onlyShownCustomFields) {
        // Ignores every argument, unlike JIRA, which picks the screen by issue and operation.
        return new FieldScreenRenderer(Collections.singletonList(createTab));
    }
}
