/*
 * Tests that ProjectGroupImpl reads the project ids stored for its group id under the
 * PROJECT_GROUP key. It returns the projects that exist in stored order, and an empty list for a
 * group with nothing stored.
 */
package com.belraria.jira.plugin.projgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.project.Project;

import java.util.Arrays;

import org.junit.Test;

public class ProjectGroupImplTest {

  @Test
  public void readsTheStoredProjectsInOrderSkippingMissingOnes() {
    ComponentAccessor.reset();
    final Project abc = ComponentAccessor.getProjectManager().addProject("ABC", "Alpha");
    final Project xyz = ComponentAccessor.getProjectManager().addProject("XYZ", "Xylo");
    // Stores XYZ, the missing id 999 and ABC under "7", so group 7 should yield XYZ then ABC.
    ComponentAccessor.getComponentOfType(GenericConfigManager.class)
        .update(ProjectGroup.PROJECT_GROUP, "7", new long[] {xyz.getId(), 999L, abc.getId()});

    assertEquals(Arrays.asList(xyz, abc), new ProjectGroupImpl(7L).getGroup());
    assertTrue(new ProjectGroupImpl(8L).getGroup().isEmpty());
  }
}
