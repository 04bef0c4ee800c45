/*
 * Checks that IssueSaver.save writes the changed fields as one ISSUE_UPDATED update. That update
 * dispatches an event, has source "action" and holds one change item per field. Save also clears
 * the modified-field set and returns an empty result. A second save with nothing changed adds no
 * update.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.belraria.jira.example.JiraExample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IssueSaverTest {

  @Test
  public void savesChangedFieldsOnceAndNothingWhenUnchanged() throws Exception {
    new JiraExample().login("admin");
    final Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("issue", ComponentAccessor.getIssueFactory().getIssue());
    fields.put("pkey", "ABC");
    final Long id = ComponentAccessor.getIssueManager().createIssue(null, fields).getLong("id");
    final MutableIssue issue = ComponentAccessor.getIssueManager().getIssueObject(id);
    // A single modified field, so one change item is expected, recorded from null because the
    // issue was made without a summary.
    issue.setSummary("Renamed");

    assertTrue(IssueSaver.save(issue).isEmpty());

    final List<IssueUpdateBean> updates = ComponentAccessor.getComponentOfType(IssueUpdater.class).getUpdates();
    assertEquals(1, updates.size());
    assertEquals(EventType.ISSUE_UPDATED_ID, updates.get(0).getEventTypeId());
    assertTrue(updates.get(0).isDispatchEvent());
    assertEquals("action", updates.get(0).getParams().get("eventsource"));
    assertEquals("summary: null -> Renamed", updates.get(0).getChangeItems().get(0).toString());
    // Read again by id to show the new summary reached the store.
    assertEquals("Renamed", ComponentAccessor.getIssueManager().getIssueObject(id).getSummary());
    assertTrue(issue.getModifiedFields().isEmpty());

    // The modified-field set is empty now, so this save must not add a second update.
    IssueSaver.save(issue);
    assertEquals(1, updates.size());
  }
}
