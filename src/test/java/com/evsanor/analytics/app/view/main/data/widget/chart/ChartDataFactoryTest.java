/*
 * Tests of ChartDataFactory's builders and ChartView, fed with IndexDataSummary tables built in
 * code. `entries` flattens one data set into its label followed by "x:y:data" for each entry, so a
 * whole series is checked with one string. `dates` builds date-keyed tables in which the second
 * row has no "active" value.
 */
package com.evsanor.analytics.app.view.main.data.widget.chart;

import android.util.SparseArray;

import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChartDataFactoryTest {

    /** 2025-06-16 00:00 at GMT+8, a Monday. */
    private static final long JUNE_16 = 1750003200000L;
    private static final long DAY = 86400000L;

    /** Each entry of the data set as "x:y:data". */
    private static String entries(ChartData<?> data, int set) {
        // x and y are cut to ints, and the entry's data object is appended through its `toString`.
        IDataSet<?> dataSet = data.getDataSetByIndex(set);
        StringBuilder text = new StringBuilder(dataSet.getLabel());
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            text.append(' ').append((int) entry.getX()).append(':').append((int) entry.getY()).append(':').append(entry.getData());
        }
        return text.toString();
    }

    /**
     * Each row is {time in ms, active, cost}. Active is 10 + i, except null in row 1, and cost is
     * always "1"; there is no summary row.
     */
    private static IndexDataSummary dates(long... times) {
        String[][] rows = new String[times.length][];
        for (int i = 0; i < times.length; i++) {
            rows[i] = new String[]{String.valueOf(times[i]), i == 1 ? null : String.valueOf(10 + i), "1"};
        }
        return new IndexDataSummary(new String[]{"key", "active", "cost"}, rows, null);
    }

    @Test
    public void aDateSeriesPutsEachRowAtItsPeriodFromTheFirstAndSkipsRowsWithoutValue() {
        IndexDataSummary days = dates(JUNE_16, JUNE_16 + DAY, JUNE_16 + 3 * DAY);
        // The row with null active is skipped, and x counts periods from the first row. With the
        // last argument 1, a row three days after the first gets x = 3.
        assertEquals("active 0:10:" + JUNE_16 + " 3:12:" + (JUNE_16 + 3 * DAY),
                entries(ChartDataFactory.buildDateLineData("active", days, 8, 1), 0));
        ChartData<?> cost = ChartDataFactory.buildDateCostData("active", days, 8, 1);
        // The cost series is the data set at index 1. It keeps all three rows, including the one
        // whose active value is null, because each row has a cost.
        assertEquals("cost 0:1:" + JUNE_16 + " 1:1:" + (JUNE_16 + DAY) + " 3:1:" + (JUNE_16 + 3 * DAY), entries(cost, 1));

        IndexDataSummary weeks = dates(JUNE_16, JUNE_16 + 6 * DAY, JUNE_16 + 14 * DAY);
        // With period argument 2, a row fourteen days after the first lands at x = 2.
        assertEquals("active 0:10:" + JUNE_16 + " 2:12:" + (JUNE_16 + 14 * DAY),
                entries(ChartDataFactory.buildDateBarData("active", weeks, 8, 2), 0));
        // 2025-06-01 and 2025-08-01 at GMT+8
        IndexDataSummary months = dates(1748707200000L, 0, 1753977600000L);
        // With period argument 3, June 1 to August 1 is two steps, so x = 2. The middle row's time
        // of 0 never shows, because its active value is null.
        assertEquals("active 0:10:1748707200000 2:12:1753977600000",
                entries(ChartDataFactory.buildDateBarData("active", months, 8, 3), 0));
    }

    @Test
    public void dimensionAndSummarySeriesFollowTheSpinnerItems() {
        // Two channel rows, plus a summary row with no key holding the totals 50 and 10.
        IndexDataSummary channels = new IndexDataSummary(new String[]{"key", "active", "newUser"},
                new String[][]{{"AppStore", "30", "4"}, {"TapTap", "20", "6"}}, new String[]{null, "50", "10"});
        // Key -1 makes a series of one column over the rows, with x per row and the row key as
        // data. Key 1 makes a series across row 1's value columns, with x per column and the
        // column name as data.
        SparseArray<String> keys = new SparseArray<>();
        keys.put(-1, "active");
        keys.put(1, "TapTap");
        ChartData<?> dimension = ChartDataFactory.buildDimensionData(channels, keys);
        assertEquals("active 0:30:AppStore 1:20:TapTap", entries(dimension, 0));
        assertEquals("TapTap 0:20:active 1:6:newUser", entries(dimension, 1));

        // the items: the rows latest first, then the total
        SparseArray<String> items = new SparseArray<>();
        // Item 0 gives 6, which is the TapTap row's newUser. Item 2, one past the two rows, gives
        // the summary value 10.
        items.put(0, "latest");
        items.put(2, "total");
        ChartData<?> summary = ChartDataFactory.buildSummaryData("newUser", channels, items, 8);
        assertEquals("latest 0:6:newUser", entries(summary, 0));
        assertEquals("total 0:10:newUser", entries(summary, 1));
        // For "average", the total series spans every value column: active 50 and newUser 10.
        assertEquals("total 0:50:active 1:10:newUser", entries(ChartDataFactory.buildSummaryData("average", channels, items, 8), 1));
    }

    @Test
    public void theAverageKeyOfNoKeysShowsTheDataAlreadySet() {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        // The data is set first, and `setChartKeys` is then called with no keys; the chart must
        // still show the "average" column of that data, as x 0, y 3, data "a".
        view.setData(2, new IndexDataSummary(new String[]{"key", "average"}, new String[][]{{"a", "3"}}, null), null);
        view.setChartKeys();
        assertEquals("average 0:3:a", entries(view.getChart().getData(), 0));
    }
}
