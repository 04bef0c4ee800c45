/*
 * Checks that CustomFieldHelper.getKey gives a field's type key, or null for a null field.
 * getCustomFieldsOfType must return, as an equal ordered list, the fields whose types are among
 * the given classes.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.belraria.jira.example.JiraExample;

import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class CustomFieldHelperTest {

  @Test
  public void givesTheTypeKeyAndTheFieldsOfATypes() throws Exception {
    // The assertions rely on the first two custom fields set up here being of the two given select
    // types.
    new JiraExample();
    final List<CustomField> fields = ComponentAccessor.getCustomFieldManager().getCustomFieldObjects();

    assertEquals("select", CustomFieldHelper.getKey(fields.get(0)));
    assertNull(CustomFieldHelper.getKey(null));
    final Collection<CustomField> selects = new CustomFieldHelper().getCustomFieldsOfType(SelectCFType.class, MultiSelectCFType.class);
    assertEquals(fields.subList(0, 2), selects);
  }
}
