/*
 * A serializable contract for the setup of one data screen: a title, child providers that can form
 * a tree, dimensions, chart and table keys and table widths (each with a per-dimension overload),
 * and string arrays of paths, types, intervals and extra data.
 */
package com.evsanor.analytics.app.view.main.data.provider;

import com.evsanor.analytics.domain.model.main.Dimension;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface Provider extends Serializable{
    String getTitle ();
    List<Provider> getProviders ();
    Dimension[] getDimensions();
    String[] getChartKeys ();
    String[] getChartKeys (String selectedDimension);
    String[] getExtraData ();
    String[] getTableKeys ();
    String[] getTableKeys (String selectedDimension);
    int[] getTableWidths ();
    int[] getTableWidths (String selectedDimension);
    String[] getPaths();
    String[] getTypes();
    String[] getIntervals();
    Set<String> getExtraConfig();
}
