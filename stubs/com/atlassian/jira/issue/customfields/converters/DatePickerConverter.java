// Stand-in for the JIRA API: reads dates in the date picker format d/MMM/yy.
package com.atlassian.jira.issue.customfields.converters;

import com.atlassian.jira.issue.customfields.impl.FieldValidationException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatePickerConverter {

    public Timestamp getTimestamp(String string) throws FieldValidationException {
        // Fixed format and locale, while JIRA uses its configured date picker format.
        final SimpleDateFormat format = new SimpleDateFormat("d/MMM/yy", Locale.ENGLISH);
        format.setLenient(false);
        try {
            return new Timestamp(format.parse(string).getTime());
        } catch (ParseException e) {
            throw new FieldValidationException("Invalid date format. Please enter the date in the format \"d/MMM/yy\".");
        }
    }
}
