/*
 * Serializable filter condition: page, field id, path, type, title, operator and a list of values.
 */
package com.evsanor.analytics.domain.model.main;

import java.io.Serializable;
import java.util.List;

public class Filter implements Serializable {

  public String page;
  public String id;
  public String path;
  public String type;
  public String title;
  public String operator;
  public List<String> data;

}
