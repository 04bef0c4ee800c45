/*
 * Tests IssueKeyParser in a world of twelve ABC and three XYZ issues, where bob may browse only
 * ABC. It checks that keys are found regardless of case, returned upper-cased, in text order and
 * with repeats. It also checks that findFirstIssue skips issues bob cannot browse, and that
 * toIssues returns only existing, browsable issues while collecting every other key in the ignored
 * list.
 */
package com.belraria.jira.plugin.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class IssueKeyParserTest {

  @Test
  public void findsKeysInOrderAndOnlyTheIssuesTheUserMayBrowse() {
    ComponentAccessor.reset();
    final Project abc = ComponentAccessor.getProjectManager().addProject("ABC", "Alpha");
    ComponentAccessor.getProjectManager().addProject("XYZ", "Xylo");
    final ApplicationUser bob = ComponentAccessor.getUserUtil().createUser("bob");
    ComponentAccessor.getPermissionManager().addPermission(Permissions.BROWSE, abc, bob);
    for (int i = 0; i < 12; i++) {
      create("ABC", bob);
    }
    for (int i = 0; i < 3; i++) {
      create("XYZ", bob);
    }

    // abc-12 comes back as ABC-12 and appears twice because it occurs twice in the text.
    assertArrayEquals(new String[] {"ABC-12", "XYZ-3", "ABC-12"}, new IssueKeyParser("see abc-12 and XYZ-3, abc-12").get());
    assertEquals("ABC-12", new IssueKeyParser("XYZ-3 then ABC-12").findFirstIssue(bob).getKey());

    final Collection<String> ignored = new ArrayList<String>();
    // ABC-99 does not exist and bob cannot browse XYZ-3, so both go to ignored in text order, and
    // abc-12 becomes the one issue returned.
    final MutableIssue[] issues = new IssueKeyParser("ABC-99 XYZ-3 abc-12").toIssues(bob, ignored);
    assertEquals(1, issues.length);
    assertEquals("ABC-12", issues[0].getKey());
    assertEquals(Arrays.asList("ABC-99", "XYZ-3"), ignored);
  }

  private static void create(final String projectKey, final ApplicationUser user) {
    final Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("issue", ComponentAccessor.getIssueFactory().getIssue());
    fields.put("pkey", projectKey);
    ComponentAccessor.getIssueManager().createIssue(user, fields);
  }
}
