package com.evsanor.analytics.app.view.main.overview;

import android.text.format.DateUtils;

import com.evsanor.analytics.app.view.main.DataLabels;
import com.evsanor.analytics.domain.model.IndexDataSummary;

/**
 * One key's values over a range beside those of the period before it, point by point, with the
 * range's time labels in the project's zone: "HH:mm" for points an hour apart, else "yyyy/MM/dd".
 */
public class ChartData {

    public final String key;
    public final String[] labels;
    public final float[] values;
    public final float[] formerValues;

    private ChartData(String key, String[] labels, float[] values, float[] formerValues) {
        this.key = key;
        this.labels = labels;
        this.values = values;
        this.formerValues = formerValues;
    }

    /**
     * The key's column of each table, its rows keyed by their start in ms.
     */
    public static ChartData build(String key, IndexDataSummary summary, IndexDataSummary former, int timeZone) {
        String[][] rows = summary.data;
        boolean hourly = rows.length > 1 && Long.parseLong(rows[1][0]) - Long.parseLong(rows[0][0]) < DateUtils.DAY_IN_MILLIS;
        String[] labels = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            labels[i] = DataLabels.time(Long.parseLong(rows[i][0]), hourly ? 5 : 1, timeZone);
        }
        return new ChartData(key, labels, column(summary, key), column(former, key));
    }

    private static float[] column(IndexDataSummary summary, String key) {
        int column = summary.index(key);
        float[] values = new float[summary.data.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.parseFloat(summary.data[i][column]);
        }
        return values;
    }
}
