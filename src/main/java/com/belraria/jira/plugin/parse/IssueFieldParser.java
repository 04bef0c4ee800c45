/*
 * Contract for finding a field by a loosely written name and writing a text value into that field
 * of an issue, with problems reported through errors.
 */
package com.belraria.jira.plugin.parse;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;

import java.util.Collection;

public interface IssueFieldParser
{
	Field get( String name );

	void set( MutableIssue issue, Field field, String value, Collection<String> errors, User loggedInUser );
}
