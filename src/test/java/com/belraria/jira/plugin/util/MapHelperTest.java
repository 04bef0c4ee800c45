/*
 * Checks the MapOfStrings that MapHelper.wrapActionContext builds over the request parameters.
 * Each value is the first string of its array, and an empty first string reads as null. getLong
 * turns "042" into 42 but gives null for "-5". isEmpty is true for an absent key but false for one
 * whose first value is empty. toProperties keeps that null.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import webwork.action.ActionContext;

public class MapHelperTest {

  @Test
  public void readsRequestParameters() {
    final Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("count", new String[] {"042"});
    parameters.put("offset", new String[] {"-5"});
    // The empty first value, not the later "x", decides what getString returns.
    parameters.put("names", new String[] {"", "x"});
    ActionContext.setContext(new ActionContext());
    ActionContext.setParameters(parameters);

    final MapOfStrings map = MapHelper.wrapActionContext();

    assertEquals("042", map.getString("count"));
    assertEquals(Long.valueOf(42), map.getLong("count"));
    assertNull(map.getLong("offset"));
    assertNull(map.getString("names"));
    assertFalse(map.isEmpty("names"));
    assertTrue(map.isEmpty("missing"));
    final Map<String, String> expected = new HashMap<String, String>();
    expected.put("count", "042");
    expected.put("offset", "-5");
    expected.put("names", null);
    assertEquals(expected, map.toProperties());
  }
}
