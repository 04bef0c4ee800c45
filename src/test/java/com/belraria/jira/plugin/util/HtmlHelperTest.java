/*
 * Checks that HtmlHelper.runVelocity renders a template from the given folder with the caller's
 * params, but the caller's "i18n" value never reaches the output.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.component.ComponentAccessor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HtmlHelperTest {

  @Test
  public void rendersWithTheCallersParamsAndI18n() {
    ComponentAccessor.reset();
    final Map<String, Object> params = new HashMap<String, Object>();
    params.put("greeting", "Hello");
    params.put("name", "Ann");
    params.put("i18n", "replaced");

    assertEquals("Hello Ann: welcome.text\n", HtmlHelper.runVelocity("templates", "greeting.vm", params));
  }
}
