/*
 * Checks three things in ActionHelper. getAction takes the first entry of the "action.chain" list
 * in the ActionContext, or else the action on the value stack. getClassName gives the simple class
 * name. isIssueEdit is true for an issue-select action, or for any action once the request URI is
 * "/secure/BugScrub.jspa".
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.web.action.issue.AbstractIssueSelectAction;
import com.atlassian.jira.web.action.project.ViewProjects;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import webwork.action.ActionContext;
import webwork.util.ValueStack;

public class ActionHelperTest {

  @Test
  public void findsTheActionAndWhetherItEditsIssues() {
    final ViewProjects first = new ViewProjects();
    ActionContext.setContext(new ActionContext());
    ActionContext.getContext().put("action.chain", Arrays.asList(first, new ViewProjects()));
    assertSame(first, ActionHelper.getAction());
    // A fresh context has no chain, so this lookup must fall back to the value stack.
    ActionContext.setContext(new ActionContext());
    final ValueStack stack = new ValueStack();
    stack.pushValue(first);
    ActionContext.setValueStack(stack);
    assertSame(first, ActionHelper.getAction());

    assertEquals("ViewProjects", ActionHelper.getClassName(ViewProjects.class));

    assertTrue(ActionHelper.isIssueEdit(new AbstractIssueSelectAction() {
      private static final long serialVersionUID = 1L;
    }));
    assertFalse(ActionHelper.isIssueEdit(first));
    ActionContext.setRequest(request("/secure/BugScrub.jspa"));
    assertTrue(ActionHelper.isIssueEdit(first));
  }

  private static HttpServletRequest request(final String uri) {
    // Every method of this proxy request returns the given URI string, so it serves only calls
    // that expect a string.
    return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> uri);
  }
}
