package com.evsanor.analytics.app.view.main.data.widget.chart;

import android.text.format.DateUtils;
import android.util.SparseArray;

import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a summary's chart data. A date series has an entry per row at the row's period counted
 * from the first row's (by the x date format: 5 hours, 3 months, 2 weeks, else days), holding the
 * period's start in ms, so a period without a row leaves a gap; any other series has an entry per
 * row at its index, holding the row's key. Rows without a value have no entry.
 */
public final class ChartDataFactory {

    private static final int[] COLORS = {0xFF2196F3, 0xFFFF9800};

    private ChartDataFactory() {
    }

    public static LineData buildDateLineData(String key, IndexDataSummary summary, int timeZone, int xDateFormat) {
        return new LineData(color(new LineDataSet(dateEntries(key, summary, timeZone, xDateFormat), key), 0));
    }

    /**
     * The key's bars with the "cost" series beside them.
     */
    public static BarData buildDateCostData(String key, IndexDataSummary summary, int timeZone, int xDateFormat) {
        return new BarData(color(new BarDataSet(dateEntries(key, summary, timeZone, xDateFormat), key), 0),
                color(new BarDataSet(dateEntries("cost", summary, timeZone, xDateFormat), "cost"), 1));
    }

    public static BarData buildDateBarData(String key, IndexDataSummary summary, int timeZone, int xDateFormat) {
        return new BarData(color(new BarDataSet(dateEntries(key, summary, timeZone, xDateFormat), key), 0));
    }

    public static LineData buildLineData(String key, IndexDataSummary summary, int timeZone) {
        return new LineData(color(new LineDataSet(rowEntries(key, summary), key), 0));
    }

    public static BarData buildBarData(String key, IndexDataSummary summary, int timeZone) {
        return new BarData(color(new BarDataSet(rowEntries(key, summary), key), 0));
    }

    public static PieData buildPieData(String key, IndexDataSummary summary, int timeZone) {
        return new PieData(color(new PieDataSet(rowEntries(key, summary), key), 0));
    }

    /**
     * The bars of the summary's extra table of the key, each of its rows a label and a value.
     */
    public static BarData buildHistogramData(String key, IndexDataSummary summary, int timeZone) {
        List<Entry> entries = new ArrayList<>();
        String[][] rows = summary.extra == null ? null : summary.extra.get(key);
        for (int i = 0; rows != null && i < rows.length; i++) {
            add(entries, i, rows[i][1], rows[i][0]);
        }
        return new BarData(color(new BarDataSet(entries, key), 0));
    }

    /**
     * A data set per selected spinner item (row index to its text): -1, the item of the chart's
     * key, gives that column over the rows; a row gives its values over the summary's columns.
     */
    public static BarData buildDimensionData(IndexDataSummary summary, SparseArray<String> keys) {
        List<BarDataSet> sets = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            String label = keys.valueAt(i);
            if (label != null) {
                List<Entry> entries = keys.keyAt(i) < 0 ? rowEntries(label, summary)
                        : columnEntries(summary, summary.data[keys.keyAt(i)], 1);
                sets.add(color(new BarDataSet(entries, label), sets.size()));
            }
        }
        return new BarData(sets.toArray(new BarDataSet[0]));
    }

    /**
     * A line per selected spinner item (the rows latest first, then the total) over the summary's
     * columns from the key's on (all but "key" when it has none), each entry holding its column.
     */
    public static LineData buildSummaryData(String key, IndexDataSummary summary, SparseArray<String> keys,
            int timeZone) {
        int first = Math.max(1, summary.index(key));
        List<LineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            int item = keys.keyAt(i);
            String[] row = item == summary.data.length ? summary.summary : summary.data[summary.data.length - 1 - item];
            if (keys.valueAt(i) != null && row != null) {
                sets.add(color(new LineDataSet(columnEntries(summary, row, first), keys.valueAt(i)), sets.size()));
            }
        }
        return new LineData(sets.toArray(new LineDataSet[0]));
    }

    private static List<Entry> dateEntries(String key, IndexDataSummary summary, int timeZone, int xDateFormat) {
        List<Entry> entries = new ArrayList<>();
        int column = summary.index(key);
        int keyColumn = summary.index("key");
        long first = summary.data.length == 0 ? 0 : Long.parseLong(summary.data[0][keyColumn]);
        for (String[] row : summary.data) {
            long time = Long.parseLong(row[keyColumn]);
            add(entries, period(time, timeZone, xDateFormat) - period(first, timeZone, xDateFormat),
                    column < 0 ? null : row[column], time);
        }
        return entries;
    }

    private static long period(long time, int timeZone, int xDateFormat) {
        switch (xDateFormat) {
            case 5:
                return time / DateUtils.HOUR_IN_MILLIS;
            case 3:
                return Calendars.INSTANCE.toMonth(time, timeZone);
            case 2:
                return Calendars.INSTANCE.toWeek(time, timeZone);
            default:
                return Calendars.INSTANCE.toDay(time, timeZone);
        }
    }

    private static List<Entry> rowEntries(String key, IndexDataSummary summary) {
        List<Entry> entries = new ArrayList<>();
        int column = summary.index(key);
        int keyColumn = summary.index("key");
        for (int i = 0; i < summary.data.length; i++) {
            add(entries, i, column < 0 ? null : summary.data[i][column], summary.data[i][keyColumn]);
        }
        return entries;
    }

    private static List<Entry> columnEntries(IndexDataSummary summary, String[] row, int first) {
        List<Entry> entries = new ArrayList<>();
        for (int i = first; i < summary.index.length; i++) {
            if (!"key".equals(summary.index[i])) {
                add(entries, entries.size(), row[i], summary.index[i]);
            }
        }
        return entries;
    }

    private static void add(List<Entry> entries, float x, String value, Object data) {
        if (value != null && !value.isEmpty()) {
            entries.add(new Entry(x, Float.parseFloat(value), data));
        }
    }

    private static <T extends DataSet<Entry>> T color(T set, int index) {
        set.setColor(COLORS[index % COLORS.length]);
        return set;
    }
}
