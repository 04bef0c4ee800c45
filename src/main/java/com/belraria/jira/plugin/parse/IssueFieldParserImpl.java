/*
 * Turns loosely written field names and text values into changes on a Jira MutableIssue, reporting
 * most problems as messages in the caller's errors collection. The constructor builds one lookup
 * map from every custom field name, stored in three normalized forms, plus the system field ids
 * passed in and some extra aliases; get normalizes a name the same way to find a field. set picks
 * a writer by system field id, or for custom fields by the field's type and whether it has
 * options. Option-valued fields go through the chooser classes at the end, which match text to
 * options by exact, normalized and substring comparison and then call an abstract set.
 */
package com.belraria.jira.plugin.parse;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.context.ProjectContext;
import com.atlassian.jira.issue.customfields.converters.DatePickerConverter;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.impl.LabelsCFType;
import com.atlassian.jira.issue.customfields.impl.MultiSelectCFType;
import com.atlassian.jira.issue.customfields.impl.VersionCFType;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.label.LabelParser;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.util.UserUtil;
import com.opensymphony.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class IssueFieldParserImpl implements IssueFieldParser
{
	/**
	 * Column read from priority and component GenericValues to get their display name.
	 */
	private static final String NAME = "name";
	private final FieldConfigSchemeManager fieldConfigSchemeManager;
	private final DatePickerConverter dateConverter;
	/**
	 * Keyed by normalized names and filled once by the constructor, so custom fields created after
	 * construction are not found by get.
	 */
	private final Map<String, Field> fields;
	private final CustomFieldManager customFieldManager;
	private final PermissionManager permissionManager;
	private final ConstantsManager constantsManager;
	private final UserUtil userUtil;
	private final FieldManager fieldManager;

	/**
	 * Takes system field ids such as "summary" or "fixVersions"; the managers must be assigned
	 * before mapFields runs, because it reads customFieldManager and fieldManager.
	 */
	public IssueFieldParserImpl( final String... allowedSystemFields )
	{
		this.fieldConfigSchemeManager = ComponentAccessor
				.getComponentOfType( FieldConfigSchemeManager.class );
		this.dateConverter = ComponentAccessor
				.getComponentOfType( DatePickerConverter.class );
		this.customFieldManager = ComponentAccessor.getCustomFieldManager();
		this.permissionManager = ComponentAccessor.getPermissionManager();
		this.constantsManager = ComponentAccessor.getConstantsManager();
		this.userUtil = ComponentAccessor.getUserUtil();
		this.fieldManager = ComponentAccessor.getFieldManager();
		this.fields = mapFields( allowedSystemFields );
	}

	/**
	 * Tries the same three forms mapFields stores, from least to most normalized; null or no hit
	 * gives null. Example: "Fix Versions" misses as "fix versions", misses as "fixversions", then
	 * hits "fixversion", the key strip("fixVersions") stored.
	 */
	@Override
	public final Field get( final String name )
	{
		if (name == null)
			return null;
		final String nameLower = name.toLowerCase();
		Field field = this.fields.get( nameLower );
		if (field != null)
			return field;
		final String nameLowerWordChars = toWordChars( nameLower );
		field = this.fields.get( nameLowerWordChars );
		if (field != null)
			return field;
		return this.fields.get( toSingular( nameLowerWordChars ) );
	}

	/**
	 * Full normalization used for both stored keys and looked-up names: "Story Points" becomes
	 * "storypoint".
	 */
	public static String strip( final String string )
	{
		if (string == null)
			return null;
		return toSingular( toWordChars( string.toLowerCase() ) );
	}

	/**
	 * \W already covers whitespace; the underscore is listed because it counts as a word
	 * character. "due_date-x" becomes "duedatex".
	 */
	private static String toWordChars( final String string )
	{
		return string.replaceAll( "[\\s\\W_]", "" );
	}

	/**
	 * Drops just one trailing "s", with no other plural rules, so "status" becomes "statu";
	 * lookups still line up because both sides pass through it.
	 */
	private static String toSingular( final String string )
	{
		if (string == null)
			return null;
		if (string.endsWith( "s" ))
			return string.substring( 0, string.length() - 1 );
		return string;
	}

	/**
	 * Fields whose id is not listed here and that are not custom fields are ignored without an
	 * error. Summary and description take the value as given; labels pass a null custom field so
	 * the system labels are written.
	 */
	@Override
	public final void set( final MutableIssue issue, final Field field, final String value,
			final Collection<String> errors, final User loggedInUser )
	{
		if ("components".equals( field.getId() ))
			setComponent( issue, value, errors );
		else if ("fixVersions".equals( field.getId() ))
			setFixVersion( issue, value, errors );
		else if ("versions".equals( field.getId() ))
			setAffectsVersion( issue, value, errors );
		else if ("priority".equals( field.getId() ))
			setPriority( issue, value, errors );
		else if ("timetracking".equals( field.getId() ))
			setOriginalEstimate( issue, value, errors );
		else if ("timeestimate".equals( field.getId() ))
			setRemainingEstimate( issue, value, errors );
		else if ("duedate".equals( field.getId() ))
			setDueDate( issue, value, errors );
		else if ("summary".equals( field.getId() ))
			issue.setSummary( value );
		else if ("description".equals( field.getId() ))
			issue.setDescription( value );
		else if ("issuetype".equals( field.getId() ))
			setIssueType( issue, value, errors );
		else if ("assignee".equals( field.getId() ))
			setAssignee( issue, value, errors, loggedInUser );
		else if ("reporter".equals( field.getId() ))
			setReporter( issue, value, errors, loggedInUser );
		else if ("labels".equals( field.getId() ))
			setLabels( issue, null, value );
		else if (field instanceof CustomField)
			setCustomField( issue, (CustomField) field, value, errors );
	}

	/**
	 * Later puts overwrite earlier ones, so a system field key or alias equal to a custom field's
	 * normalized name replaces that custom field, and custom fields sharing a normalized name
	 * leave the last one iterated. A custom field "Sprints" is stored under "sprints", "sprints"
	 * and "sprint".
	 */
	private Map<String, Field> mapFields( final String[] allowedSystemFields )
	{
		final Map<String, Field> fieldMap = new HashMap<String, Field>();
		for (final CustomField field : this.customFieldManager.getCustomFieldObjects())
		{
			final String name = field.getName();
			final String nameLower = name.toLowerCase();
			final String nameWordChars = toWordChars( nameLower );
			fieldMap.put( nameLower, field );
			fieldMap.put( nameWordChars, field );
			fieldMap.put( toSingular( nameWordChars ), field );
		}

		for (final String id : allowedSystemFields)
		{
			final Field field = this.fieldManager.getField( id );
			// strip turns "fixVersions" into "fixversion" and "versions" into "version", which is
			// why the aliases below cover the other spellings.
			fieldMap.put( strip( id ), field );
			if ("timetracking".equals( id ))
				fieldMap.put( "originalestimate", field );
			else if ("timeestimate".equals( id ))
			{
				fieldMap.put( "remainingestimate", field );
				fieldMap.put( "estimate", field );
			}
			else if ("versions".equals( id ))
				fieldMap.put( "versions", field );
			else if ("fixVersions".equals( id ))
			{
				fieldMap.put( "fixfor", field );
				fieldMap.put( "fixforversion", field );
			}
		}

		// Added whatever system fields were allowed; set then handles it through its "issuetype"
		// id.
		fieldMap.put( "type", fieldManager.getField("issuetype") );
		return fieldMap;
	}

	/**
	 * A null relevant config means the field is not configured for this issue's project and type,
	 * so it is skipped with a message. A null options result marks a non-option field: labels, or
	 * a single value converted from text. Version is checked before MultiSelect, and any other
	 * option field is treated as a single select.
	 */
	private void setCustomField( final MutableIssue issue, final CustomField customField,
			final String value, final Collection<String> errors )
	{
		final FieldConfig fieldConfig = this.fieldConfigSchemeManager.getRelevantConfig( issue,
				customField );
		if (fieldConfig == null)
		{
			errors.add( "Skipping the " + customField.getName() + " field. It is not available on a "
					+ issue.getProjectObject().getName() + " " + issue.getIssueTypeObject().getName() );
			return;
		}

		// Options are read for the issue's project context.
		final JiraContextNode context = new ProjectContext( issue.getProjectObject().getId() );
		final Options options = customField.getOptions( null, fieldConfig, context );
		if (options == null && customField.getCustomFieldType() instanceof LabelsCFType)
			setLabels( issue, customField, value );
		else if (options == null)
			setSingleValueCustomField( issue, customField, value, errors );
		else if (customField.getCustomFieldType() instanceof VersionCFType)
			setVersionCustomField( issue, customField, value, (Collection) options, errors );
		else if (customField.getCustomFieldType() instanceof MultiSelectCFType)
			setMultiSelectCustomField( issue, customField, options, value, errors );
		else
			setSelectCustomField( issue, customField, value, options, errors );
	}

	/**
	 * Matches a comma or semicolon separated list against the field's version options by name and
	 * stores the matched versions as the value.
	 */
	private static void setVersionCustomField( final MutableIssue issue,
			final CustomField customField, final String value, final Collection<Version> options,
			final Collection<String> errors )
	{
		new AbsVersionChooser( customField.getName(), options, errors )
		{
			@Override
			protected void set( final Collection<Version> values )
			{
				issue.setCustomFieldValue( customField, values );
			}
		}.findAndSave( value );
	}

	/**
	 * Stores the single Option whose display value best matches the text.
	 */
	private static void setSelectCustomField( final MutableIssue issue,
			final CustomField customField, final String value, final Collection<Option> options,
			final Collection<String> errors )
	{
		new AbsSingleOptionChooser<Option>( customField.getName(), options, errors )
		{
			@Override
			protected void set( final Option option )
			{
				issue.setCustomFieldValue( customField, option );
			}

			@Override
			protected String toString( final Option option )
			{
				return option.getValue();
			}
		}.findAndSave( value );

	}

	/**
	 * Stores every matched Option as a collection; convert is the identity, so the stored values
	 * are the options themselves.
	 */
	private static void setMultiSelectCustomField( final MutableIssue issue,
			final CustomField customField, final Collection<Option> options, final String value,
			final Collection<String> errors )
	{
		new AbsMultiOptionChooser<Option, Option>( customField.getName(), options, errors )
		{
			@Override
			protected void set( final Collection<Option> values )
			{
				issue.setCustomFieldValue( customField, values );
			}

			@Override
			protected Option convert( final Option option )
			{
				return option;
			}

			@Override
			protected String toString( final Option option )
			{
				return option.getValue();
			}
		}.findAndSave( value );
	}

	/**
	 * The field type converts the text. A FieldValidationException leaves object null and its
	 * message is appended; a null result without an exception gives the same error with an empty
	 * suffix, e.g. "Could not set Story Points to 'abc'. ".
	 */
	private static void setSingleValueCustomField( final MutableIssue issue,
			final CustomField customField, final String value, final Collection<String> errors )
	{
		String message = "";
		Object object = null;
		try
		{
			object = customField.getCustomFieldType().getSingularObjectFromString( value );
		}
		catch (final FieldValidationException ex)
		{
			message = ex.getLocalizedMessage();
		}

		if (object == null)
			errors.add( "Could not set " + customField.getName() + " to '" + value + "'. " + message );
		else
			issue.setCustomFieldValue( customField, object );
	}

	/**
	 * Matches against the name column of the priorities from ConstantsManager and stores the
	 * GenericValue.
	 */
	private void setPriority( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		new AbsSingleOptionChooser<GenericValue>( "Priority", this.constantsManager.getPriorities(),
				errors )
		{
			@Override
			protected void set( final GenericValue option )
			{
				issue.setPriority( option );
			}

			@Override
			protected String toString( final GenericValue option )
			{
				return option.getString( NAME );
			}
		}.findAndSave( value );
	}

	/**
	 * Candidates are every issue type from ConstantsManager, with no filtering by project; the
	 * match is stored by id.
	 */
	private void setIssueType( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		new AbsSingleOptionChooser<IssueType>( "Issue Type",
				this.constantsManager.getAllIssueTypeObjects(), errors )
		{
			@Override
			protected void set( final IssueType option )
			{
				issue.setIssueTypeId( option.getId() );
			}

			@Override
			protected String toString( final IssueType option )
			{
				return option.getName();
			}
		}.findAndSave( value );
	}

	/**
	 * Needs both that the logged-in user may assign and that the named user is assignable. The
	 * name is lower-cased before lookup. A null value throws inside the try and is reported
	 * through toString().
	 */
	private void setAssignee( final MutableIssue issue, final String value,
			final Collection<String> errors, final User loggedInUser )
	{
		try
		{
			final String userStr = value.toLowerCase();
			final boolean permission = this.permissionManager.hasPermission(
					Permissions.ASSIGN_ISSUE, issue, loggedInUser );
			final boolean userExists = this.userUtil.userExists( userStr );
			// When both checks fail, both messages are added.
			if (permission && userExists)
			{
				final User assignee = this.userUtil.getUser( userStr );
				// A second check on the target user, separate from the logged-in user's right to
				// assign.
				if (this.permissionManager.hasPermission( Permissions.ASSIGNABLE_USER, issue,
						assignee ))
					issue.setAssignee( assignee );
				else
					errors.add( userStr
							+ " does not have permission be assigned this issue" );
			}
			else
			{
				if (!userExists)
					errors.add( "Unknown user '" + value + "'" );
				if (!permission)
					errors.add( "You do not have permission to assign this issue" );
			}
		}
		catch (final Exception e)
		{
			errors.add( e.toString() );
		}
	}

	/**
	 * The logged-in user may always name themselves; anyone else needs MODIFY_REPORTER. The new
	 * reporter must also be able to create the issue. Both failures can be reported together.
	 */
	private void setReporter( final MutableIssue issue, final String value,
			final Collection<String> errors, final User loggedInUser )
	{
		try
		{
			final String userStr = value.toLowerCase();
			final boolean userExists = this.userUtil.userExists( userStr );
			if (userExists)
			{
				final User reporter = this.userUtil.getUser( userStr );
				final boolean permission = this.permissionManager.hasPermission(
						Permissions.MODIFY_REPORTER, issue, loggedInUser ) || reporter.equals( loggedInUser );
				
				// Checked for the new reporter, not the logged-in user.
				final boolean cancreate = this.permissionManager.hasPermission(Permissions.CREATE_ISSUE, issue, reporter);
				if (permission && cancreate)
					issue.setReporter( reporter );
				else
				{
					if(!cancreate)
					{
						errors.add( userStr
							+ " does not have permission be create this issue" );
					}
					if(!permission)
					{
						errors.add( "You do not have permission to modify the reporter for this issue" );						
					}
				}
			}
			else
				errors.add( "Unknown user '" + value + "'" );
		}
		catch (final Exception e)
		{
			errors.add( e.toString() );
		}
	}

	/**
	 * A null or blank value leaves the labels as they were rather than clearing them; otherwise
	 * the parsed set replaces the whole value, on the custom field if given or else on the system
	 * labels.
	 */
	private static void setLabels( final MutableIssue issue, final CustomField customField,
			final String value )
	{
		if (value == null || value.trim().isEmpty())
			return;
		final Set<Label> labelSet = LabelParser.buildFromString( value );
		if (customField != null)
			issue.setCustomFieldValue( customField, labelSet );
		else
			issue.setLabels( labelSet );
	}

	/**
	 * Candidates are the versions of the issue's project; the value may list several, split on
	 * commas or semicolons.
	 */
	private static void setFixVersion( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		new AbsVersionChooser( "Fix Version", issue.getProjectObject().getVersions(), errors )
		{
			@Override
			protected void set( final Collection<Version> values )
			{
				issue.setFixVersions( values );
			}
		}.findAndSave( value );
	}

	/**
	 * Same matching as the fix version writer, written to affected versions instead.
	 */
	private static void setAffectsVersion( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		new AbsVersionChooser( "Affects Version", issue.getProjectObject().getVersions(), errors )
		{
			@Override
			protected void set( final Collection<Version> values )
			{
				issue.setAffectedVersions( values );
			}
		}.findAndSave( value );
	}

	/**
	 * Matches names from the issue's project components; several may be given, separated by commas
	 * or semicolons.
	 */
	private static void setComponent( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		new AbsMultiOptionChooser<GenericValue, GenericValue>( "Component", issue.getProjectObject()
				.getComponents(), errors )
		{
			@Override
			protected void set( final Collection<GenericValue> values )
			{
				issue.setComponents( values );
			}

			@Override
			protected GenericValue convert( final GenericValue option )
			{
				return option;
			}

			@Override
			protected String toString( final GenericValue option )
			{
				return option.getString( NAME );
			}
		}.findAndSave( value );
	}

	/**
	 * Only plain digit strings pass, so "90" is stored as 90 while "2h" or "1.5" are reported; no
	 * unit conversion is done.
	 */
	private static void setOriginalEstimate( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		if (value.matches( "\\d+" ))
		{
			issue.setOriginalEstimate( new Long( value ) );
		}
		else
		{
			errors.add( "Cannot convert Original Estimate " + value + " to a number." );
		}
	}

	/**
	 * Same digit-only rule as the original estimate, written to the remaining estimate.
	 */
	private static void setRemainingEstimate( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		if (value.matches( "\\d+" ))
		{
			issue.setEstimate( new Long( value ) );
		}
		else
		{
			errors.add( "Cannot convert Remaining Estimate " + value + " to a number." );
		}
	}

	/**
	 * The date picker converter parses the text; on failure its message is added and the due date
	 * is left unchanged.
	 */
	private void setDueDate( final MutableIssue issue, final String value,
			final Collection<String> errors )
	{
		try
		{
			issue.setDueDate( this.dateConverter.getTimestamp( value ) );
		}
		catch (final FieldValidationException e)
		{
			errors.add( e.getLocalizedMessage() );
		}
	}

	/**
	 * Shared fuzzy-matching base; subclasses supply toString, the display text each option is
	 * compared by.
	 */
	private static abstract class AbsOptionChooser<O>
	{
		protected abstract String toString( O option );

		/**
		 * A non-null option is returned unchanged. Otherwise the stripped value is looked up, then
		 * every key containing it or contained in it competes, the longest display text winning;
		 * this can replace the exact hit. Example: keys "major" and "majorbug", value "major": the
		 * exact hit "Major" (length 5) loses to "Major Bug" (length 9). A value that strips to
		 * empty, such as "--", is contained in every key. Ties keep the first one met in HashMap
		 * order.
		 */
		protected final O find( O option, final String valueLower,
				final Map<String, O> optionsLowerStripped )
		{
			O out = option;
			if (out == null)
			{
				final String stripped = strip( valueLower );
				out = optionsLowerStripped.get( stripped );
				for (final Map.Entry<String, O> entry : optionsLowerStripped.entrySet())
					if ((stripped.contains( entry.getKey() ) || entry.getKey().contains( stripped ))
							&& (out == null || toString( entry.getValue() ).length() > toString( out )
									.length()))
						out = entry.getValue();
			}

			return out;
		}
	}

	/**
	 * Picks one option for a single-valued field and either calls set once or adds one error.
	 */
	private static abstract class AbsSingleOptionChooser<O> extends AbsOptionChooser<O>
	{
		private final Collection<String> errors;
		private final Collection<O> options;
		private final String fieldName;

		protected AbsSingleOptionChooser( final String fieldName, final Collection<O> options,
				final Collection<String> errors )
		{
			this.errors = errors;
			this.options = options;
			this.fieldName = fieldName;
		}

		/**
		 * Stages run in order and stop at the first hit: case-insensitive equality, then word
		 * characters only, then singular, then find's stripped and substring match. The loop stops
		 * at an exact match, so the maps hold only options seen before it, but they are then
		 * unused. Options with equal normalized keys overwrite each other, the later one kept.
		 * Example: "High!" misses "High" exactly but matches as "high" in word characters. A value
		 * TextUtils.stringSet rejects skips matching and yields the error.
		 */
		protected final void findAndSave( final String value )
		{
			O option = null;
			if (TextUtils.stringSet( value ))
			{
				final String valueLower = value.toLowerCase();
				final int size = this.options.size();
				final Map<String, O> optionsLowerWordChars = new HashMap<String, O>( size );
				final Map<String, O> optionsLowerSingular = new HashMap<String, O>( size );
				final Map<String, O> optionsLowerStripped = new HashMap<String, O>( size );
				for (final Iterator<O> it = this.options.iterator(); option == null && it.hasNext();)
				{
					final O possibleOption = it.next();
					final String optionLower = toString( possibleOption ).toLowerCase();
					if (optionLower.equalsIgnoreCase( valueLower ))
						option = possibleOption;
					else
					{
						final String optionLowerStripped = strip( optionLower );
						optionsLowerStripped.put( optionLowerStripped, possibleOption );

						final String optionLowerSingular = toSingular( optionLower );
						optionsLowerSingular.put( optionLowerSingular, possibleOption );

						final String optionLowerWordChars = toWordChars( optionLower );
						optionsLowerWordChars.put( optionLowerWordChars, possibleOption );
					}
				}

				if (option == null)
					option = optionsLowerWordChars.get( toWordChars( valueLower ) );
				if (option == null)
					option = optionsLowerSingular.get( toSingular( valueLower ) );
				if (option == null)
					option = find( option, valueLower, optionsLowerStripped );
			}
			if (option == null)
				this.errors.add( "Could not set " + this.fieldName + " to '" + value + "'." );
			else
				set( option );
		}

		protected abstract void set( O option );
	}

	/**
	 * Matches a list of values; O is the option type compared, F the type handed to set after
	 * convert.
	 */
	private static abstract class AbsMultiOptionChooser<O, F> extends AbsOptionChooser<O>
	{
		private final Collection<String> errors;
		private final Collection<O> options;
		private final String fieldName;

		protected AbsMultiOptionChooser( final String fieldName, final Collection<O> options,
				final Collection<String> errors )
		{
			this.errors = errors;
			this.options = options;
			this.fieldName = fieldName;
		}

		/**
		 * The value is lower-cased, split on commas or semicolons with surrounding whitespace, and
		 * de-duplicated by a HashSet, so the found list follows set order rather than input order.
		 * Iteration runs over a copy so matched or empty entries can be removed; what remains is
		 * the unmatched part. Matches are saved even if some entries fail. Example: "v1, v2;
		 * bogus" saves v1 and v2 and adds "Could not set Fix Version to '[bogus]'.". An empty
		 * value leaves only "" which is removed, so neither set nor an error happens.
		 */
		protected final void findAndSave( final String value )
		{
			final int size = this.options.size();
			final Map<String, O> optionsLower = new HashMap<String, O>( size );
			final Map<String, O> optionsLowerStripped = new HashMap<String, O>( size );
			for (final O option : this.options)
			{
				final String lower = toString( option ).toLowerCase();
				optionsLower.put( lower, option );
				optionsLowerStripped.put( strip( lower ), option );
			}
			final Collection<String> values = new HashSet<String>( Arrays.asList( value.toLowerCase()
					.split( "\\s*[,;]\\s*" ) ) );
			final Collection<F> found = new ArrayList<F>( values.size() );
			for (final String single : new ArrayList<String>( values ))
			{
				if (TextUtils.stringSet( single ))
				{
					// An exact lower-case name hit is passed to find, which then returns it
					// unchanged; only a miss goes to fuzzy matching.
					final O option = optionsLower.get( single );
					final O o = find( option, single, optionsLowerStripped );
					if (o != null)
					{
						values.remove( single );
						found.add( convert( o ) );
					}
				}
				else
				{
					values.remove( single );
				}
			}
			// When nothing matched, set is not called and the field keeps its current value.
			if (!found.isEmpty())
				set( found );
			if (!values.isEmpty())
				this.errors.add( "Could not set " + this.fieldName + " to '" + values + "'." );
		}

		protected abstract void set( Collection<F> values );

		protected abstract F convert( O option );
	}

	/**
	 * Fixes both type parameters to Version, compared by name and stored unchanged, so subclasses
	 * only write set.
	 */
	private static abstract class AbsVersionChooser extends AbsMultiOptionChooser<Version, Version>
	{
		AbsVersionChooser( final String fieldName, final Collection<Version> versions,
				final Collection<String> errors )
		{
			super( fieldName, versions, errors );
		}

		@Override
		protected final Version convert( final Version option )
		{
			return option;
		}

		@Override
		protected final String toString( final Version object )
		{
			return object.getName();
		}
	}
}
