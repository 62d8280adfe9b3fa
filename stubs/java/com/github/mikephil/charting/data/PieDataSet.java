/* Stand-in for MPAndroidChart's PieDataSet (a renderer no registry serves). */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    public PieDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
