/* Stand-in for MPAndroidChart's LineData (a renderer no registry serves). */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
