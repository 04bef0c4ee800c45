/*
 * Tests StringArrayParserImpl on small tables built from semicolon-separated lines, the first line
 * being the header, in a world freshly seeded by JiraExample. Each test runs as a named user and
 * reads the parser's general errors, field names, parsed rows or per-row errors.
 */
package com.belraria.jira.plugin.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.customfields.impl.SelectCFType;
import com.belraria.jira.example.JiraExample;
import com.belraria.jira.plugin.parse.StringArrayParser.IssueResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StringArrayParserImplTest {

  @Before
  public void setUp() throws Exception {
    new JiraExample();
  }

  @Test
  public void matchesHeadersAndSingleOptionsLoosely() {
    // Matching is loose: " abc " becomes ABC, "Task." becomes Task and "bloc" becomes Blocker. The
    // unknown Colour header and the header "--" are ignored, and "--" is named by its position as
    // column 8.
    final StringArrayParser parser = parse("admin", "Project Key;Type;Summary;Fix Version/s;Original Estimate;Priority;Colour;--",
        " abc ;Task.;One;2.0;60;bloc", "ABC;Bug;Two;;;Urgent");

    assertEquals(Arrays.asList("Ignored columns: Colour, [column 8]"), new ArrayList<String>(parser.getGeneralErrors()));
    assertEquals("[Project, Issue Type, Summary, Fix Version/s, Original Estimate, Priority]", Arrays.toString(parser.getFieldNames()));
    final IssueResult[] rows = parser.getResults();
    assertArrayEquals(new String[] {"ABC", "Task", "One", "2.0", "60", "Blocker"}, rows[0].getParsedData());
    assertEquals(0, rows[0].getErrors().size());
    assertEquals(Arrays.asList("Could not set Priority to 'Urgent'."), errors(rows[1]));
  }

  @Test
  public void reportsThePartsOfAValueThatDoNotFit() {
    // Of "Core, Kernel", only Core exists in ABC, so the cell keeps Core and the error lists the
    // rest in lower case. Both the "2h" estimate and the due date end up empty, which gives three
    // errors; the third is not checked here.
    final IssueResult row = parse("admin", "Project Key;Issue Type;Summary;Components;Remaining Estimate;Due Date",
        "ABC;Bug;One;Core, Kernel;2h;2027-01-05").getResults()[0];

    assertArrayEquals(new String[] {"ABC", "Bug", "One", "Core", "", ""}, row.getParsedData());
    final List<String> errors = errors(row);
    assertEquals(3, errors.size());
    assertEquals("Could not set Component to '[kernel]'.", errors.get(0));
    assertEquals("Cannot convert Remaining Estimate 2h to a number.", errors.get(1));
  }

  @Test
  public void assigneeAndReporterNeedPermissionsAndKnownUsers() {
    final String header = "Project Key;Issue Type;Summary;Assignee;Reporter";

    // bob has neither the assign nor the modify-reporter permission, and Ghost is not a user. amy
    // can only browse, so she can be neither assignee nor reporter. Errors from several rows are
    // joined in row order.
    assertEquals(Arrays.asList("Unknown user 'Ghost'", "You do not have permission to assign this issue",
        "You do not have permission to modify the reporter for this issue"),
        errors(parse("bob", header, "ABC;Bug;One;Ghost;admin").getResults()[0]));
    assertEquals(Arrays.asList("amy does not have permission be assigned this issue",
        "amy does not have permission be create this issue", "Unknown user 'ghost'"),
        errors(parse("admin", header, "ABC;Bug;Two;amy;amy").getResults()[0], parse("admin", header, "ABC;Bug;Three;;ghost").getResults()[0]));
  }

  @Test
  public void skipsACustomFieldWithoutContextAndReportsAValueItCannotHold() {
    // Region's context is limited to XYZ, so it is skipped on an ABC Bug, while Score, a number
    // field, rejects "high".
    ComponentAccessor.getCustomFieldManager().createCustomField("Region", new SelectCFType(),
        ComponentAccessor.getProjectManager().getProjectObjByKey("XYZ"));

    assertEquals(Arrays.asList("Skipping the Region field. It is not available on a Alpha Bug",
        "Could not set Score to 'high'. 'high' is an invalid number"),
        errors(parse("admin", "Project Key;Issue Type;Summary;Region;Score", "ABC;Bug;One;EMEA;high").getResults()[0]));
  }

  private static StringArrayParser parse(final String userName, final String... lines) {
    final String[][] table = new String[lines.length][];
    for (int i = 0; i < lines.length; i++) {
      // The limit of -1 keeps trailing empty fields, so "ABC;Bug;Two;;;Urgent" splits into six
      // cells and empty values still hold their columns.
      table[i] = lines[i].split(";", -1);
    }
    return new StringArrayParserImpl(table, ComponentAccessor.getUserUtil().getUser(userName));
  }

  private static List<String> errors(final IssueResult... rows) {
    final List<String> errors = new ArrayList<String>();
    for (IssueResult row : rows) {
      errors.addAll(row.getErrors());
    }
    return errors;
  }
}
