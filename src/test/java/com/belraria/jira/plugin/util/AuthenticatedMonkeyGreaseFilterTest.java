/*
 * Checks that the filter passes each request down the chain. It requires the web resource named in
 * its "resource" init parameter only once a user is logged in. When that parameter is absent, it
 * logs an error and requires nothing. The passed counter counts calls into the chain across all
 * three doFilter calls.
 */
package com.belraria.jira.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class AuthenticatedMonkeyGreaseFilterTest {

  private int passed = 0;

  @Test
  public void requiresTheResourceForLoggedInUsersOnly() throws Exception {
    ComponentAccessor.reset();
    final FilterChain chain = (request, response) -> passed++;
    final AuthenticatedMonkeyGreaseFilter filter = new AuthenticatedMonkeyGreaseFilter();
    filter.init(config("com.x.plugin:styles"));

    // No user is logged in yet after the reset, so no resource may be required.
    filter.doFilter(null, null, chain);
    assertEquals(Collections.emptyList(), ComponentAccessor.getWebResourceManager().getRequiredResources());
    ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(ComponentAccessor.getUserUtil().createUser("bob"));
    filter.doFilter(null, null, chain);
    assertEquals(Arrays.asList("com.x.plugin:styles"), ComponentAccessor.getWebResourceManager().getRequiredResources());

    final StringWriter log = new StringWriter();
    Logger.getLogger(AuthenticatedMonkeyGreaseFilter.class).addAppender(new WriterAppender(new SimpleLayout(), log));
    final AuthenticatedMonkeyGreaseFilter unconfigured = new AuthenticatedMonkeyGreaseFilter();
    unconfigured.init(config(null));
    unconfigured.doFilter(null, null, chain);
    assertTrue(log.toString().startsWith("ERROR - Missing required parameter 'resource'"));
    // Still only the resource from the configured filter; the unconfigured one added none.
    assertEquals(1, ComponentAccessor.getWebResourceManager().getRequiredResources().size());
    assertEquals(3, passed);
  }

  private static FilterConfig config(final String resource) {
    return (FilterConfig) Proxy.newProxyInstance(FilterConfig.class.getClassLoader(), new Class<?>[] {FilterConfig.class},
        (proxy, method, args) -> "resource".equals(args[0]) ? resource : null);
  }
}
