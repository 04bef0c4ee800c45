// Stand-in for the JIRA API: an object backed by a database row.
package com.atlassian.jira.ofbiz;

import org.ofbiz.core.entity.GenericValue;

public interface OfBizValueWrapper {
    GenericValue getGenericValue();

    String getString(String name);
}
