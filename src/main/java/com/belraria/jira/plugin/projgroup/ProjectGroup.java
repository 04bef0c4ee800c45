package com.belraria.jira.plugin.projgroup;

import com.atlassian.jira.project.Project;

import java.util.List;

/**
 * Represents a configurable group of projects. See the implementation class for more info.
 *
 */
public interface ProjectGroup {
  /** The configuration key under which groups are stored */
  final String PROJECT_GROUP = "ProjectGroup";

  /** Returns this implementation's list of {@link Project}s */
  List<Project> getGroup();
}
