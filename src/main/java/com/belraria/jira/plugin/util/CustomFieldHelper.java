package com.belraria.jira.plugin.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Centralized services and utilities for custom fields
 * 
 */
public class CustomFieldHelper {

  /**
   * Creates the unique key for later comparison.
   * 
   * @param customField currently being mapped
   * @return The custom field type key after the plugin key prefix, or null if no field is given
   */
  public static String getKey(final CustomField customField) {
    String key = null;
    if (customField != null) {
      // Type keys look like "pluginKey:moduleKey", e.g. "com.x:select" gives "select". A key
      // without a colon throws ArrayIndexOutOfBoundsException.
      key = customField.getCustomFieldType().getKey().split(":")[1];
    }
    return key;
  }
  /** Gets the service to work with the state of the config space. */
  private final CustomFieldManager customFieldManager = ComponentAccessor.getCustomFieldManager();

  /**
   * Pays attention to the actual type of the custom field, and returns only the matching collection
   * 
   * @param customFieldClasses Classes the custom field type must be an instance of
   * @return Never null collection of custom fields whose type is an instance of one of the given classes
   */
  public Collection<CustomField> getCustomFieldsOfType(final Class... customFieldClasses) {
    List<CustomField> list = customFieldManager.getCustomFieldObjects();
    Collection<CustomField> selects = new ArrayList<CustomField>(list.size() * 10);
    for (CustomField field : list) {
      for (Class customFieldClass : customFieldClasses) {
        // A field whose type matches several of the given classes is added once per match, so
        // duplicates are possible.
        if (customFieldClass.isInstance(field.getCustomFieldType())) {
          selects.add(field);
        }
      }
    }
    return selects;
  }
}
