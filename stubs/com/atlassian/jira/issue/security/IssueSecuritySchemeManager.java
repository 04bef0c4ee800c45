// Stand-in for the JIRA API: who each security level is granted to, as rows of type ("group", "user") and parameter.
package com.atlassian.jira.issue.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class IssueSecuritySchemeManager {
    private final Map<Long, List<GenericValue>> grants = new HashMap<Long, List<GenericValue>>();

    public void addEntity(GenericValue level, String type, String parameter) {
        final Long id = level.getLong("id");
        if (!grants.containsKey(id)) {
            grants.put(id, new ArrayList<GenericValue>());
        }
        grants.get(id).add(new GenericValue("security", id, "type", type, "parameter", parameter));
    }

    /**
     * Never throws the declared GenericEntityException, unlike JIRA, where a database failure can
     * raise it.
     */
    public List<GenericValue> getEntitiesBySecurityLevel(Long levelId) throws GenericEntityException {
        final List<GenericValue> entities = grants.get(levelId);
        return entities == null ? new ArrayList<GenericValue>() : new ArrayList<GenericValue>(entities);
    }
}
