package com.belraria.jira.plugin.util;

import java.io.Reader;

/**
 * Reads separated values, one String[] per line, quoted fields unquoted. The parsing is
 * opencsv's.
 */
public class CSVReader extends au.com.bytecode.opencsv.CSVReader {

  public CSVReader(final Reader reader, final char separator, final char quote) {
    super(reader, separator, quote);
  }
}
