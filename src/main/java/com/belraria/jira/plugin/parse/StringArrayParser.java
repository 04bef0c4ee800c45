/*
 * Describes the results of parsing string rows into issues: per-row parsed values, errors and
 * save, plus general errors and field names.
 */
package com.belraria.jira.plugin.parse;

import java.util.Collection;

public interface StringArrayParser
{
	public static final String ISSUE = "issue";
	public static final String PKEY = "pkey";

	IssueResult[] getResults();

	Collection<String> getGeneralErrors();

	Object[] getFieldNames();

	interface IssueResult
	{
		String[] getParsedData();

		Collection<String> getErrors();

		void save();

		String getIssueKey();
	}
}
