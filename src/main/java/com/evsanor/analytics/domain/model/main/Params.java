/*
 * Serializable query settings: a from-to range, granularity, interval, active date, dimension,
 * filters, position, platform and type, with project id and currency type fixed at construction.
 */
package com.evsanor.analytics.domain.model.main;

import java.io.Serializable;
import java.util.List;

public class Params implements Serializable {
  public long from, to;
  public String timeGranularity = "";
  public String interval;
  public String activeDate = "";

  public Dimension dimension;
  public List<Filter> filters;

  public int position;

  public Platform platform;

  public final String pid;
  public final String currencyType;

  public String type;

  public Params(String pid, String currencyType) {
    this.pid = pid;
    this.currencyType = currencyType;
  }
}
