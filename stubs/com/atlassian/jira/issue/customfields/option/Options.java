// Stand-in for the JIRA API: the options of a custom field in one context.
package com.atlassian.jira.issue.customfields.option;

import java.util.ArrayList;

public class Options extends ArrayList<Option> {
    private static final long serialVersionUID = 1L;
}
