package com.belraria.jira.plugin.settings;

import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.action.project.ViewProjects;
import com.belraria.jira.plugin.util.ActionHelper;

import java.io.IOException;

/**
 * The default implementation for adding plugin configuration screens to JIRA's administration
 * 'admin plugin actions'. Provides necessary infrastructure to support new settings.
 *
 */
public abstract class AbsOptionsAdmin extends JiraWebActionSupport {

  private static final long serialVersionUID = 1L;
  private final String name;
  private final String description;

  /**
   * Constructor which caches the name and description of this admin page.
   */
  protected AbsOptionsAdmin(String name, String description) {
    this.description = description;
    this.name = name;
  }

  /** @return a list of {@link PluginSetting} for this project's administration plugin page */
  public abstract PluginSetting[] getSettings();

  @Override
  protected final void doValidation() {
    // Every setting is checked, and the errors of all of them are merged into this action before
    // it decides to execute.
    for (PluginSetting setting : getSettings()) {
      addErrors(setting.validate());
    }
  }

  /**
   * @return True if the values have been persisted, false otherwise. Used in the redirect.
   * @throws IOException if the check fails
   */
  protected abstract boolean hasSavedValidation() throws IOException;

  @Override
  public final String doExecute() throws IOException {
    String result = ERROR;
    // All settings are saved before the check runs, so hasSavedValidation sees persisted values.
    // When it returns false, the result stays ERROR even though the values are already stored.
    for(PluginSetting setting : getSettings()) {
      setting.save();
    }
    if(hasSavedValidation()) {
      // Success redirects to the project list action, e.g. "ViewProjects.jspa".
      result = getRedirect(ActionHelper.getClassName(ViewProjects.class) + ActionHelper.JSPA);
    }
    return result;
  }

  /** Serves the <tt>description</tt> (class defined) key from the *.vm file */
  public final String getDescription() {
    return description;
  }

  /** Serves the <tt>name</tt> (class defined) key from the *.vm file */
  public final String getName() {
    return name;
  }
}
