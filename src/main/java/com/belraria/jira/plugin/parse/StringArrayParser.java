package com.belraria.jira.plugin.parse;

import java.util.Collection;

/**
 * Parsing outcome: one result per issue plus errors not tied to any issue.
 */
public abstract interface StringArrayParser
{
	public static final String ISSUE = "issue";
	public static final String PKEY = "pkey";

	public abstract IssueResult[] getResults();

	public abstract Collection<String> getGeneralErrors();

	public abstract Object[] getFieldNames();

	public static abstract interface IssueResult
	{
		public abstract String[] getParsedData();

		public abstract Collection<String> getErrors();

		public abstract void save();

		public abstract String getIssueKey();
	}
}
