package com.belraria.jira.plugin.projgroup;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Accesses a configurable group of projects. Configuration is stored in JIRA's config infrastructure.
 *
 */
public class ProjectGroupImpl implements ProjectGroup {

  private final GenericConfigManager config = ComponentAccessor.getComponentOfType(GenericConfigManager.class);
  private final ProjectManager projectManager = ComponentAccessor.getProjectManager();
  private final Long pid;

  /**
   * Construct me.
   *
   * @param pid The id which provides context for this group. This is what is stored for id.
   */
  public ProjectGroupImpl(Long pid) {
    this.pid = pid;
  }

  @Override
  public final List<Project> getGroup() {
    // The stored value is a long[] of project ids, keyed by the group key and this context id. pid
    // must not be null, or toString throws.
    final long[] group = (long[]) config.retrieve(PROJECT_GROUP, pid.toString());
    final List<Project> groupAsProjects = new ArrayList<Project>();
    // Nothing stored yields an empty list, never null.
    if(group != null) {
      for (long id : group) {
        final Project project = projectManager.getProjectObj(Long.valueOf(id));
        // Ids whose project no longer resolves are skipped, so the result can be shorter than the
        // stored array.
        if(project != null) {
          groupAsProjects.add(project); // Maintains order of stored group
        }
      }
    }
    return groupAsProjects;
  }
}
