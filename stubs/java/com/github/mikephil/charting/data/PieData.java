/* Stand-in for MPAndroidChart's PieData (a renderer no registry serves). */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet... dataSets) {
        super(dataSets);
    }
}
