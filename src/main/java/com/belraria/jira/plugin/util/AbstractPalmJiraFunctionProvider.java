package com.belraria.jira.plugin.util;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.workflow.function.issue.AbstractJiraFunctionProvider;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

/**
 * Generic PostFunction utilities, which are subclass implementation agnostic.
 */
public abstract class AbstractPalmJiraFunctionProvider extends AbstractJiraFunctionProvider implements FunctionProvider {

  private final CustomFieldManager customFieldManager;

  /**
   * Uses the application's custom field manager. The other constructor lets a caller supply one.
   */
  public AbstractPalmJiraFunctionProvider() {
    this(ComponentAccessor.getCustomFieldManager());
  }

  public AbstractPalmJiraFunctionProvider(CustomFieldManager customFieldManager) {
    this.customFieldManager = customFieldManager;
  }

  /**
   * Reads the custom field configured for this post function.
   * 
   * @param args The Map passed into the entry point of the PostFunction
   * @return The custom field that was configured
   * @throws WorkflowException When no field is configured or the configured field does not exist
   */
  protected CustomField readMyCustomField(Map args) throws WorkflowException {
    Object fieldObj = args.get(AbstractWorkflowPluginFactory.FIELD);
    if (fieldObj == null) {
      throw new WorkflowException(getClass().getName() + " cannot be executed without configuring a custom field.");
    }
    // The configured value is used by its string form as the custom field id.
    CustomField field = customFieldManager.getCustomFieldObject(fieldObj.toString());
    if (field == null) {
      throw new WorkflowException("Cannot find a field identified as '" + fieldObj + '\'');
    }
    return field;
  }

  /**
   * Sets the assignee and records the change for later persistence.
   * 
   * @param transientVars The map across the work flow steps. Where we store that changed value for later persistence
   *        operations.
   * @param assignTo The value to set the assignee to.
   */
  protected void setAssignee(Map transientVars, User assignTo) {
    final MutableIssue modifiedIssue = getIssue(transientVars);
    User oldAssignee = modifiedIssue.getAssignee();
    // When the original issue is present in transientVars, its assignee is recorded as the old
    // value instead of the working copy's.
    final Object issue = transientVars.get("originalissueobject");
    if(issue instanceof Issue) {
      oldAssignee = ((Issue) issue).getAssignee();
    }
    modifiedIssue.setAssignee(assignTo);
    modifiedIssue.store();
    // The modified-field entry is added after store, so it stays on the issue for later change
    // recording and history.
    modifiedIssue.getModifiedFields().put("assignee", new ModifiedValue(oldAssignee, assignTo));
  }
}
