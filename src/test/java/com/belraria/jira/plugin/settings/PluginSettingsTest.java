/*
 * Tests the plug-in settings library: where a StringPluginSetting takes its value from, how
 * string, numeric and URL settings validate, and when an AbsOptionsAdmin page saves. setUp resets
 * the registry and installs a fresh ActionContext whose response is a proxy recording the first
 * argument of every call made on it, so a redirect appears in the redirects list.
 */
package com.belraria.jira.plugin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

import webwork.action.ActionContext;
import webwork.action.ServletActionContext;

public class PluginSettingsTest {

  /**
   * Holds the first argument of each call on the proxied response, in call order. The admin test
   * reads it as the redirect target.
   */
  private final List<Object> redirects = new ArrayList<Object>();

  @Before
  public void setUp() {
    ComponentAccessor.reset();
    ActionContext.setContext(new ActionContext());
    ServletActionContext.setResponse((HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
          redirects.add(args[0]);
          return null;
        }));
  }

  @Test
  public void valueIsGivenElseStoredElseDefault() {
    // A value passed to the constructor wins. Without one, the value stored under the same plugin
    // and key is used, and if nothing is stored, the default. save stores the given value for
    // later instances to read.
    assertEquals("given", new StringPluginSetting(false, "given", "plugin", "host", "default", "Host", "The host").getValue());
    assertEquals("default", new StringPluginSetting(false, null, "plugin", "host", "default", "Host", "The host").getValue());
    new StringPluginSetting(false, "stored", "plugin", "host", "default", "Host", "The host").save();
    assertEquals("stored", new StringPluginSetting(false, null, "plugin", "host", "default", "Host", "The host").getValue());
  }

  @Test
  public void validatesEmptyNumericAndUrlValues() {
    // An empty string counts as missing, and the error stored under the key is the setting's
    // description.
    assertEquals("The host", new StringPluginSetting(false, "", "plugin", "host", null, "Host", "The host").validate().get("host"));
    assertEquals("Invalid Timeout 'abc'. Must be a number greater than or equal to zero",
        new NumericPluginSetting("abc", "plugin", "timeout", null, "Timeout", "Seconds").validate().get("timeout"));
    assertTrue(new NumericPluginSetting("30", "plugin", "timeout", null, "Timeout", "Seconds").validate().isEmpty());
    // The URL check reports the URL parser's own message, here for a string with no scheme.
    assertEquals("no protocol: host/path", new UrlPluginSetting("host/path", "plugin", "url", null, "Url", "Server").validate().get("url"));
    assertTrue(new UrlPluginSetting("http://host/path", "plugin", "url", null, "Url", "Server").validate().isEmpty());
  }

  @Test
  public void adminPageSavesEverySettingOnlyWhenAllValidate() throws Exception {
    // Both settings fail, so execute returns input with two errors and saves nothing; the timeout
    // key still reads as null.
    final Admin bad = new Admin(true, new NumericPluginSetting("x", "plugin", "timeout", null, "Timeout", "Seconds"),
        new UrlPluginSetting("nowhere", "plugin", "url", null, "Url", "Server"));
    assertEquals("input", bad.execute());
    assertEquals(2, bad.getErrors().size());
    assertNull(new StringPluginSetting(false, null, "plugin", "timeout", null, "Timeout", "Seconds").getValue());

    // When every setting validates, execute returns none, stores each value and redirects once to
    // ViewProjects.jspa.
    assertEquals("none", new Admin(true, new NumericPluginSetting("30", "plugin", "timeout", null, "Timeout", "Seconds"),
        new UrlPluginSetting("http://host", "plugin", "url", null, "Url", "Server")).execute());
    assertEquals("[ViewProjects.jspa]", redirects.toString());
    assertEquals("http://host", new StringPluginSetting(false, null, "plugin", "url", null, "Url", "Server").getValue());

    // With hasSavedValidation false, execute returns error even though the one setting has a
    // value.
    assertEquals("error", new Admin(false, new StringPluginSetting(false, "a", "plugin", "name", null, "Name", "")).execute());
  }

  /** An admin page as a plug-in that uses the library writes it. */
  private static class Admin extends AbsOptionsAdmin {
    private static final long serialVersionUID = 1L;
    private final PluginSetting[] settings;
    private final boolean saved;

    /**
     * saved is the value hasSavedValidation reports, which the last check sets to false.
     */
    Admin(final boolean saved, final PluginSetting... settings) {
      super("Options", "The plug-in's options");
      this.saved = saved;
      this.settings = settings;
    }

    @Override
    public PluginSetting[] getSettings() {
      return settings;
    }

    @Override
    protected boolean hasSavedValidation() {
      return saved;
    }
  }
}
