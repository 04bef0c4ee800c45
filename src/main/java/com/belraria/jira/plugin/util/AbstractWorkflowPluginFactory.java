package com.belraria.jira.plugin.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.plugin.workflow.WorkflowPluginFactory;
import com.atlassian.jira.web.bean.I18nBean;
import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic function helpers for all work flow plugin factories.
 * 
 */
public abstract class AbstractWorkflowPluginFactory implements WorkflowPluginFactory {

  /** Satisfies our generic field retriever */
  public static final String FIELD = "field";
  /** Key for a list of fields */
  protected static final String FIELDS = "fields";
  /** Key for a label */
  protected static final String LABEL = "label";
  
  private final FieldManager fieldManager = ComponentAccessor.getFieldManager();

  
  /**
   * Helper method to get some arg from the descriptor
   *
   * @param argument the argument key in the descriptor's args
   * @param descriptor the descriptor (ConditionDescriptor or FunctionDescriptor)
   * @return The argument's value
   */
  protected static String getArg(final String argument, final AbstractDescriptor descriptor) {
    try {
      // getArgs is invoked reflectively so any descriptor type offering it works. A missing key
      // yields null, and any reflection failure becomes unchecked.
      final Map args = (Map) descriptor.getClass().getMethod("getArgs").invoke(descriptor);
      return (String) args.get(argument);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Builds a base <tt>Map</tt>, with the configured field in there ready to go.
   *
   * @param descriptor Whatever abstract descriptor implementation is available.
   * @return Non-null <tt>Map</tt> holding the configured field under {@link #FIELD}
   */
  protected Map<String, Object> newMapWithMyField(final AbstractDescriptor descriptor) {
    final Map<String, Object> params = new HashMap<String, Object>(10);
    // The field is looked up by the stored id. If no id was configured, getArg returns null and
    // that is passed to the field manager.
    params.put(FIELD, this.fieldManager.getField(getArg(FIELD, descriptor)));
    return params;
  }
  
  /**
   * This allows the <tt>Map</tt> to transition from something Velocity speaks to something
   * that the workflow descriptor understands (basically Strings.)
   *
   * {@inheritDoc}
   */
  @Override
  public final Map<String, String> getDescriptorParams(final Map<String, Object> conditionParams) {
    // Turns the Velocity form values into string properties the workflow descriptor can store.
    return new MapHelper(conditionParams).toProperties();
  }

  /**
   * {@inheritDoc}
   * <p>
   * Delegates to {@link #getVelocityParamsForView(AbstractDescriptor)} and {@link #getVelocityParamsForInput}
   * depending on the resource being rendered.
   *
   */
  @Override
  public final Map<String, Object> getVelocityParams(final String resourceName, final AbstractDescriptor descriptor) {
    final Map<String, Object> velocityParams = new HashMap<String, Object>(10);
    // Every template gets an I18nBean under "action". An unknown resource name produces a map
    // holding only this entry.
    velocityParams.put("action", new I18nBean());

    if ("view".equals(resourceName)) {
      velocityParams.putAll(getVelocityParamsForView(descriptor));
    } else if ("input-parameters".equals(resourceName)) {
      velocityParams.putAll(getVelocityParamsForInput());
    } else if ("edit-parameters".equals(resourceName)) {
      // Input params go in first and view params second, so on edit the configured values
      // overwrite input entries with the same key.
      velocityParams.putAll(getVelocityParamsForInput());
      velocityParams.putAll(getVelocityParamsForView(descriptor));
    }
    return velocityParams;
  }

  /**
   * Parameters needed to let the user enter values for this workflow extension, used on the input and edit views.
   *
   * @return A <code>Map</code> of velocity parameters
   */
  protected abstract Map<String, Object> getVelocityParamsForInput();

  /**
   * Parameters describing the configured values of this workflow extension, used on the view and edit views.
   *
   * @return A <code>Map</code> of velocity parameters
   */
  protected abstract Map<String, Object> getVelocityParamsForView(final AbstractDescriptor descriptor);
}
