/*
 * Servlet filter that, for each request from a logged-in user, asks the web resource manager to
 * include the plugin resource named by the "resource" init parameter, then passes the request on.
 * init has to run first so that the resource key is known.
 */
package com.belraria.jira.plugin.util;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.webresource.WebResourceManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

/**
 * Requires the configured plugin web resource for logged in users.
 *
 */
public class AuthenticatedMonkeyGreaseFilter implements Filter {

  private final JiraAuthenticationContext authenticationContext = ComponentAccessor.getJiraAuthenticationContext();
  private final WebResourceManager webResourceManager = ComponentAccessor.getWebResourceManager();
  private final Logger log = Logger.getLogger(getClass());
  private String resource = null;

  @Override
  public void init(final FilterConfig filterConfig) throws ServletException {
    this.resource = filterConfig.getInitParameter("resource");
    // A missing parameter is only logged; the filter still starts and simply never requires any
    // resource.
    if (resource == null) {
      log.error("Missing required parameter 'resource' that points to a plugin resource module key");
    }
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    if (resource != null && authenticationContext.getLoggedInUser() != null) {
      webResourceManager.requireResource(resource);
    }
    // The chain continues on every request, whether or not a resource was required.
    chain.doFilter(request, response);
  }

  @Override
  public void destroy() {}
}
