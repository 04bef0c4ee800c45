package com.belraria.jira.plugin.util;

import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.JiraVelocityUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.exception.VelocityException;

/**
 * Generates views using the general velocity engine in the application. Caller is responsible for parameter input and
 * for thrown errors.
 * 
 */
public class HtmlHelper {
  /** Refuse to allow instantiation, as it wouldn't make sense */
  private HtmlHelper() {}

  /**
   * Renders a velocity template. Velocity errors are rethrown as a <tt>RuntimeException</tt>.
   * 
   * @param dir The directory that contains the velocity template you wish to render.
   * @param template The velocity template, immediately inside the passed directory.
   * @param parameters Parameters added to the default velocity parameters.
   * @return The text of the rendered template.
   */
  public static String runVelocity(final String dir, final String template, final Map parameters) {
    final String encoding = ManagerFactory.getApplicationProperties().getEncoding();
    final JiraAuthenticationContext credential = ComponentAccessor.getJiraAuthenticationContext();
    final Map generic = JiraVelocityUtils.getDefaultVelocityParams(credential);
    Map<String, Object> params = new HashMap<String, Object>(generic);
    // Order matters: caller params override the defaults, then i18n is put last so callers cannot
    // replace it.
    params.putAll(parameters);// Overwrites
    params.put("i18n", credential.getI18nBean());// Overwrites

    String dirString = dir;
    // Directory and template name are passed separately, so the directory gets a trailing
    // separator, e.g. "templates" becomes "templates/", as Velocity names resources with "/".
    if (!dirString.endsWith("/")) {
      dirString += "/";
    }
    try {
      return ComponentAccessor.getVelocityManager().getEncodedBody(dirString, template, encoding, params);
    } catch (VelocityException e) {
      // Velocity failures are rethrown unchecked, and callers handle them.
      throw new RuntimeException(e);
    }
  }
}
