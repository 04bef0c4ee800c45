package com.belraria.jira.plugin.settings;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents 1 and only 1 significant setting for this plugin's administration parameters. Has behavior
 * and implementing classes serve to validate input data.
 *
 */
public abstract class AbsPluginSetting implements PluginSetting {

  private final GenericConfigManager config = ComponentAccessor.getComponentOfType(GenericConfigManager.class);
  private final String value;
  private final String id;
  private final String title;
  private final String description;
  private final String key;
  private final boolean password;

  /**
   * Constructs an instance whose value is the given one, or else the stored one, or else the default.
   *
   * @param password If the value in question is a password
   * @param value If not null, the value that gets persisted on save
   * @param key Key in the config table, defining the data set
   * @param id The data set dependent record id
   * @param defaultValue Used when neither a value is given nor one is stored
   * @param title User friendly title
   * @param description For system users
   */
  public AbsPluginSetting(final boolean password, final String value, final String key, final String id,
      final String defaultValue, final String title, final String description) {
    this.description = description;
    this.id = id;
    this.title = title;
    this.password = password;
    this.key = key;
    // get reads key and id, so both must be assigned before this line.
    this.value = get(value, defaultValue);
  }

  /** Adds implementation specific validation errors, if any, to the given map. Only called for non-empty values. */
  protected abstract void validateSpecial(final Map<String, String> errors);

  /**
   * Precedence is given value, then stored value, then default. A given empty string counts as a
   * value and is not replaced, so it then fails validate.
   */
  private String get(final String theValue, final String defaultValue) {
    String thisValue = theValue;
    if (thisValue == null) {
      thisValue = (String) config.retrieve(key, id);
      if (thisValue == null) {
        thisValue = defaultValue;
      }
    }
    return thisValue;
  }

  /**
   * User friendly description, whose meaning is defined by the implementing class.
   * {@inheritDoc}
   */
  @Override
  public final String getDescription() {
    return description;
  }

  /**
   * The name of the form element. Applies to <i>*.vm</i> template entries, and <code>webwork</code> servlet
   * request inbound fields.
   * @return The text which sets up this option on the HTML page
   */
  @Override
  public final String getId() {
    return id;
  }

  /**
   * The value that's been set. Stored in the database upon the "save" method invocation
   * @return The value that has been set and stored
   */
  @Override
  public final String getValue() {
    return value;
  }

  /** Returns the title as given to the constructor. */
  @Override
  public final String getTitle() {
    return title;
  }

  /** Indicates if this setting represents a password */
  @Override
  public final boolean isPassword() {
    return password;
  }

  @Override
  public final void save() {
    // Persists the resolved value, which may be the stored or default one rather than user input.
    config.update(key, id, value);
  }

  @Override
  public Map<String, String> validate() {
    final Map<String, String> error = new HashMap<String, String>(1);
    // Null or empty values are reported with the description as the message and skip the subclass
    // check. validateSpecial therefore never sees an empty value.
    final boolean bad = StringUtils.isEmpty(getValue());
    if(bad) {
      error.put(getId(), getDescription());
    } else {
      validateSpecial(error);
    }
    return error;
  }
}
