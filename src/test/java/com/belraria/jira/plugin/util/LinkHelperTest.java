/*
 * Checks that LinkHelper.getDuplicateLinkType gives null when there is no "Duplicate" type.
 * Otherwise it gives that exact type, not "Duplicated by", which is made after it.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;

import org.junit.Test;

public class LinkHelperTest {

  @Test
  public void findsTheFirstDuplicateLinkType() {
    // Starts with no link types at all.
    ComponentAccessor.reset();
    final IssueLinkTypeManager types = ComponentAccessor.getComponentOfType(IssueLinkTypeManager.class);
    types.createIssueLinkType("Blocks");
    assertNull(LinkHelper.getDuplicateLinkType());
    final IssueLinkType duplicate = types.createIssueLinkType("Duplicate");
    types.createIssueLinkType("Duplicated by");
    assertSame(duplicate, LinkHelper.getDuplicateLinkType());
  }
}
