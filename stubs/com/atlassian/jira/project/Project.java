// Stand-in for the JIRA API: a project with its versions and components.
package com.atlassian.jira.project;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.version.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ofbiz.core.entity.GenericValue;

public class Project {
    private final Long id;
    private final String key;
    private final String name;
    private final List<Version> versions = new ArrayList<Version>();
    private final List<GenericValue> components = new ArrayList<GenericValue>();

    public Project(Long id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Collection<Version> getVersions() {
        return new ArrayList<Version>(versions);
    }

    /** Component rows with id, name and project. */
    public Collection<GenericValue> getComponents() {
        return new ArrayList<GenericValue>(components);
    }

    public GenericValue getGenericValue() {
        // Built anew on each call with only id, key and name; JIRA's project row also holds fields
        // such as the lead and description.
        return new GenericValue("id", id, "key", key, "name", name);
    }

    public Version addVersion(String versionName) {
        final Version version = new Version(ComponentAccessor.nextId(), versionName, this);
        versions.add(version);
        return version;
    }

    public GenericValue addComponent(String componentName) {
        final GenericValue component = new GenericValue("id", ComponentAccessor.nextId(), "name", componentName, "project", id);
        components.add(component);
        return component;
    }

    @Override
    public String toString() {
        return key;
    }
}
