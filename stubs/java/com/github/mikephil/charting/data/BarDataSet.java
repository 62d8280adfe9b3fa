/* Stand-in for MPAndroidChart's BarDataSet (a renderer no registry serves). */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<Entry> {
    public BarDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
