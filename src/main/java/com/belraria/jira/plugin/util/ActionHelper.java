package com.belraria.jira.plugin.util;

import com.atlassian.jira.web.action.admin.customfields.EditCustomFieldDefaults;
import com.atlassian.jira.web.action.issue.AbstractIssueSelectAction;
import com.atlassian.jira.web.action.issue.bulkedit.AbstractBulkOperationAction;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionContext;

/**
 * Infrastructure code to reference JIRA's Action Support resources, when rendering.
 *
 */
public class ActionHelper {

  /** JIRA's convention for the file suffix of an action */
  public static final String JSPA = ".jspa";

  /** Suppress default constructor */
  private ActionHelper() {}

  /**
   * Returns the first action in the action chain, if one exists.
   * <p>
   * If no chain-dependent object is found, it returns the first one present on the value stack (could be null.)
   *
   * @return null, or some action instance that has already finished or is finishing execution
   */
  public static Object getAction() {
    Object action = null;
    // The action chain is preferred. The value stack is consulted only when no chain exists or its
    // first element is null.
    final Iterable chain = (Iterable) ActionContext.getContext().get("action.chain");
    if (chain != null) {
      action = getFirst(chain.iterator());
    }
    if (action == null) {
      action = getFirst(ActionContext.getValueStack().iterator());
    }
    return action;
  }

  /**
   * Returns null on an empty iterator instead of throwing.
   */
  private static Object getFirst(final Iterator it) {
    Object action = null;
    if (it.hasNext()) {
      action = it.next();
    }
    return action;
  }

  /**
   * Takes the class and returns its name without the package.
   *
   * @param theClass The target class (action in our case)
   * @return the last dot-separated part of the class name
   */
  public static String getClassName(final Class theClass) {
    // The dot is escaped because split takes a regex. "a.b.ViewProjects" gives "ViewProjects", and
    // a nested class keeps its "$" part, e.g. "Outer$Inner".
    final String[] names = theClass.getName().split("\\.");
    return names[names.length -1];
  }

  /**
   * Determines whether the given action edits issues: issue, bulk and custom field default actions, or a request
   * whose URI contains "bugscrub".
   *
   * @param action object passed back from {@link ActionHelper#getAction()}
   * @return <tt>true</tt> if the action or request is an issue edit
   */
  public static boolean isIssueEdit(final Object action) {
    boolean edit = action instanceof AbstractIssueSelectAction || action instanceof AbstractBulkOperationAction
      || action instanceof EditCustomFieldDefaults;
    if(!edit) {
      final HttpServletRequest request = ActionContext.getRequest();
      if (request != null) {
        final String url = request.getRequestURI();
        // The match is case-insensitive, so "/BugScrub/list" counts. Without a request, non-edit
        // actions yield false.
        edit = url != null && url.toLowerCase().contains("bugscrub");
      }
    }
    return edit;
  }
}
