package com.belraria.jira.plugin.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;

import java.util.Iterator;

/**
 * Helpers for issue link types.
 * 
 */
public class LinkHelper {

  private LinkHelper() {}

  /**
   * Finds the link type used for duplicates.
   * 
   * @return The first link type whose name contains "duplicat", or null if none does
   */
  public static IssueLinkType getDuplicateLinkType() {
    IssueLinkType found = null;
    final IssueLinkTypeManager issueLinkTypeManager = ComponentAccessor.getComponentOfType(IssueLinkTypeManager.class);
    // The loop stops at the first match. Lower-casing lets "duplicat" match both "Duplicate" and
    // "Duplicated". No match leaves null.
    for (Iterator<IssueLinkType> iterator = issueLinkTypeManager.getIssueLinkTypes().iterator(); iterator.hasNext() && found == null;) {
      IssueLinkType type = iterator.next();
      if (type.getName().toLowerCase().contains("duplicat")) {
        found = type;
      }
    }
    return found;
  }
}
