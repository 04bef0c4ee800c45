/*
 * Accepts a setting only when java.net.URL can parse it; the base class has already rejected empty
 * values.
 */
package com.belraria.jira.plugin.settings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class UrlPluginSetting extends AbsPluginSetting {

  public UrlPluginSetting(final String value, final String key, final String id, final String defaultValue,
      final String title, final String description) {
    super(false, value, key, id, defaultValue, title, description);
  }

  @Override
  protected void validateSpecial(final Map<String, String> errors) {
    try {
      new URL(getValue());
    } catch (MalformedURLException e) {
      // The parser's own message becomes the error shown for this form field.
      errors.put(getId(), e.getLocalizedMessage());
    }
  }
}
