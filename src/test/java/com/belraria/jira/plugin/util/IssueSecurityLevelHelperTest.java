/*
 * Checks that getUsersSecurityLevels returns, for a project and user, only the levels the user
 * holds through a group. A level granted to the user directly is left out.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.project.Project;
import com.belraria.jira.example.JiraExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

public class IssueSecurityLevelHelperTest {

  @Test
  public void givesOnlyTheLevelsGrantedThroughAGroupOfTheUser() throws Exception {
    new JiraExample();
    final Project abc = ComponentAccessor.getProjectManager().getProjectObjByKey("ABC");
    // The new "Team" level is granted straight to the user bob, not to a group, so it must not
    // appear in bob's list below.
    ComponentAccessor.getComponentOfType(IssueSecuritySchemeManager.class)
        .addEntity(ComponentAccessor.getIssueSecurityLevelManager().addSecurityLevel(abc, "Team", false), "user", "bob");

    assertEquals(Arrays.asList("Internal", "Public"), names(abc, "bob"));
    assertEquals(Arrays.asList("Public"), names(abc, "amy"));
  }

  /**
   * Collects level names in the order the helper returns them, so the assertions also fix that
   * order.
   */
  private static List<String> names(final Project project, final String userName) throws Exception {
    final List<String> names = new ArrayList<String>();
    for (GenericValue level : IssueSecurityLevelHelper.getUsersSecurityLevels(project.getGenericValue(),
        ComponentAccessor.getUserUtil().getUser(userName))) {
      names.add(level.getString("name"));
    }
    return names;
  }
}
