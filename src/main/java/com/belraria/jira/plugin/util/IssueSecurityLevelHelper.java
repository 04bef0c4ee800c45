package com.belraria.jira.plugin.util;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.security.groups.GroupManager;

import java.util.ArrayList;
import java.util.Collection;

import org.ofbiz.core.entity.GenericEntity;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Permissions processing.
 * 
 */
public class IssueSecurityLevelHelper {

  private IssueSecurityLevelHelper(final GroupManager groupManager) {
    // The helper reads this static field, so it must be assigned before getUsersSecurityLevels is
    // called.
    IssueSecurityLevelHelper.groupManager = groupManager;
  }

  public static GroupManager groupManager;
  
  /**
   * Filters the levels returned by {@link IssueSecurityLevelManager#getUsersSecurityLevels(GenericValue, User)} down to
   * those granted through a group the user belongs to. A level is added once per matching group entity.
   * 
   * @param project The project entity
   * @param user The user whose levels are looked up
   * @return The security levels granted to the user by group membership
   * @throws GenericEntityException if the entities cannot be read
   */
  public static Collection<GenericValue> getUsersSecurityLevels(final GenericValue project, final User user)
      throws GenericEntityException {
    final Collection<GenericValue> levels = new ArrayList<GenericValue>();
    final IssueSecurityLevelManager levelManager = ManagerFactory.getIssueSecurityLevelManager();
    final IssueSecuritySchemeManager securityManager = ManagerFactory.getIssueSecuritySchemeManager();
    // Starts from every level the manager grants the user in the project. Only levels backed by a
    // group containing the user are kept.
    final Collection<GenericValue> all = levelManager.getUsersSecurityLevels(project, user);
    for (GenericValue level : all) {
      final Long id = level.getLong("id");
      for (GenericEntity scheme : securityManager.getEntitiesBySecurityLevel(id)) {
        String entityName = scheme.getString("parameter");
        // Entities of other types are ignored. A level reached through two matching groups is
        // added twice.
        if ("group".equals(scheme.getString("type")) && groupManager.isUserInGroup(user.getName(), entityName)) {
          levels.add(level);
        }
      }

    }
    return levels;
  }
}
