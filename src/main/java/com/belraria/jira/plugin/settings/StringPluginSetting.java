/*
 * Holds a plain-text or password setting that adds no checks of its own, so any value that passes
 * the base class's non-empty test is accepted.
 */
package com.belraria.jira.plugin.settings;

import java.util.Map;

public class StringPluginSetting extends AbsPluginSetting {

  public StringPluginSetting(final boolean password, final String value, final String key, final String id,
      final String defaultValue, final String title, final String description) {
    super(password, value, key, id, defaultValue, title, description);
  }

  @Override
  protected void validateSpecial(final Map<String, String> errors) {}
}
