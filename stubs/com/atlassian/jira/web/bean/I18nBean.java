// Stand-in for the JIRA API: translations; with no bundle here, a key is its own text.
package com.atlassian.jira.web.bean;

public class I18nBean {
    public String getText(String key) {
        return key;
    }
}
