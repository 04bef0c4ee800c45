/*
 * Turns a table of strings into Jira issues: the header row is mapped to column handlers, and each
 * later row fills a fresh in-memory issue that is checked and can later be saved. The constructor
 * reads the header into two views: columnsIn, indexed by header position, and columnsOut, the
 * recognised columns in order. It also records where the project key and issue type columns sit,
 * then builds one IssueResultImpl per data row. Column objects and the field parser are shared by
 * all rows. Each row sets project and type before its other cells, then security, then validation;
 * save() creates the issue only if that validation passed.
 */
package com.belraria.jira.plugin.parse;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderTab;
import com.atlassian.jira.issue.fields.screen.FieldScreenRenderer;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.issue.operation.ScreenableIssueOperation;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.watchers.WatcherManager;
import com.atlassian.jira.ofbiz.OfBizValueWrapper;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.util.UserUtil;
import com.opensymphony.util.TextUtils;
import com.belraria.jira.plugin.fixer.DefaultIssueFixer;
import com.belraria.jira.plugin.fixer.IssueFixer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntity;
import org.ofbiz.core.entity.GenericEntityException;

/**
 * Parses a table of strings: the first row is the header naming the columns,
 * every following row describes one issue.
 */
public class StringArrayParserImpl implements StringArrayParser {
    /**
     * Splits on a comma or semicolon together with the whitespace around it, e.g. "ann ; bob,cy"
     * gives "ann", "bob" and "cy".
     */
    private static final String SPLIT = "\\s*[,;]\\s*";
    /**
     * Attribute read from entity values to turn a parsed field value into display text.
     */
    private static final String NAME = "name";
    private static final ScreenableIssueOperation CREATE = IssueOperations.CREATE_ISSUE_OPERATION;
    /**
     * Built with this list of field ids; it resolves header text to fields (get) and writes cell
     * values onto issues (set), and the same instance is handed to every IssueFieldColumn.
     */
    private final IssueFieldParser parser = new IssueFieldParserImpl(
            "timetracking",
            "issuetype",
            "duedate",
            "fixVersions",
            "components",
            "priority",
            "summary",
            "description",
            "assignee",
            "labels",
            "reporter",
            "timeestimate",
            "versions");
    /**
     * Problems with the table as a whole, filled only while the constructor runs.
     */
    private final Collection<String> generalErrors = new ArrayList<String>();
    /**
     * Recognised columns in header order, skipping null and unknown header cells, so it can be
     * shorter than columnsIn.
     */
    private final Collection<AbsColumn> columnsOut = new ArrayList<AbsColumn>();
    /**
     * Entry i holds the result for data row i + 1.
     */
    private final IssueResult[] results;
    /**
     * Indexed by header position and left null for null or unrecognised header cells, so each row
     * cell can be matched to its handler by index.
     */
    private final AbsColumn[] columnsIn;
    private final User user;
    /**
     * Header index of the project key column, or null if there is none; if the header repeats it,
     * the last occurrence wins, and the same holds for type below.
     */
    private Integer proj = null;
    private Integer type = null;

    /**
     * data must have at least one row, or data[0] throws. The header must be parsed before the
     * rows, because each row needs columnsIn, proj and type. Rows are still parsed when general
     * errors exist.
     */
    public StringArrayParserImpl(String[][] data, User user) {
        this.user = user;
        columnsIn = new AbsColumn[data[0].length];
        parseHeader(data[0]);
        results = parseData(data, 1);
    }

    @Override
    public Object[] getFieldNames() {
        return columnsOut.toArray(new Object[columnsOut.size()]);
    }

    /**
     * <b>General</b> parse errors, eg missing summary column
     *
     * @return errors
     */
    @Override
    public Collection<String> getGeneralErrors() {
        return Collections.unmodifiableCollection(generalErrors);
    }

    @Override
    public IssueResult[] getResults() {
        // Shallow copy: callers can't replace entries, but they share the result objects.
        return Arrays.copyOf(results, results.length);
    }

    /**
     * Compares the stripped text with the special names first; the field lookup at the end uses
     * the raw header text instead.
     */
    private void parseHeader(String[] header) {
        final Collection<String> unknownColumns = new ArrayList<String>(1);
        boolean hasSummary = false;

        for (int j = 0; j < header.length; j++) {
            if (header[j] == null) {
                continue;
            }

            final String stripped = IssueFieldParserImpl.strip(header[j]);
            AbsColumn column = null;

            if (stripped.equals("parentissue")) {
                column = new ParentColumn(user);
            } else if (stripped.equals("projectkey")) {
                column = new ProjectColumn(user);
                proj = j;
            } else if (isWatchers(stripped)) {
                column = new WatchersColumn(user);
            } else {
                final Field field = parser.get(header[j]);
                // A blank header cell is reported by its 1-based position, e.g. the third cell
                // becomes "[column 3]".
                if (field == null && stripped.isEmpty()) {
                    unknownColumns.add("[column " + (j + 1) + "]");
                } else if (field == null) {
                    unknownColumns.add(header[j]);
                } else {
                    column = new IssueFieldColumn(field, user, parser);
                    if ("issuetype".equals(field.getId())) {
                        type = j;
                    }

                    // Once a summary column has been seen, the flag stays true.
                    hasSummary = hasSummary || "summary".equals(field.getId());
                }
            }

            if (column != null) {
                columnsOut.add(column);
                columnsIn[j] = column;
            }
        }
        // Runs once, after every header cell has been classified, so the missing-column checks see
        // the whole header.
        validate(unknownColumns, hasSummary);
    }

    /**
     * Any name that starts with "watch" matches, e.g. "watchers" or "watching". Rows also use it
     * on the lowercased display name "watchers" to spot the watchers column.
     */
    private static boolean isWatchers(String stripped) {
        return stripped.startsWith("watch");
    }

    /**
     * Missing columns are reported in a fixed order (summary, issue type, project key), followed
     * by at most one consolidated ignored-columns message.
     */
    private void validate(Collection<String> unknownColumns, boolean hasSummary) {
        if (!hasSummary) {
            generalErrors.add(missed("Summary"));
        }
        if (type == null) {
            generalErrors.add(missed("Issue Type"));
        }
        if (proj == null) {
            generalErrors.add(missed("Project Key"));
        }
        // Consolidate the unknown column errors
        reportIgnoredColumns(unknownColumns);
    }

    private void reportIgnoredColumns(Collection<String> unknownColumns) {
        if (!unknownColumns.isEmpty()) {
            // E.g. unknown entries "Foo " and "[column 3]" give "Ignored columns: Foo, [column
            // 3]".
            String error = "Ignored columns: ";
            final Iterator<String> it = unknownColumns.iterator();
            while (it.hasNext()) {
                error += it.next().trim();
                if (it.hasNext()) {
                    error += ", ";
                }
            }

            generalErrors.add(error);
        }
    }

    private IssueResult[] parseData(String[][] data, int firstRow) {
        // A table with only a header row yields an empty array.
        final IssueResult[] issueResults = new IssueResult[data.length - firstRow];
        for (int i = firstRow; i < data.length; i++) {
            issueResults[i - firstRow] = new IssueResultImpl(
                    columnsIn,
                    user,
                    proj,
                    type,
                    data[i]);
        }

        return issueResults;
    }

    private static String missed(final String field) {
        return "Missing required field " + field;
    }

    /**
     * Parses, validates and optionally creates one issue from one data row. All the work except
     * creation happens in the constructor; save() then persists the issue that the columns filled
     * in.
     */
    public static class IssueResultImpl implements IssueResult {
        private final IssueFixer issueFixer = new DefaultIssueFixer();
        private final FieldScreenRendererFactory fieldScreenRendererFactory =
                ComponentAccessor.getFieldScreenRendererFactory();
        private final IssueSecurityLevelManager issueSecurity =
                ComponentAccessor.getComponentOfType(IssueSecurityLevelManager.class);
        private final ApplicationProperties applicationProperties = ComponentAccessor.getApplicationProperties();
        private final IssueTypeSchemeManager typeManager = ComponentAccessor.getIssueTypeSchemeManager();
        private final Logger log = Logger.getLogger(getClass());
        private final IssueManager issueManager = ComponentAccessor.getIssueManager();
        private final WatcherManager watcherManager = ComponentAccessor.getWatcherManager();
        private final SubTaskManager subTaskManager = ComponentAccessor.getSubTaskManager();
        private final Collection<String> parsedData = new ArrayList<String>();
        private final Collection<String> errors = new ArrayList<String>();
        private final IssueFactory issueFactory = ComponentAccessor.getIssueFactory();
        /**
         * In-memory issue that every column of this row writes into; it is persisted only through
         * save().
         */
        private final MutableIssue issue = issueFactory.getIssue();
        private final UserUtil userUtil = ComponentAccessor.getUserUtil();
        private final User user;
        /**
         * Set by validate(); true only if validate itself recorded no blocking error.
         */
        private boolean ok = true;
        /**
         * Stays null until save() finishes creating the issue.
         */
        private String key = null;
        /**
         * The watchers column's output, applied only after the issue exists.
         */
        private String watchers = null;

        private IssueResultImpl(AbsColumn[] columns, User user, Integer proj, Integer type, String[] row) {
            this.user = user;

            // Project and type are parsed before the other cells so that later columns and the
            // security step can see them on the issue. Either value is null if its column is
            // absent or the row is too short.
            final String project = parse(row, columns, proj);
            final String issueType = parse(row, columns, type);

            // One parsedData entry is added per recognised header column that the row reaches, so
            // for full rows it lines up with getFieldNames(). Every cell must be non-null, or
            // trim() throws.
            for (int j = 0; j < row.length; j++) {
                final String value = row[j].trim();
                final boolean goodCol = j < columns.length && columns[j] != null;

                // Text in a cell beyond the header is reported; a blank extra cell is ignored
                // silently.
                if (j >= columns.length && TextUtils.stringSet(value)) {
                    errors.add("Ignoring unlabeled column " + (j + 1) + " '" + row[j] + "'");
                } else if (TextUtils.stringSet(project) && proj != null && j == proj) {
                    // Don't reparse the project key
                    parsedData.add(project);
                } else if (TextUtils.stringSet(issueType) && type != null && j == type) {
                    parsedData.add(issueType);
                } else if (goodCol &&
                        (project == null
                                || issueType == null
                                || project.isEmpty()
                                || issueType.isEmpty())) {
                    // If the project or type did not parse, every other recognised cell yields ""
                    // and is never applied to the issue. This includes a project or type cell that
                    // parsed to "".
                    parsedData.add("");
                } else if (goodCol) {
                    // Calling the column's parse writes the cell's value onto this row's issue as
                    // a side effect.
                    final String result = parse(row, columns, j);
                    parsedData.add(result);
                    // Detects the watchers column through its display name "Watchers"; any column
                    // whose display name starts with "watch" would match as well.
                    if (StringArrayParserImpl.isWatchers(columns[j].toString().toLowerCase())) {
                        watchers = result;
                    }
                }
            }

            // Security runs after all cells so that the parent, type and project are already set,
            // and validation runs last so that it checks the finished issue.
            setSecurity();
            validate();
        }

        @Override
        public Collection<String> getErrors() {
            return Collections.unmodifiableCollection(errors);
        }

        @Override
        public String[] getParsedData() {
            return parsedData.toArray(new String[parsedData.size()]);
        }

        @Override
        public void save() {
            // Any failure during creation is turned into a row error by handle() instead of being
            // thrown.
            try {
                if (issue.getReporterUser() == null) {
                    // With no reporter parsed, the importing user becomes the reporter;
                    // validateAllFields exempts the reporter field because of this step.
                    issue.setReporter(user);
                }

                setPriority();
                Project project = issue.getProjectObject();
                IssueType issueType = issue.getIssueTypeObject();
                if (ok) {
                    final Map<String, Object> fields = new HashMap<String, Object>(2);
                    fields.put(ISSUE, issue);
                    fields.put(PKEY, project.getKey());
                    // The issue and its project key go in as the fields map; the returned value is
                    // wrapped again to read the new key.
                    final MutableIssue newIssue = issueFactory.getIssue(issueManager.createIssue(user, fields));
                    // Link a sub-task to its parent
                    if (issue.getParentObject() != null && issueType.isSubTask()) {
                        // The sub-task link is made only when a parent was parsed and the type is
                        // a sub-task type; a parent on another type was already reported as
                        // ignored.
                        subTaskManager.createSubTaskIssueLink(issue.getParent(), issue.getGenericValue(), user);
                    }
                    issueFixer.fix(issue.getId(), true);
                    if (TextUtils.stringSet(watchers)) {
                        setWatchers(issue, watchers);
                    }
                    // Set last, so any exception earlier in save() leaves the key null.
                    key = newIssue.getKey();
                }
            } catch (Exception e) {
                handle(e);
            }
        }

        @Override
        public String getIssueKey() {
            return key;
        }

        /**
         * Falls back to the "jira.constant.default.priority" application property only when no
         * priority was parsed and that property is non-blank.
         */
        private void setPriority() {
            if (issue.getPriorityObject() == null) {
                final String defaultPriority = applicationProperties.getString("jira.constant.default.priority");
                if (TextUtils.stringSet(defaultPriority)) {
                    issue.setPriorityId(defaultPriority);
                }
            }
        }

        /**
         * A sub-task whose parent has a security level takes the parent's level. Otherwise an
         * issue with no level gets the project scheme's default level, if one exists. An entity
         * exception becomes a row error.
         */
        private void setSecurity() {
            try {
                final IssueType type = issue.getIssueTypeObject();
                final Project project = issue.getProjectObject();
                final Issue parent = issue.getParentObject();
                if (type != null
                        && parent != null
                        && project != null
                        && parent.getSecurityLevel() != null
                        && type.isSubTask()) {
                    issue.setSecurityLevelId(parent.getSecurityLevelId());
                } else if (issue.getSecurityLevel() == null
                        && project != null
                        && issueSecurity.getSchemeDefaultSecurityLevel(issue.getProject()) != null) {
                    issue.setSecurityLevelId(issueSecurity.getSchemeDefaultSecurityLevel(issue.getProject()));
                }
            } catch (GenericEntityException e) {
                handle(e);
            }
        }

        /**
         * Logs the exception and records its localized message, or its toString() when that
         * message is null.
         */
        private void handle(Throwable e) {
            final String message = e.getLocalizedMessage();
            log.error(e);
            if (message == null) {
                errors.add(e.toString());
            } else {
                errors.add(message);
            }
        }

        /**
         * Returns null when the index is null or lies beyond the header or the row, e.g. a short
         * row that lacks the project cell. A non-null index here must point to a non-null column.
         */
        private String parse(String[] row, AbsColumn[] columns, Integer j) {
            String out = null;
            if (j != null && j < columns.length && j < row.length) {
                out = columns[j].parse(issue, row[j].trim(), errors);
            }

            return out;
        }

        private void validate() {
            // Only errors added from here until ok is set decide whether save() may create the
            // issue. Errors recorded while parsing cells, such as an unknown parent, do not block
            // it.
            final int start = errors.size();

            if (issue.getSummary() == null || issue.getSummary().isEmpty()) {
                errors.add(missed("Summary"));
            }

            final IssueType type = issue.getIssueTypeObject();
            final Project project = issue.getProjectObject();
            final Issue parent = issue.getParentObject();

            if (type == null) {
                errors.add(missed("Type"));
            } else if (type.isSubTask() && parent == null) {
                errors.add("Cannot create a sub-task without a parent");
            }

            final boolean parented = parent != null;

            if (project == null) {
                errors.add(missed("Project Key"));
            } else if (parented && !parent.getProjectObject().equals(project)) {
                errors.add("Parent issue " + parent.getKey()
                        + " must be from the same project, "
                        + project.getKey());
            }

            final boolean projectAndType = project != null && type != null;

            if (projectAndType) {
                // The type must belong to the project's issue type scheme.
                if (!typeManager.getIssueTypesForProject(project).contains(type)) {
                    errors.add("The issue type " + type.getName()
                            + " is not allowed in " + project.getName());
                }

                // Required-field checks need both project and type, because the create screen
                // depends on them.
                validateAllFields();
            }

            // The parent-ignored message below is added after ok is fixed, so it is a warning that
            // never blocks creation.
            ok = start == errors.size();

            if (projectAndType && parented && !type.isSubTask()) {
                errors.add("Parent " + parent.getKey() + " ignored. "
                        + type.getName() + " is not a sub-task type");
            }
        }

        private void validateAllFields() {
            // Walks every tab of the create screen as this user sees it for this issue. A required
            // field is reported if no column modified it, except the reporter, which save() fills
            // in.
            final FieldScreenRenderer screenRenderer = fieldScreenRendererFactory.getFieldScreenRenderer(user, issue, CREATE, false);
            for (final FieldScreenRenderTab tab : screenRenderer.getFieldScreenRenderTabs()) {
                for (final FieldScreenRenderLayoutItem layout : tab.getFieldScreenRenderLayoutItems()) {
                    final OrderableField field = layout.getOrderableField();
                    final ModifiedValue value = issue.getModifiedFields().get(field.getId());
                    if (layout.isRequired() && value == null && !"reporter".equals(field.getId())) {
                        errors.add(missed(field.getName()));
                    }
                }
            }
        }

        /**
         * Each name is looked up with getUser and added as a watcher of the created issue. The
         * names are those the watchers column kept, which existed and were lowercased at parse
         * time.
         */
        private void setWatchers(OfBizValueWrapper issue, String watchers) {
            final String[] names = watchers.split(SPLIT);
            for (final String name : names) {
                watcherManager.startWatching(userUtil.getUser(name), issue.getGenericValue());
            }
        }
    }

    /**
     * Base for column handlers. Its display name serves as the header label and as its identity,
     * so two columns with the same display name, e.g. two parent columns, are equal.
     */
    private static abstract class AbsColumn {
        private final String display;
        private final User user;

        protected AbsColumn(String display, User user) {
            this.display = display;
            this.user = user;
        }

        /**
         * Applies value to the issue, appends any problems to errors, and returns the text shown
         * for the cell, "" when nothing was applied.
         */
        abstract String parse(MutableIssue issue, String value, Collection<String> errors);

        @Override
        public final String toString() {
            return display;
        }

        @Override
        public final boolean equals(Object obj) {
            return this == obj || (obj instanceof AbsColumn && display.equals(obj.toString()));
        }

        @Override
        public final int hashCode() {
            return display.hashCode();
        }

        protected final User getUser() {
            return user;
        }
    }

    private static class ParentColumn extends AbsColumn {
        ParentColumn(User user) {
            super("Parent Issue", user);
        }

        @Override
        String parse(MutableIssue issue, String value, Collection<String> errors) {
            // An empty cell leaves the issue without a parent and adds no error.
            String out = "";
            if (!value.isEmpty()) {
                final Issue parent = new IssueKeyParser(value).findFirstIssue(getUser());
                if (parent == null) {
                    errors.add("Cannot find parent issue '" + value + "'");
                } else {
                    // The returned text is the key read back from the issue, not the raw cell
                    // text.
                    issue.setParentObject(parent);
                    final Issue setParent = issue.getParentObject();
                    if (setParent != null) {
                        out = setParent.getKey();
                    }
                }
            }

            return out;
        }
    }

    private static class ProjectColumn extends AbsColumn {
        private final ProjectManager projectManager = ComponentAccessor.getProjectManager();
        private final PermissionManager security = ComponentAccessor.getPermissionManager();

        ProjectColumn(User user) {
            super("Project", user);
        }

        @Override
        String parse(MutableIssue issue, String value, Collection<String> errors) {
            // Keys are upper-cased before lookup, so "abc" finds project ABC.
            final Project project = projectManager.getProjectObjByKey(value.toUpperCase());

            String out = "";
            // Needs BROWSE and then CREATE_ISSUE. An unknown key and a project the user can't
            // browse produce the same message.
            if (project != null && security.hasPermission(Permissions.BROWSE, project, getUser())) {
                if (security.hasPermission(Permissions.CREATE_ISSUE, project, getUser())) {
                    issue.setProjectId(project.getId());
                    final Project parsedProj = issue.getProjectObject();
                    if (parsedProj != null) {
                        out = parsedProj.getKey();
                    }
                } else {
                    errors.add("You cannot create " + project.getName() + " issues");
                }
            } else {
                errors.add("Project '" + value + "' does not exist" +
                        " or you do not have permission to see it");
            }

            return out;
        }
    }

    /**
     * Handles a standard issue field; its display name is the field's own name.
     */
    private static class IssueFieldColumn extends AbsColumn {
        private final IssueFieldParser parser;
        private final Field field;

        IssueFieldColumn(Field field, User user, IssueFieldParser parser) {
            super(field.getName(), user);
            this.parser = parser;
            this.field = field;
        }

        @Override
        String parse(MutableIssue issue, String value, Collection<String> errors) {
            // Blank cells are skipped and leave the issue untouched.
            if (TextUtils.stringSet(value)) {
                parser.set(issue, field, value, errors, getUser());
                final ModifiedValue parsedValue =
                        issue.getModifiedFields().get(field.getId());
                // Echoes the value the parser recorded on the issue rather than the raw cell text.
                if (parsedValue != null) {
                    return toString(parsedValue.getNewValue());
                } else if ("timeestimate".equals(field.getId()) && value.matches("\\d+")) {
                    return value;
                }
            }

            return "";
        }

        /**
         * Entities show their "name" attribute, and collections join their elements recursively,
         * e.g. two entities named "1.0" and "2.0" give "1.0, 2.0"; null gives "".
         */
        private static String toString(Object o) {
            String out = "";
            if (o instanceof GenericEntity) {
                out = ((GenericEntity)o).getString(NAME);
            } else if (o instanceof OfBizValueWrapper) {
                out = ((OfBizValueWrapper)o).getString(NAME);
            } else if (o instanceof Iterable) {
                final Iterator it = ((Iterable)o).iterator();
                while (it.hasNext()) {
                    out += toString(it.next());
                    if (it.hasNext()) {
                        out += ", ";
                    }
                }
            } else if (o != null) {
                out = o.toString();
            }

            return out;
        }
    }

    private static class WatchersColumn extends AbsColumn {
        private final PermissionManager permissionManager = ComponentAccessor.getPermissionManager();
        private final UserUtil userUtil = ComponentAccessor.getUserUtil();

        WatchersColumn(User user) {
            super("Watchers", user);
        }

        @Override
        String parse(MutableIssue issue, String value, Collection<String> errors) {
            String out = "";
            if (!value.isEmpty()
                    && permissionManager.hasPermission(Permissions.MANAGE_WATCHER_LIST, issue, getUser())) {
                // Names are lowercased before checking. E.g. "Ann; Bob" checks "ann" and "bob"; if
                // both exist the output is "ann, bob", and unknown names are reported and dropped.
                final String[] names = value.toLowerCase().split(SPLIT);
                for (final String name : names) {
                    if (userUtil.userExists(name)) {
                        if (!out.isEmpty()) {
                            out += ", ";
                        }
                        out += name;
                    } else {
                        errors.add("Cannot find user name '" + name + "'");
                    }
                }
            }

            return out;
        }
    }
}
