/*
 * Tests DefaultIssueFixer on issues created in ABC that hold XYZ's components, versions or
 * security levels. setUp seeds a fresh world through JiraExample, logs admin in, and captures
 * IssueUpdater's list of updates, which the first test counts to check that a fix saves exactly
 * once. Each test creates its issue through the helper, runs fix with the flag that keeps or
 * removes values it cannot match, then reloads the issue and checks its fields and the amendment
 * messages in order.
 */
package com.belraria.jira.plugin.fixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.belraria.jira.example.JiraExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

public class DefaultIssueFixerTest {

    private Project abc;
    private Project xyz;
    /**
     * One list for the whole test. Its size grows as the fixer stores updates, so it is read again
     * after each fix.
     */
    private List<?> updates;

    @Before
    public void setUp() throws Exception {
        // Each test gets a newly seeded world, which is why the first issue created here is
        // expected to be ABC-1.
        new JiraExample().login("admin");
        abc = ComponentAccessor.getProjectManager().getProjectObjByKey("ABC");
        xyz = ComponentAccessor.getProjectManager().getProjectObjByKey("XYZ");
        updates = ComponentAccessor.getComponentOfType(IssueUpdater.class).getUpdates();
    }

    @Test
    public void replacesValuesOfAnotherProjectWithTheSameNamedOnesAndSavesOnce() {
        // Core exists in both projects, so XYZ's Core maps to ABC's Core. Web exists only in XYZ,
        // so with the flag false it is dropped, leaving just Core. XYZ's 2.0 and Internal are
        // replaced by ABC's values of the same name.
        final Version xyz2 = ComponentAccessor.getVersionManager().getVersion(xyz.getId(), "2.0");
        final MutableIssue issue = ComponentAccessor.getIssueFactory().getIssue();
        issue.setComponents(Arrays.asList(component(xyz, "Core"), component(xyz, "Web")));
        issue.setFixVersions(Collections.singletonList(xyz2));
        issue.setAffectedVersions(Collections.singletonList(xyz2));
        issue.setSecurityLevel(level(xyz, "Internal"));
        final Long id = create(issue);

        final List<String> messages = messages(new DefaultIssueFixer().fix(id, false));

        final MutableIssue fixed = ComponentAccessor.getIssueManager().getIssueObject(id);
        assertEquals(Collections.singletonList(component(abc, "Core")), fixed.getComponents());
        final Version abc2 = ComponentAccessor.getVersionManager().getVersion(abc.getId(), "2.0");
        assertEquals(Collections.singletonList(abc2), fixed.getFixVersions());
        assertEquals(Collections.singletonList(abc2), fixed.getAffectedVersions());
        assertEquals(level(abc, "Internal"), fixed.getSecurityLevel());
        // The five messages come in this order: Core repaired, Web unmatched and removed, the
        // security level, the fix version, then the affected version.
        assertEquals(5, messages.size());
        assertTrue(messages.get(0).startsWith("Repaired: ABC-1 still had its Component set to Core"));
        assertTrue(messages.get(1).endsWith(". Could not find a matching Component on the Alpha project. Removing incorrect Component"));
        assertTrue(messages.get(2).startsWith("Repaired: ABC-1 had security level Internal"));
        assertTrue(messages.get(3).startsWith("Repaired: ABC-1 still had its Fix Version set to 2.0"));
        assertTrue(messages.get(4).startsWith("Repaired: ABC-1 still had its Affected Version set to 2.0"));
        // All changes go into a single stored update, and only ABC-1 is reindexed.
        assertEquals(1, updates.size());
        assertEquals(Collections.singletonList("ABC-1"), ComponentAccessor.getIssueIndexManager().getReindexedKeys());

        // A second run finds every value already in ABC, so it produces no amendments and the
        // update count stays at 1.
        assertEquals(Collections.emptyList(), messages(new DefaultIssueFixer().fix(id, false)));
        assertEquals(1, updates.size());
    }

    @Test
    public void keepsAMismatchWhenAskedAndFallsBackToTheDefaultLevel() {
        final MutableIssue issue = ComponentAccessor.getIssueFactory().getIssue();
        issue.setComponents(Collections.singletonList(component(xyz, "Web")));
        // Secret exists only on XYZ, so no ABC level of that name matches and the fixer falls back
        // to ABC's default level, Internal.
        issue.setSecurityLevel(ComponentAccessor.getIssueSecurityLevelManager().addSecurityLevel(xyz, "Secret", false));
        final Long id = create(issue);

        final List<String> messages = messages(new DefaultIssueFixer().fix(id, true));

        final MutableIssue fixed = ComponentAccessor.getIssueManager().getIssueObject(id);
        // With the flag true the unmatched Web component stays, and its message ends without the
        // removal clause seen in the first test.
        assertEquals(Collections.singletonList(component(xyz, "Web")), fixed.getComponents());
        assertEquals(level(abc, "Internal"), fixed.getSecurityLevel());
        assertTrue(messages.get(0).endsWith("Could not find a matching Component on the Alpha project"));
        assertTrue(messages.get(1).contains(". Reset it to the default security level Internal"));
    }

    @Test
    public void keepsALevelOfTheIssuesProjectThatTheUserCannotSee() {
        // With no user logged in, the issue's own ABC Public level is left as it is and no
        // amendment is made.
        ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(null);
        final MutableIssue issue = ComponentAccessor.getIssueFactory().getIssue();
        issue.setSecurityLevel(level(abc, "Public"));
        final Long id = create(issue);

        assertEquals(Collections.emptyList(), messages(new DefaultIssueFixer().fix(id, false)));
        assertEquals(level(abc, "Public"), ComponentAccessor.getIssueManager().getIssueObject(id).getSecurityLevel());
    }

    /**
     * Creates the issue in ABC with a null user. The id is read from the passed issue after
     * createIssue, which is where it is set.
     */
    private static Long create(final MutableIssue issue) {
        final Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("issue", issue);
        fields.put("pkey", "ABC");
        ComponentAccessor.getIssueManager().createIssue(null, fields);
        return issue.getId();
    }

    private static GenericValue component(final Project project, final String name) {
        return ComponentAccessor.getProjectComponentManager().findByComponentName(project.getId(), name).getGenericValue();
    }

    private static GenericValue level(final Project project, final String name) {
        return ComponentAccessor.getIssueSecurityLevelManager().getSecurityLevel(project, name);
    }

    /**
     * Keeps the iteration order so that tests can check both the order and the count of the
     * messages.
     */
    private static List<String> messages(final Iterable<Amendment> amendments) {
        final List<String> messages = new ArrayList<String>();
        for (Amendment amendment : amendments) {
            messages.add(amendment.getMessage());
        }
        return messages;
    }
}
