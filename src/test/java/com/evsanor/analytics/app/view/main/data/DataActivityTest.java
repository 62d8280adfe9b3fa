/*
 * Robolectric tests of the data screen for project p1, checked against sums computed straight from
 * the stub data file. open() starts DataActivity through Navigator.navigateToFilter from a blank
 * host and builds it from the intent the host recorded. Its provider key picks which pages and
 * controls appear. Each test changes one input, such as a dimension, platform, date range or
 * filter list. It then polls the first page's table until a cell equals the matching sum, and
 * polls the tracker records for the event the change logs.
 */
package com.evsanor.analytics.app.view.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.app.view.main.data.page.DayActiveDetailActivity;
import com.evsanor.analytics.app.view.main.data.widget.TableView;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartView;
import com.evsanor.analytics.app.view.main.filter.FilterActivity;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static com.evsanor.analytics.app.view.main.data.page.DayActiveDetailActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    /** 2025-06-09 00:00 and 2025-06-15 23:59:59.999 at GMT+8. */
    private static final long JUNE_9 = 1749398400000L;
    /**
     * JUNE_15_END − JUNE_9 is 604,799,999 ms, seven days less one millisecond.
     */
    private static final long JUNE_15_END = 1750003199999L;

    @Rule
    public ServerRule rule = new ServerRule();

    private DataActivity open(int providerKey, ArrayList<Filter> filters) {
        Project project = new Project();
        project.id = "p1";
        Activity host = Robolectric.setupActivity(Activity.class);
        // Set up before the screen opens so its page and change events are recorded.
        TyrantdbGameTracker.init(host, "test", AppConfig.CHANNEL, "1.0", false);
        Navigator.navigateToFilter(host, 2, project, providerKey, filters);
        // Consumes the intent the host passed to startActivityForResult; each host launch can be
        // read this way once.
        return Robolectric.buildActivity(DataActivity.class, shadowOf(host).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** Waits for the first page's table to show the value in the cell. */
    private static void assertShows(String value, DataActivity activity, String row, String column) throws Exception {
        TableView table = (TableView) activity.findViewById(R.id.table);
        ServerRule.waitFor(() -> {
            try {
                // cell() throws AssertionError while the row or column is not there yet; that
                // counts as not shown and the wait polls again.
                return value.equals(cell(table, row, column));
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /** The sum of the metric over p1's stored rows that pass the test. */
    private static String sum(String metric, Predicate<JSONObject> test) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        for (Object item : JSON.parseObject(data).getJSONArray("rows")) {
            JSONObject row = (JSONObject) item;
            // Only p1's rows that carry the metric and pass the test are added, so rows lacking
            // the field add nothing instead of failing.
            if (row.getString("project").equals("p1") && row.containsKey(metric) && test.test(row)) {
                sum = sum.add(row.getBigDecimal(metric));
            }
        }
        // toPlainString gives the decimal without an exponent, the form compared with the table
        // text.
        return sum.toPlainString();
    }

    private void assertTracked(String event) throws Exception {
        // Matches the event name anywhere in the records' text.
        ServerRule.waitFor(() -> rule.server.trackerRecords().toString().contains(event));
    }

    @Test
    public void opensOneTabPerPageWithTheSumsOfTheStoredRowsAndARowOpensItsDay() throws Exception {
        // With key 5 the tab strip, the TabLayout's first child, holds one tab per page.
        DataActivity activity = open(5, null);
        List<String> tabs = new ArrayList<>();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals("[活跃数据, 在线数据]", tabs.toString());
        assertShows(sum("active", row -> row.getString("date").equals("2025-06-02")), activity, "2025/06/02", "活跃用户");
        assertShows(sum("active", row -> true), activity, "合计", "活跃用户");
        // With no range picked the date button shows 全部日期.
        assertEquals("全部日期", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        // the chart's last day, 2025-06-22, is 113 days after the first stored one, 2025-03-01
        IDataSet<?> series = ((ChartView) activity.findViewById(R.id.chart)).getChart().getData().getDataSetByIndex(0);
        Entry last = series.getEntryForIndex(series.getEntryCount() - 1);
        // X counts days from the first stored day: 31 days of March, 30 of April, 31 of May and 21
        // more to June 22 make 113.
        assertEquals(113, (int) last.getX());
        // Y is compared as an int, so the day's sum must be whole.
        assertEquals(sum("active", row -> row.getString("date").equals("2025-06-22")), String.valueOf((int) last.getY()));
        assertTracked("data_page");

        TableView table = (TableView) activity.findViewById(R.id.table);
        for (int i = 0; i < table.getChildCount(); i++) {
            if (((TextView) table.getChildAt(i)).getText().toString().equals("2025/06/16")) {
                // Tapping a date cell opens that day's detail.
                table.getChildAt(i).performClick();
            }
        }
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayActiveDetailActivity.class.getName(), day.getComponent().getClassName());
        // The date extra is the first millisecond of June 16 at GMT+8, JUNE_15_END + 1 =
        // 1750003200000, as a string.
        assertEquals("1750003200000", day.getStringExtra("date"));
    }

    @Test
    public void aDimensionAPlatformAndAPickedDateRangeChangeTheQuery() throws Exception {
        DataActivity activity = open(1, null);
        activity.findViewById(R.id.dimension_spinner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Item 1 of the dimension dialog groups rows by the ch field, so a TapTap row appears with
        // that channel's sum.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertShows(sum("active", row -> "TapTap".equals(row.getString("ch"))), activity, "TapTap", "活跃用户");

        activity.findViewById(R.id.platform).performClick();
        // Item 1 of the platform popup narrows the values, so the new-user total covers ios rows
        // only.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertShows(sum("newUser", row -> "ios".equals(row.getString("platform"))), activity, "合计", "新增用户");

        activity.findViewById(R.id.date).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
        // A custom range from the start of June 9 to the end of June 15.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("selection", DatePickerActivity.CUSTOM).putExtra("from", JUNE_9).putExtra("to", JUNE_15_END));
        // Both ends of the label use yy/MM/dd.
        assertEquals("25/06/09 - 25/06/15", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        // The platform choice still applies, so the sum covers ios rows dated June 9 to 15;
        // yyyy-MM-dd strings sort like dates, so string comparison bounds them.
        assertShows(sum("newUser", row -> "ios".equals(row.getString("platform"))
                && row.getString("date").compareTo("2025-06-09") >= 0 && row.getString("date").compareTo("2025-06-15") <= 0),
                activity, "合计", "新增用户");
        assertTracked("data_date");
    }

    @Test
    public void filtersFromTheEditorNarrowTheValuesAndComeBackOnFinishing() throws Exception {
        DataActivity activity = open(0, null);
        assertShows(sum("newUser", row -> true), activity, "合计", "新增用户");
        activity.findViewById(R.id.filter).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is told which page it filters; key 0 opens the ga-source/new-user page.
        assertEquals("ga-source/new-user", editor.getStringExtra("extra.page"));

        Filter filter = new Filter();
        filter.id = "ch";
        filter.operator = "=";
        filter.data = Arrays.asList("TapTap");
        ArrayList<Filter> filters = new ArrayList<>(Arrays.asList(filter));
        // One filter, ch = TapTap, returned as if from the editor.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("filters", filters));
        assertShows(sum("newUser", row -> "TapTap".equals(row.getString("ch"))), activity, "合计", "新增用户");
        assertTracked("data_filters");

        // Finishing hands the active filters back to the caller with RESULT_OK.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(filters, shadowOf(activity).getResultIntent().getSerializableExtra("filters"));
    }
}
