package com.belraria.jira.plugin.settings;

import java.util.Map;

/**
 * Represents standard, essential values for a plugin's administration settings, which are persisted to the
 * database.
 *
 */
public interface PluginSetting {
  /**
   * @return The text which sets up this option on the HTML page
   */
  String getId();

  /** @return User friendly text for this instance, independent conceptually of its actual value */
  String getTitle();

  /**
   * @return The value that has been set and stored
   */
  String getValue();

  /** @return User friendly description for this instance, independent conceptually of its actual value */
  String getDescription();

  /** @return Indicates if this setting represents a password */
  boolean isPassword();

  /**
   * Writes the value that's been set to JIRA's configuration table. The value is stored under the assigned key,
   * given an object id/name (used for scoping keys.)
   */
  void save();

  /**
   * If the {@link #getValue()} validates, is not empty and any implementation specific validations are satisfied
   * @return Error messages if any, refers to implementation dependent data
   */
  Map<String, String> validate();
}
