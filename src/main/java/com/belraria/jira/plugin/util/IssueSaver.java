/*
 * Writes a modified issue back in two stages: it stores the issue, then replays each entry of its
 * modified-field map through that field's updateValue into a change holder. Callers fill that map
 * before calling save, as setAssignee in this package does. Only when change items result does it
 * build an update bean against the issue as read back from the issue manager, dispatch an
 * issue-updated event with "action" as the event source, clear the modified fields and reindex.
 * The static field manager and issue updater used here are set only through the private
 * constructor.
 */
package com.belraria.jira.plugin.util;

import com.atlassian.jira.JiraException;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.issue.util.IssueChangeHolder;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Centralized services for issue state keeping, by flushing changes back to the database level.
 * 
 */
public class IssueSaver {

  private IssueSaver(final FieldManager fm, final IssueUpdater iu) {
    fieldManager = fm;
    issueUpdater = iu;
  }

  private static FieldManager fieldManager;
  private static IssueUpdater issueUpdater;

  /**
   * Stores the issue, applies its modified fields, and dispatches an update event if anything changed.
   * 
   * @param issue The modified issue to save.
   * @return A map of validation messages; currently always empty.
   */
  public static Map<String, String> save(final MutableIssue issue) throws JiraException {
    // The update time is set before store, so the stored issue carries it.
    issue.setUpdated(new Timestamp(System.currentTimeMillis()));
    issue.store();

    final FieldLayoutManager layoutManager = ComponentAccessor.getFieldLayoutManager();
    DefaultIssueChangeHolder holder = new DefaultIssueChangeHolder();
    final Map<String, String> errors = new HashMap<String, String>();
    for (Map.Entry<String, ModifiedValue> entry : issue.getModifiedFields().entrySet()) {
      // Each key in the modified-field map has to name an orderable field; its layout item for
      // this issue's field layout is then passed to updateValue.
      OrderableField field = fieldManager.getOrderableField(entry.getKey());
      FieldLayoutItem fieldLayoutItem = layoutManager.getFieldLayout(issue).getFieldLayoutItem(field);
      // Will set data, and queue change items:
      field.updateValue(fieldLayoutItem, issue, entry.getValue(), holder);
    }
    // Singular db update:
    if (!holder.getChangeItems().isEmpty()) {
      // This copy, read through the issue manager, is the before state for the update bean and
      // supplies the resolution date that is copied onto the issue.
      final MutableIssue originalIssue = ComponentAccessor.getIssueManager().getIssueObject(issue.getId());
      final Long eventType = EventType.ISSUE_UPDATED_ID;
      final ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getUser();
      final IssueUpdateBean issueUpdateBean = new IssueUpdateBean(issue, originalIssue, eventType, user);
      issueUpdateBean.setChangeItems(holder.getChangeItems());
      issueUpdateBean.setDispatchEvent(true);
      issueUpdateBean.setParams(new EasyMap<String, Object>("eventsource", "action"));
      issue.setResolutionDate(originalIssue.getResolutionDate());
      issueUpdater.doUpdate(issueUpdateBean, true);
      
      // Clearing the map after the update keeps a later save from replaying the same changes, and
      // the reindex lets searches see the new values.
      issue.resetModifiedFields();
      ComponentAccessor.getIssueIndexManager().reIndex(issue);
    }
    return errors;
  }
}
