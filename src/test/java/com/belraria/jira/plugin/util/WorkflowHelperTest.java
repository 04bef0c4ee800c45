/*
 * Checks that WorkflowHelper.executeWorkflowStep runs a workflow action on the stored issue as the
 * named user and reindexes it. The indexing flag stays off afterwards. An action the current
 * status does not offer throws a RuntimeException naming the action, the issue key and the errors.
 * That failure records no update and leaves indexing off.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.util.ImportUtils;
import com.belraria.jira.example.JiraExample;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WorkflowHelperTest {

  @Test
  public void transitionsTheStoredIssueAsTheUserWithIndexingOn() throws Exception {
    new JiraExample();
    final MutableIssue issue = ComponentAccessor.getIssueFactory().getIssue();
    final Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("issue", issue);
    fields.put("pkey", "ABC");
    ComponentAccessor.getIssueManager().createIssue(null, fields);
    // Turning indexing off first shows the helper reindexes anyway and leaves the flag as it found
    // it.
    ImportUtils.setIndexIssues(false);

    WorkflowHelper.executeWorkflowStep(4, issue, "bob");

    assertEquals("In Progress", ComponentAccessor.getIssueManager().getIssueObject(issue.getId()).getStatus());
    final List<IssueUpdateBean> updates = ComponentAccessor.getComponentOfType(IssueUpdater.class).getUpdates();
    assertEquals("bob", updates.get(0).getUser().getName());
    assertEquals(Collections.singletonList("ABC-1"), ComponentAccessor.getIssueIndexManager().getReindexedKeys());
    assertFalse(ImportUtils.isIndexIssues());

    try {
      // Action 4 has already moved the issue to In Progress, so running it again must fail.
      WorkflowHelper.executeWorkflowStep(4, issue, "bob");
      fail();
    } catch (RuntimeException e) {
      assertEquals("Action 4 failed on ABC-1: [Action 4 is not offered in status In Progress]", e.getMessage());
    }
    assertEquals(1, updates.size());
    assertFalse(ImportUtils.isIndexIssues());
  }
}
