/*
 * Checks that a setting is a whole number of zero or more, after the base class has already turned
 * away an empty value, and files any failure under the setting's id with its title and value in
 * the message.
 */
package com.belraria.jira.plugin.settings;

import java.util.Map;

public class NumericPluginSetting extends AbsPluginSetting {

  public NumericPluginSetting(final String value, final String key, final String id,
      final String defaultValue, final String title, final String description) {
    super(false, value, key, id, defaultValue, title, description);
  }

  @Override
  protected void validateSpecial(final Map<String, String> errors) {
    String validationError = null;
    // Only unsigned runs of digits match the pattern, but a value such as "3000000000" still
    // matches and then overflows int, so parseInt throws and the value is rejected.
    if(getValue().matches("\\d+")) {
      try {
        if(Integer.parseInt(getValue()) < 0) {
          validationError = "Must be a number greater than or equal to zero";
        }
      } catch (NumberFormatException e) {
        validationError = "Must be a number greater than or equal to zero";
      }
    } else {
      validationError = "Must be a number greater than or equal to zero";
    }
    if(validationError != null) {
      errors.put(getId(), "Invalid " + getTitle() + " '" + getValue() + "'. " + validationError);
    }
  }
}
