package com.belraria.jira.plugin.util;

import java.util.HashMap;

/**
 * Eases creating a map with a single initial entry.
 * 
 */
public class EasyMap<K, V> extends HashMap<K, V> {
  private static final long serialVersionUID = 1L;
  /** You can add more later */
  public EasyMap(final K key, final V value) {
    // Starts with capacity 1 and grows normally as more entries are put.
    super(1);
    put(key, value);
  }
}
