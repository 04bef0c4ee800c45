/*
 * Runs a two-step spreadsheet import of issues. A POST with an uploaded file passes doValidation
 * and then doExecute. That step reads the file as semicolon-separated CSV with double-quote
 * quoting, hands the rows to a StringArrayParser, and keeps the parser in the HTTP session under a
 * class-specific key. A later doImport call takes that parser out of the session and saves each
 * parsed issue, counting those that got an issue key. The getters expose the parser's results and
 * field names to the view, so they need a parser set by one of these two steps. Every entry point
 * first goes through checkPermission, which also resets the finished flag and the success count.
 */
package com.belraria.jira.web.action.upload;

import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.util.AttachmentException;
import com.atlassian.jira.web.util.WebAttachmentManager;
import com.belraria.jira.plugin.parse.StringArrayParser;
import com.belraria.jira.plugin.parse.StringArrayParserImpl;
import com.belraria.jira.plugin.util.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import webwork.action.ActionContext;
import webwork.action.ServletActionContext;
import webwork.multipart.MultiPartRequestWrapper;

public class SpreadsheetImport extends JiraWebActionSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Extra permission id, honoured only when it is registered as a global permission.
     */
    private static final int IMPORT = 10000;

    private static final String FILE = "file";
    /**
     * Session key derived from the class name, so the parsed upload is shared between requests of
     * the same user.
     */
    private final String key = getClass().getName() + ".results";

    private final WebAttachmentManager webAttachmentManager;
    private StringArrayParser parser = null;
    private boolean finished = false;
    private int successCount = 0;

    public SpreadsheetImport(final WebAttachmentManager webAttachmentManager) {
        this.webAttachmentManager = webAttachmentManager;
    }

    @Override
    public String doDefault() throws Exception {
        // Opening the form discards any previously parsed upload.
        ActionContext.getSession().remove(key);
        return checkPermission("input");
    }

    @Override
    protected void doValidation() {
        ActionContext.getSession().remove(key);
        try {
            MultiPartRequestWrapper multiPartRequest = ServletActionContext.getMultiPartRequest();
            if (multiPartRequest == null) {
                // A missing multipart request is reported against the file field, and a missing
                // attachment as a general message.
                addError(FILE, "Missing spreadsheet");
            } else if (!webAttachmentManager.validateAttachmentIfExists(multiPartRequest, FILE, false)) {
                addErrorMessage(getText("attachfile.error.filerequired"));
            }
        } catch (final AttachmentException e) {
            addErrorMessage(e.getMessage());
        }

    }

    @Override
    protected String doExecute() throws Exception {
        String result = checkPermission("success");
        // Errors added by doValidation turn the result into "error" before any parsing happens.
        if (hasAnyErrors())
            result = "error";
        else if ("success".equals(result)) {
            parse();
        }
        return result;
    }

    public String doImport() throws Exception {
        String result = checkPermission("success");
        // Removing the parser from the session means a parsed upload can be imported only once; a
        // repeat request gets the error below.
        parser = (StringArrayParser) ActionContext.getSession().remove(key);
        if ("success".equals(result) && parser == null) {
            addErrorMessage("Invalid request. Sorry, please upload spreadsheet again.");
        }
        if (hasAnyErrors())
            result = "error";
        else if ("success".equals(result)) {
            assert parser != null;
            for (final StringArrayParser.IssueResult issueResult : parser.getResults()) {
                issueResult.save();
                // A result with no issue key after save() is not counted as imported.
                if (issueResult.getIssueKey() != null)
                    successCount++;
            }
            if (successCount == 0)
                addErrorMessage("0 issues imported");
            // Set even when nothing was imported, so the view can show the final counts.
            finished = true;
        }
        return result;
    }

    public StringArrayParser.IssueResult[] getResults() {
        final StringArrayParser.IssueResult[] results = parser.getResults();
        // Returns a copy, so callers cannot replace entries in the parser's array.
        return Arrays.copyOf(results, results.length);
    }

    public Object[] getFieldNames() {
        final Object[] fieldNames = parser.getFieldNames();
        return Arrays.copyOf(fieldNames, fieldNames.length);
    }

    public boolean isFinished() {
        return finished;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getTotal() {
        return parser.getResults().length;
    }

    private void parse() throws IOException {
        // The uploaded file was checked in doValidation, and the finally block below deletes it
        // after reading.
        final File file = ServletActionContext.getMultiPartRequest().getFile(FILE);
        final FileReader fileReader = new FileReader(file);
        try {
            final CSVReader csvReader = new CSVReader(fileReader, ';', '"');
            final List<String[]> data = csvReader.readAll();
            parser = new StringArrayParserImpl(data.toArray(new String[data.size()][]), getLoggedInUser());
            // Stored before the general errors are added, so a parse with errors still leaves the
            // parser in the session.
            ActionContext.getSession().put(key, parser);
            addErrorMessages(parser.getGeneralErrors());

        } finally {
            // Runs even when reading or parsing throws, so the temporary upload never outlives
            // this request.
            fileReader.close();
            file.delete();
        }
    }

    /**
     * Resets the import state and checks the user's permissions.
     *
     * @param success result if permitted
     * @return success or permissionviolation
     */
    private String checkPermission(final String success) {
        // Shared reset for every entry point, so the counters start fresh on each request.
        finished = false;
        successCount = 0;
        if (isHasPermission(Permissions.ADMINISTER))
            return success;
        // Global administrators pass first, then holders of the extra import permission, and
        // otherwise bulk-change permission decides.
        if (Permissions.isGlobalPermission(IMPORT) && isHasPermission(IMPORT))
            return success;
        return isHasPermission(Permissions.BULK_CHANGE) ? success : "permissionviolation";
    }

}
