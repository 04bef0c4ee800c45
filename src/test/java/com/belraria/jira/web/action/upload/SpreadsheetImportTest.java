/*
 * Drives SpreadsheetImport through the example JIRA in two steps. A run given a CSV file parses it
 * and shows a preview. A later run with the command "import" creates issues from that preview. The
 * first test covers general and per-row errors, the rendered table, importing no valid rows, a
 * missing file and a user without permission. The second imports a parent, then a sub-task under
 * it, and shows that a preview serves one import only.
 */
package com.belraria.jira.web.action.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.MutableIssue;
import com.belraria.jira.example.JiraExample;
import com.belraria.jira.plugin.parse.StringArrayParser.IssueResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webwork.action.ActionSupport;

public class SpreadsheetImportTest {

    /**
     * Holds the CSV files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void previewShowsGeneralErrorsAndEachRowThenImportsNone() throws Exception {
        final JiraExample jira = new JiraExample();
        jira.login("bob");
        // bob may open the upload page, which answers "input".
        assertEquals("input", jira.newAction("default", null).execute());
        final SpreadsheetImport action = (SpreadsheetImport) jira.newAction(null,
                csv("Project Key;Summary;Colour", "abc;First;red", "NOPE;Second;blue"));

        final String result = action.execute();

        assertEquals("success", result);
        // General errors: the file has no Issue Type column, and its unknown Colour column is
        // ignored.
        assertEquals(Arrays.asList("Missing required field Issue Type", "Ignored columns: Colour"), action.getErrorMessages());
        assertEquals("[Project, Summary]", Arrays.toString(action.getFieldNames()));
        final IssueResult[] rows = action.getResults();
        // The lower-case key "abc" comes back as the project key "ABC".
        assertArrayEquals(new String[] {"ABC", ""}, rows[0].getParsedData());
        assertEquals(Arrays.asList("Missing required field Summary", "Missing required field Type"), new ArrayList<String>(rows[0].getErrors()));
        // An unknown project leaves both parsed cells blank and adds a row error.
        assertArrayEquals(new String[] {"", ""}, rows[1].getParsedData());
        assertTrue(rows[1].getErrors().contains("Project 'NOPE' does not exist or you do not have permission to see it"));
        assertTrue(jira.view(result, action).contains("<th>Project</th><th>Summary</th>"));
        // Importing a preview with no valid rows creates nothing and reports a count of zero.
        final ActionSupport importNone = jira.newAction("import", null);
        assertEquals("success", importNone.execute());
        assertEquals(Collections.singletonList("0 issues imported"), importNone.getErrorMessages());

        // With neither command nor file, the action stays on the form and reports the error
        // against the "file" field.
        final ActionSupport noFile = jira.newAction(null, null);
        assertEquals("input", noFile.execute());
        assertEquals("Missing spreadsheet", noFile.getErrors().get("file"));
        // amy may not use the import, so even the default command is refused.
        jira.login("amy");
        assertEquals("permissionviolation", jira.newAction("default", null).execute());
    }

    @Test
    public void importCreatesASubTaskUnderItsParentOnlyOnce() throws Exception {
        final JiraExample jira = new JiraExample();
        jira.login("admin");
        // Preview then import of one Task makes ABC-1, the parent for the next file.
        assertEquals("success", jira.newAction(null, csv("Project Key;Issue Type;Summary", "ABC;Task;Parent")).execute());
        assertEquals("success", jira.newAction("import", null).execute());
        final MutableIssue parent = ComponentAccessor.getIssueManager().getIssueObject("ABC-1");
        // Gives the parent a security level so the sub-task below can be checked to end up with
        // the same one.
        parent.setSecurityLevel(ComponentAccessor.getIssueSecurityLevelManager().getSecurityLevel(parent.getProjectObject(), "Public"));
        parent.store();

        assertEquals("success", jira.newAction(null,
                csv("Project Key;Issue Type;Summary;Parent Issue;Watchers", "ABC;Sub-task;Child;abc-1;Bob, amy")).execute());
        final SpreadsheetImport action = (SpreadsheetImport) jira.newAction("import", null);
        assertEquals("success", action.execute());

        assertEquals(1, action.getSuccessCount());
        assertEquals("ABC-2", action.getResults()[0].getIssueKey());
        final MutableIssue child = ComponentAccessor.getIssueManager().getIssueObject("ABC-2");
        assertEquals(parent.getId(), ComponentAccessor.getSubTaskManager().getParentId(child.getId()));
        assertEquals("Public", child.getSecurityLevel().getString("name"));
        // With no Reporter or Priority column, the importing user becomes reporter and the
        // priority is Major.
        assertEquals("admin", child.getReporterUser().getName());
        assertEquals("Major", child.getPriorityObject().getString("name"));
        assertEquals(Arrays.asList("bob", "amy"), ComponentAccessor.getWatcherManager().getCurrentWatcherUsernames(child.getId()));

        // The preview was used up by the import above, so a second import is refused.
        final ActionSupport again = jira.newAction("import", null);
        assertEquals("error", again.execute());
        assertEquals(Collections.singletonList("Invalid request. Sorry, please upload spreadsheet again."), again.getErrorMessages());
    }

    /**
     * Writes the lines in UTF-8 with the platform line separator to a new file in the temporary
     * folder.
     */
    private File csv(final String... lines) throws Exception {
        final File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }
}
