// Stand-in for the JIRA API: splits text into labels at blanks.
package com.atlassian.jira.issue.label;

import java.util.LinkedHashSet;
import java.util.Set;

public class LabelParser {

    public static Set<Label> buildFromString(String string) {
        final Set<Label> labels = new LinkedHashSet<Label>();
        for (String label : string.trim().split("\\s+")) {
            labels.add(new Label(label));
        }
        return labels;
    }
}
