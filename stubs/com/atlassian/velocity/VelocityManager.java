// Stand-in for the JIRA API: renders Velocity templates from the classpath with the real Velocity engine.
package com.atlassian.velocity;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityManager {
    private final VelocityEngine engine = new VelocityEngine();

    public VelocityManager() {
        engine.setProperty("resource.loader", "class");
        engine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
        engine.init();
    }

    public String getEncodedBody(String templateDirectory, String template, String encoding, Map<String, Object> params)
            throws VelocityException {
        final StringWriter out = new StringWriter();
        engine.getTemplate(templateDirectory + template, encoding).merge(new VelocityContext(params), out);
        return out.toString();
    }
}
