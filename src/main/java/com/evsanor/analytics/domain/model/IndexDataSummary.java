/*
 * Table of string rows whose column names sit in index, plus a summary row and optional extra
 * tables, config map and currency symbol. Lookups map a column name to its position, pick the
 * first row whose entry there matches, then read another named column from it; null keys and
 * values match null entries.
 */
package com.evsanor.analytics.domain.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class IndexDataSummary implements Serializable {
  public final String[] index;
  public final String[][] data;
  public final String[] summary;
  public final Map<String, String[][]> extra;
  public final Map<String, String> config;
  public final String currencySymbol;

  public IndexDataSummary(String[] index, String[][] data, String[] summary, Map<String, String[][]> extra, String currencySymbol, Map<String, String> config) {
    this.index = index;
    this.data = data;
    this.summary = summary;
    this.extra = extra;
    this.currencySymbol = currencySymbol;
    this.config = config;
  }

  /**
   * The short form leaves extra, currencySymbol and config null.
   */
  public IndexDataSummary(String[] index, String[][] data, String[] summary) {
    this.index = index;
    this.data = data;
    this.summary = summary;
    this.extra = null;
    this.currencySymbol = null;
    this.config = null;
  }

  /**
   * Returns the first matching position or -1; a miss, including a null index, also prints the
   * header and key to standard output.
   */
  public int index(String key) {
    if (index != null) {
      for (int i = 0, l = index.length; i < l; i++) {
        if (key == null) {
          if (index[i] == null) {
            return i;
          }
        } else if (key.equals(index[i])) {
          return i;
        }
      }
    }
    System.out.println("index[]=" + Arrays.toString(index) + "key = " + key);
    return -1;
  }

  /**
   * Skips null rows and rows too short for the column; e.g. index {"day","dau"}, rows
   * {{"1","5"},{"2","7"}} and ("day","2") give {"2","7"}.
   */
  public String[] get(String idKey, String idValue) {
    int col = index(idKey);
    if (data == null || col < 0) {
      return null;
    }
    if (idValue == null) {
      for (String[] datum : data) {
        if (datum != null && col < datum.length && datum[col] == null) {
          return datum;
        }
      }
    } else {
      for (String[] datum : data) {
        if (datum != null && col < datum.length && idValue.equals(datum[col])) {
          return datum;
        }
      }
    }
    return null;
  }
  /**
   * Continuing that example, dataKey "dau" gives "7"; a missing row or column yields null.
   */
  public String get(String idKey, String idValue, String dataKey) {
    String[] datum = get(idKey, idValue);
    int col = index(dataKey);
    return datum != null && col >= 0 && col < datum.length ? datum[col] : null;
  }
}
