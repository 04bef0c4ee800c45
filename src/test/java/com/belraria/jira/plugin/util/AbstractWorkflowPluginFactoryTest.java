/*
 * Checks how AbstractWorkflowPluginFactory picks Velocity params by view name and how
 * getDescriptorParams flattens form values. The nested Factory supplies only the input and view
 * hooks. "view" gives an I18nBean under "action" and the Field resolved from the descriptor's
 * field id. "edit-parameters" takes FIELDS from the input hook and LABEL from the view hook.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.web.bean.I18nBean;
import com.opensymphony.workflow.loader.AbstractDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractWorkflowPluginFactoryTest {

  @Test
  public void givesVelocityParamsPerViewAndDescriptorParamsFromTheForm() {
    // Empties the shared component registry, so the field lookup starts from freshly made
    // managers.
    ComponentAccessor.reset();
    final Factory factory = new Factory();
    final FunctionDescriptor descriptor = new FunctionDescriptor();
    // The descriptor names its field by id; the view result must resolve "duedate" to a Field
    // named "Due Date".
    descriptor.getArgs().put(AbstractWorkflowPluginFactory.FIELD, "duedate");

    final Map<String, Object> view = factory.getVelocityParams("view", descriptor);
    assertTrue(view.get("action") instanceof I18nBean);
    assertEquals("Due Date", ((Field) view.get(AbstractWorkflowPluginFactory.FIELD)).getName());
    assertEquals("input", factory.getVelocityParams("input-parameters", descriptor).get(AbstractWorkflowPluginFactory.LABEL));
    final Map<String, Object> edit = factory.getVelocityParams("edit-parameters", descriptor);
    assertEquals("view", edit.get(AbstractWorkflowPluginFactory.LABEL));
    assertEquals("all", edit.get(AbstractWorkflowPluginFactory.FIELDS));

    final Map<String, Object> form = new HashMap<String, Object>();
    // Form values arrive as String arrays, as from a request; getDescriptorParams must give back
    // the plain string.
    form.put(AbstractWorkflowPluginFactory.FIELD, new String[] {"summary"});
    assertEquals("summary", factory.getDescriptorParams(form).get(AbstractWorkflowPluginFactory.FIELD));
  }

  /** A workflow plug-in factory as a plug-in writes it. */
  private static class Factory extends AbstractWorkflowPluginFactory {

    @Override
    protected Map<String, Object> getVelocityParamsForInput() {
      final Map<String, Object> params = new HashMap<String, Object>();
      params.put(FIELDS, "all");
      params.put(LABEL, "input");
      return params;
    }

    @Override
    protected Map<String, Object> getVelocityParamsForView(final AbstractDescriptor descriptor) {
      final Map<String, Object> params = newMapWithMyField(descriptor);
      params.put(LABEL, "view");
      return params;
    }
  }
}
