/*
 * Builds a JIRA world in the ComponentAccessor registry, reads atlassian-plugin.xml from the
 * classpath to create each declared component and to find the import action and its views, and
 * then drives that action through a series of requests. The constructor must run first: it resets
 * the registry, seeds projects, users, groups, permissions, security levels and custom fields, and
 * records the action class and the result-to-view map. newAction gives every request a fresh
 * ActionContext but the same session map, so whatever one request keeps in the session is there
 * for the next. create builds both the components and the actions by filling each constructor
 * parameter with the registry's component of that type.
 */
package com.belraria.jira.example;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.impl.LabelsCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.atlassian.jira.issue.customfields.impl.VersionCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.JiraVelocityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ofbiz.core.entity.GenericEntity;
import org.ofbiz.core.entity.GenericValue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webwork.action.ActionContext;
import webwork.action.ActionSupport;
import webwork.action.ServletActionContext;
import webwork.multipart.MultiPartRequestWrapper;

/**
 * Plays JIRA's part for the spreadsheet import, on the JIRA stand-in: seeds a small world, loads
 * the plug-in as atlassian-plugin.xml says, and runs the import action on a CSV file as a user.
 * <p>
 * Usage: JiraExample file.csv [user]; the user is admin when none is named.
 */
public class JiraExample {

    /**
     * Maps each result name to the view path written in the descriptor's view elements, trimmed. A
     * later view with the same name replaces an earlier one.
     */
    private final Map<String, String> views = new HashMap<String, String>();
    /**
     * Shared by every action this instance creates. newAction puts it back into each new
     * ActionContext, which is how session state carries over between requests.
     */
    private final Map<Object, Object> session = new HashMap<Object, Object>();
    /**
     * The class named by the name attribute of the first action element in the descriptor.
     * newAction instantiates it through create for each request.
     */
    private final Class<?> actionClass;

    /** A new world, with the plug-in's components created and its action registered. */
    public JiraExample() throws Exception {
        // The reset comes before seeding, so seedWorld's adds run against the registry as reset
        // leaves it.
        ComponentAccessor.reset();
        seedWorld();
        // getResourceAsStream gives null when atlassian-plugin.xml is not on this class loader's
        // classpath, and parse then throws instead of building a world.
        final Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getClassLoader().getResourceAsStream("atlassian-plugin.xml"));
        final NodeList components = descriptor.getElementsByTagName("component");
        for (int i = 0; i < components.getLength(); i++) {
            // Each component class is created in document order, and its constructor arguments
            // come from the registry. The created objects are not kept here.
            create(Class.forName(((Element) components.item(i)).getAttribute("class")));
        }
        // Only the first action element is read. If there is none, item(0) is null and the
        // getAttribute call on the next line throws NullPointerException.
        final Element action = (Element) descriptor.getElementsByTagName("action").item(0);
        // The name attribute holds the fully qualified class name that Class.forName loads.
        actionClass = Class.forName(action.getAttribute("name"));
        final NodeList actionViews = action.getElementsByTagName("view");
        for (int i = 0; i < actionViews.getLength(); i++) {
            final Element view = (Element) actionViews.item(i);
            // The text is trimmed so that whitespace around the path in the XML does not stop
            // view() from recognising a path ending in .vm.
            views.put(view.getAttribute("name"), view.getTextContent().trim());
        }
    }

    public static void main(String[] args) throws Exception {
        final JiraExample jira = new JiraExample();
        jira.login(args.length > 1 ? args[1] : "admin");
        // The three requests run in this order on one session: the default command renders the
        // first view, the upload request runs with a null command and carries the file, and the
        // import command runs last. The import step therefore sees whatever the upload step stored
        // in the session. printIssues then lists the issues that now exist.
        jira.print(jira.newAction("default", null));
        jira.print(jira.newAction(null, new File(args[0])));
        jira.print(jira.newAction("import", null));
        jira.printIssues();
    }

    public void login(String userName) {
        // Sets the logged-in user of the registry's authentication context. The actions created
        // afterwards run as that user.
        ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(ComponentAccessor.getUserUtil().getUser(userName));
    }

    /** The action for a new request in this session: its command and the CSV file it uploads, if any. */
    public ActionSupport newAction(String command, File upload) throws Exception {
        // A new ActionContext per request keeps request-level entries apart, while setSession
        // reinstates the single shared session map.
        ActionContext.setContext(new ActionContext());
        ActionContext.setSession(session);
        if (upload != null) {
            // Each upload gets a new temporary directory for the wrapper to save files in. 10 <<
            // 20 is 10,485,760 bytes, the maximum size passed to the wrapper.
            final File saveDir = Files.createTempDirectory("upload").toFile();
            ServletActionContext.setRequest(new MultiPartRequestWrapper(multipart(upload), saveDir.getPath(), 10 << 20));
        }
        // create fills the action's constructor parameters from the registry by their declared
        // types.
        final ActionSupport action = (ActionSupport) create(actionClass);
        action.setCommand(command);
        return action;
    }

    /** The view that the descriptor maps to the result, rendered; JIRA's own views by their name. */
    public String view(String result, ActionSupport action) {
        final String view = views.get(result);
        // A result with no mapped view, or a view that is not a Velocity template, is rendered as
        // a placeholder. For example, an unmapped "error" result gives "[error view: null]".
        if (view == null || !view.endsWith(".vm")) {
            return "[" + result + " view: " + view + "]";
        }
        // Starts from the default Velocity parameters for the logged-in user and adds the action,
        // so the template can reach it as $action.
        final Map<String, Object> params = JiraVelocityUtils.getDefaultVelocityParams(ComponentAccessor.getJiraAuthenticationContext());
        params.put("action", action);
        // Splits the path after its last slash into a directory without the leading character,
        // plus a file name. For "/templates/import/upload.vm", slash is 18, giving
        // "templates/import/" and "upload.vm". A path with no slash makes slash 0, and
        // substring(1, 0) then throws, so mapped .vm views must begin with a slash.
        final int slash = view.lastIndexOf('/') + 1;
        return ComponentAccessor.getVelocityManager().getEncodedBody(view.substring(1, slash), view.substring(slash), "UTF-8", params);
    }

    private void print(ActionSupport action) throws Exception {
        // execute's return value is the result name that view() looks up.
        System.out.println(view(action.execute(), action));
    }

    private static void printIssues() {
        // Due dates print with an English short month, so 5 January 2027 prints as 5/Jan/27.
        final SimpleDateFormat date = new SimpleDateFormat("d/MMM/yy", Locale.ENGLISH);
        for (MutableIssue issue : ComponentAccessor.getIssueManager().getIssueObjects()) {
            // A null parent id prints as "parent null". Otherwise the parent issue is looked up
            // only to print its key.
            final Long parentId = ComponentAccessor.getSubTaskManager().getParentId(issue.getId());
            final StringBuilder line = new StringBuilder(issue.getKey())
                    .append(" | project ").append(issue.getProjectObject().getKey())
                    .append(" | type ").append(issue.getIssueTypeObject())
                    .append(" | summary ").append(issue.getSummary())
                    .append(" | priority ").append(names(issue.getPriorityObject()))
                    .append(" | components ").append(names(issue.getComponents()))
                    .append(" | fix versions ").append(names(issue.getFixVersions()))
                    .append(" | affects versions ").append(names(issue.getAffectedVersions()))
                    .append(" | assignee ").append(issue.getAssignee())
                    .append(" | reporter ").append(issue.getReporterUser())
                    .append(" | watchers ").append(names(ComponentAccessor.getWatcherManager().getCurrentWatcherUsernames(issue.getId())))
                    .append(" | parent ").append(parentId == null ? null : ComponentAccessor.getIssueManager().getIssueObject(parentId).getKey())
                    .append(" | security ").append(names(issue.getSecurityLevel()))
                    .append(" | labels ").append(names(issue.getLabels()))
                    .append(" | due ").append(issue.getDueDate() == null ? null : date.format(issue.getDueDate()));
            // Custom fields are visited in the order getCustomFieldObjects returns them. Those
            // with no value on this issue are left off, so lines can differ in how many custom
            // fields they show.
            for (CustomField field : ComponentAccessor.getCustomFieldManager().getCustomFieldObjects()) {
                if (issue.getCustomFieldValue(field) != null) {
                    line.append(" | ").append(field.getName()).append(' ').append(names(issue.getCustomFieldValue(field)));
                }
            }
            System.out.println(line);
        }
    }

    /** Rows by their name, collections joined with ", ", anything else as it prints. */
    private static String names(Object value) {
        // Nested collections are flattened through the recursion. An empty collection gives the
        // empty string, and null falls through to String.valueOf, which gives "null".
        if (value instanceof GenericEntity) {
            return ((GenericEntity) value).getString("name");
        }
        if (value instanceof Collection) {
            final StringBuilder names = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                // The separator depends on whether anything has been written yet. An item whose
                // name is empty therefore adds no comma, so the items "" and "Core" give "Core".
                names.append(names.length() == 0 ? "" : ", ").append(names(item));
            }
            return names.toString();
        }
        return String.valueOf(value);
    }

    /** Creates the class through its declared constructor, private or not, with its arguments from the registry. */
    private static Object create(Class<?> type) throws Exception {
        // Takes whichever constructor getDeclaredConstructors lists first. The JDK specifies no
        // order for that array, so a class with several constructors has no fixed choice.
        final Constructor<?> constructor = type.getDeclaredConstructors()[0];
        // Makes non-public constructors callable, including those of private nested classes.
        constructor.setAccessible(true);
        final Class<?>[] types = constructor.getParameterTypes();
        final Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each parameter receives the registry's component of exactly that parameter type,
            // passed through as getComponentOfType returns it.
            args[i] = ComponentAccessor.getComponentOfType(types[i]);
        }
        return constructor.newInstance(args);
    }

    /** A request whose body uploads the file as the multipart field "file". */
    private static HttpServletRequest multipart(File file) throws Exception {
        final String boundary = "----upload" + System.nanoTime();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is a single part named "file" with the file's name and type text/csv, followed
        // by the closing boundary. The CSV bytes are copied unchanged, so the file's own encoding
        // passes through.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: text/csv\r\n\r\n").getBytes("UTF-8"));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
        // Only read() is implemented. It returns -1 once the buffered body is used up, as the
        // InputStream contract requires.
        final ServletInputStream stream = new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }
        };
        // The proxy answers three methods by name: the content type with the boundary, the length
        // of the built body, and the stream. Every other method returns null, and for a method
        // with a primitive return type the proxy then throws NullPointerException.
        return (HttpServletRequest) Proxy.newProxyInstance(JiraExample.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContentType":
                            return "multipart/form-data; boundary=" + boundary;
                        case "getContentLength":
                            return body.size();
                        case "getInputStream":
                            return stream;
                        default:
                            return null;
                    }
                });
    }

    /** The world that the README describes. */
    private static void seedWorld() {
        // ABC and XYZ share the component Core and the versions 1.0 and 2.0, and each also has
        // values the other lacks (UI, or Web and 3.0). The fixer and parser tests use these values
        // to match by name across projects.
        final Project abc = ComponentAccessor.getProjectManager().addProject("ABC", "Alpha");
        abc.addVersion("1.0");
        abc.addVersion("2.0");
        abc.addComponent("Core");
        abc.addComponent("UI");
        final Project xyz = ComponentAccessor.getProjectManager().addProject("XYZ", "Xylo");
        xyz.addVersion("1.0");
        xyz.addVersion("2.0");
        xyz.addVersion("3.0");
        xyz.addComponent("Core");
        xyz.addComponent("Web");

        final ConstantsManager constants = ComponentAccessor.getConstantsManager();
        final IssueType[] types = {constants.addIssueType("Bug", false), constants.addIssueType("Task", false),
            constants.addIssueType("Sub-task", true)};
        constants.addPriority("Blocker");
        final GenericValue major = constants.addPriority("Major");
        constants.addPriority("Minor");
        // The default priority property is set to Major's id, read from the row that addPriority
        // returns.
        ComponentAccessor.getApplicationProperties().setString("jira.constant.default.priority", major.getString("id"));

        final ApplicationUser admin = ComponentAccessor.getUserUtil().createUser("admin");
        final ApplicationUser bob = ComponentAccessor.getUserUtil().createUser("bob");
        final ApplicationUser amy = ComponentAccessor.getUserUtil().createUser("amy");
        final GroupManager groups = ComponentAccessor.getComponentOfType(GroupManager.class);
        // Every user joins jira-users, and only admin and bob also join jira-developers. These are
        // the groups the two security levels are granted to below.
        for (ApplicationUser user : new ApplicationUser[] {admin, bob, amy}) {
            groups.addUserToGroup(user.getName(), "jira-users");
        }
        groups.addUserToGroup("admin", "jira-developers");
        groups.addUserToGroup("bob", "jira-developers");

        final PermissionManager permissions = ComponentAccessor.getPermissionManager();
        final IssueSecurityLevelManager levels = ComponentAccessor.getIssueSecurityLevelManager();
        final IssueSecuritySchemeManager grants = ComponentAccessor.getComponentOfType(IssueSecuritySchemeManager.class);
        for (Project project : new Project[] {abc, xyz}) {
            ComponentAccessor.getIssueTypeSchemeManager().setIssueTypesForProject(project, types);
            // Each project gets Internal, added with true and granted to jira-developers, and
            // Public, added with false and granted to jira-users. The fixer test expects Internal
            // as the default level.
            grants.addEntity(levels.addSecurityLevel(project, "Internal", true), "group", "jira-developers");
            grants.addEntity(levels.addSecurityLevel(project, "Public", false), "group", "jira-users");
            // In both projects admin gets these six permissions, while bob and amy may only
            // browse. Bob may also create issues, but only in ABC.
            for (int permission : new int[] {Permissions.BROWSE, Permissions.CREATE_ISSUE, Permissions.ASSIGN_ISSUE,
                Permissions.ASSIGNABLE_USER, Permissions.MODIFY_REPORTER, Permissions.MANAGE_WATCHER_LIST}) {
                permissions.addPermission(permission, project, admin);
            }
            permissions.addPermission(Permissions.BROWSE, project, bob);
            permissions.addPermission(Permissions.BROWSE, project, amy);
        }
        // With a null project these are global grants: admin gets all four, and bob gets only bulk
        // change.
        for (int permission : new int[] {Permissions.ADMINISTER, Permissions.USE, Permissions.BULK_CHANGE, Permissions.SYSTEM_ADMIN}) {
            permissions.addPermission(permission, null, admin);
        }
        permissions.addPermission(Permissions.CREATE_ISSUE, abc, bob);
        permissions.addPermission(Permissions.BULK_CHANGE, null, bob);

        final CustomFieldManager customFields = ComponentAccessor.getCustomFieldManager();
        // Custom fields are created in the order Customer, Platforms, Tags, Found In, Score. The
        // function-provider test relies on this order when it reads index 4 as Score.
        final CustomField customer = customFields.createCustomField("Customer", new SelectCFType());
        customer.addOption("Acme");
        customer.addOption("Globex");
        final CustomField platforms = customFields.createCustomField("Platforms", new MultiSelectCFType());
        platforms.addOption("Linux");
        platforms.addOption("Mac");
        platforms.addOption("Windows");
        customFields.createCustomField("Tags", new LabelsCFType());
        customFields.createCustomField("Found In", new VersionCFType());
        customFields.createCustomField("Score", new NumberCFType());
        ComponentAccessor.getFieldScreenRendererFactory().addCreateScreenField(ComponentAccessor.getFieldManager().getOrderableField("summary"), true);
    }
}
