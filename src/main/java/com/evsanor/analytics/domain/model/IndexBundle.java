/*
 * Groups an Organization, a list of Projects and an IndexDataSummary held as predictions.
 */
package com.evsanor.analytics.domain.model;

import java.util.List;

public class IndexBundle {
  public Organization organization;
  public List<Project> projects;
  public IndexDataSummary predictions;
}
