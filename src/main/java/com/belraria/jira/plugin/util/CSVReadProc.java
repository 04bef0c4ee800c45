package com.belraria.jira.plugin.util;

/** Callback for processing CSV rows */
public interface CSVReadProc {
  /** Object creation/processing step */
  void procRow(int rowNumber, String... cols); 
}
