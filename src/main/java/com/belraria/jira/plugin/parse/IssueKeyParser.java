/*
 * Pulls issue keys out of free text and resolves them to issues a user may browse. The constructor
 * upper-cases the text and keeps every match in order, duplicates included, so "see abc-12 and
 * XY-3" gives ABC-12 and XY-3. findFirstIssue returns the first key that resolves, and toIssues
 * resolves all of them, reporting the rest through ignored.
 */
package com.belraria.jira.plugin.parse;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IssueKeyParser
{
  /**
   * Letters, a dash, digits; a match takes all letters before the dash, so "xabc-12" yields
   * XABC-12, and "ABC-12X" yields ABC-12.
   */
  private static final String REG_EX = "[A-Z]+-[0-9]+";
  private final PermissionManager security;
  private final IssueManager issueManager;
  private final Collection<String> keys = new ArrayList<String>();

  public IssueKeyParser( final String string )
  {
    this.security = ComponentAccessor.getPermissionManager();
    this.issueManager = ComponentAccessor.getIssueManager();
    if ( string != null )
    {
      final Pattern pattern = Pattern.compile( REG_EX );
      final Matcher matcher = pattern.matcher( string.toUpperCase() );
      while ( matcher.find() )
        this.keys.add( matcher.group() );
    }
  }

  public String[] get()
  {
    return this.keys.toArray( new String[ this.keys.size() ] );
  }

  public MutableIssue findFirstIssue( final User user )
  {
    MutableIssue out = null;
    // The update clause fetches the next key's issue after each check, so the loop ends once an
    // issue is found or keys run out; no keys gives null.
    for ( final Iterator<String> ii = this.keys.iterator(); ii.hasNext() && out == null; out = getIssue( ii.next(), user ))
      ;
    return out;
  }

  /**
   * Keeps key order; ignored may be null, otherwise it receives keys that do not exist or are not
   * browsable.
   */
  public MutableIssue[] toIssues( final User user, final Collection<String> ignored )
  {
    final Collection<MutableIssue> issues = new ArrayList<MutableIssue>( this.keys.size() );
    for ( final String key : this.keys )
    {
      final MutableIssue issue = getIssue( key, user );
      if ( issue != null )
        issues.add( issue );
      else if ( ignored != null )
        ignored.add( key );
    }
    return issues.toArray( new MutableIssue[ issues.size() ] );
  }

  private MutableIssue getIssue( final String key, final User user )
  {
    MutableIssue issue = this.issueManager.getIssueObject( key );
    // A null user skips the browse permission check, so any existing issue is returned.
    if ( issue != null && user != null && !this.security.hasPermission( Permissions.BROWSE, issue, user ) )
      issue = null;
    return issue;
  }
}
