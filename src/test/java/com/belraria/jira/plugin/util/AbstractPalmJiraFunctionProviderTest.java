/*
 * Tests two helpers of AbstractPalmJiraFunctionProvider through a post-function whose execute does
 * nothing: reading the custom field named by the FIELD argument, and setting the assignee during a
 * transition. For the assignee part it builds a stored issue assigned to amy and a working copy
 * reassigned to bob, passed in transientVars the way a workflow passes them, and then sets admin.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.util.UserUtil;
import com.belraria.jira.example.JiraExample;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractPalmJiraFunctionProviderTest {

  @Test
  public void readsTheConfiguredFieldAndStoresTheAssignee() throws Exception {
    new JiraExample();
    final PostFunction function = new PostFunction();
    final Map<String, Object> args = new HashMap<String, Object>();
    // With no FIELD argument, the WorkflowException message starts with the post-function's class
    // name. fails strips that name before comparing.
    fails(function, args, " cannot be executed without configuring a custom field.");
    args.put(AbstractWorkflowPluginFactory.FIELD, "customfield_1");
    fails(function, args, "Cannot find a field identified as 'customfield_1'");
    // Index 4 is Score, the fifth custom field seeded by JiraExample. Its id is taken from the
    // registry because a literal id such as customfield_1 does not resolve.
    final String score = ComponentAccessor.getCustomFieldManager().getCustomFieldObjects().get(4).getId();
    args.put(AbstractWorkflowPluginFactory.FIELD, score);
    assertEquals("Score", function.readMyCustomField(args).getName());

    final UserUtil users = ComponentAccessor.getUserUtil();
    final IssueManager issues = ComponentAccessor.getIssueManager();
    final MutableIssue stored = ComponentAccessor.getIssueFactory().getIssue();
    stored.setAssignee(users.getUser("amy"));
    final Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("issue", stored);
    fields.put("pkey", "ABC");
    issues.createIssue(null, fields);
    final MutableIssue working = issues.getIssueObject(stored.getId());
    working.setAssignee(users.getUser("bob"));
    final Map<String, Object> transientVars = new HashMap<String, Object>();
    transientVars.put("issue", working);
    transientVars.put("originalissueobject", issues.getIssueObject(stored.getId()));

    // Admin ends up stored on the issue. The change is recorded against the original issue, so the
    // working issue's modified assignee field keeps amy as its old value rather than bob.
    function.setAssignee(transientVars, users.getUser("admin"));

    assertEquals("admin", issues.getIssueObject(stored.getId()).getAssignee().getName());
    assertEquals("amy", working.getModifiedFields().get("assignee").getOldValue().toString());
  }

  private static void fails(final PostFunction function, final Map<String, Object> args, final String message) {
    try {
      function.readMyCustomField(args);
      fail();
    } catch (WorkflowException e) {
      assertEquals(message, e.getMessage().replace(PostFunction.class.getName(), ""));
    }
  }

  /** A post-function as a plug-in writes it. */
  private static class PostFunction extends AbstractPalmJiraFunctionProvider {

    @Override
    public void execute(final Map transientVars, final Map args, final PropertySet ps) {
    }
  }
}
