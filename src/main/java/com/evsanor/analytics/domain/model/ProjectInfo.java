/*
 * Serializable project record with id, name, app id, url, logo, access and time zone, plus a
 * nested Debug of per-platform activation and income ints.
 */
package com.evsanor.analytics.domain.model;

import java.io.Serializable;

public class ProjectInfo implements Serializable {
  public int id;
  public String project;
  public String appid;
  public String url;
  public String logo;
  public int accessable;
  public int timezone;
  public Debug debug;

  public class Debug implements Serializable{
    public int androidActivation;
    public int androidIncome;
    public int iosActivation;
    public int iosIncome;
    public int income;
    public int activation;
  }
}
