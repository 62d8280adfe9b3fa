/*
 * Robolectric tests that open the day-active detail screen for project p1 on 2025-06-16 against
 * the stub server that ServerRule runs. They check the table against sums computed straight from
 * stubs/server/data.json. `open` starts the screen through the intent that Navigator fires from a
 * bare host activity. `sums` adds up the data file's rows, and `cell` finds a table cell by where
 * its row label and column header were laid out. `project`, `sums` and `cell` are static and
 * package-visible, so PageDetailTest reuses them on the same data file.
 */
package com.evsanor.analytics.app.view.main.data.page;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayoutTest;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.main.data.provider.ProviderRepository;
import com.evsanor.analytics.app.view.main.data.widget.TableView;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayActiveDetailActivityTest {

    /** 2025-06-16 00:00 at GMT+8, a day that p1's rows tell by hour. */
    private static final long JUNE_16 = 1750003200000L;

    /**
     * The error test stops `rule.server` and later replaces it with a new StubServer on the same
     * port.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The project carries only an id and a time zone of 8, which matches the GMT+8 instants the
     * tests pass as dates.
     */
    static Project project(String id) {
        Project project = new Project();
        project.id = id;
        project.timeZone = 8;
        return project;
    }

    /**
     * The screen is not launched directly: Navigator starts it from a plain set-up Activity,
     * `getNextStartedActivity` takes the intent that was started, and `buildActivity(...).setup()`
     * creates and resumes DayActiveDetailActivity with that intent. The provider passed is the
     * first child of the first group from `ProviderRepository(1)`.
     */
    private DayActiveDetailActivity open() {
        Activity from = Robolectric.setupActivity(Activity.class);
        Navigator.toDayActiveDetail(from, project("p1"), JUNE_16,
                new ProviderRepository(1).getProviders().get(0).getProviders().get(0), new Params("p1", "USD"));
        return Robolectric.buildActivity(DayActiveDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The stored rows' sums of the metric per value of the field, over p1's rows dated from..to.
     */
    static Map<String, BigDecimal> sums(String from, String to, String field, String metric) throws Exception {
        Map<String, BigDecimal> sums = new TreeMap<>();
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        for (Object item : JSON.parseObject(data).getJSONArray("rows")) {
            JSONObject row = (JSONObject) item;
            String date = row.getString("date");
            // Dates are compared as yyyy-MM-dd strings, whose text order is date order, and both
            // bounds are inclusive; for example, from "2025-06-09" to "2025-06-15" takes rows of
            // both end days. Rows lacking the field or the metric are skipped rather than summed
            // under a null key.
            if (row.getString("project").equals("p1") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0
                    && row.containsKey(field) && row.containsKey(metric)) {
                // Rows with the same field value add together, so two rows for hour "3" with 5 and
                // 7 give 12.
                BigDecimal sum = sums.containsKey(row.getString(field)) ? sums.get(row.getString(field)) : BigDecimal.ZERO;
                sums.put(row.getString(field), sum.add(row.getBigDecimal(metric)));
            }
        }
        return sums;
    }

    /**
     * Lays the table out and reads the cell in the row whose first cell shows row and the column
     * whose header shows column.
     */
    public static String cell(TableView table, String row, String column) {
        // The table must be measured and laid out at an exact 480×1200 before reading, because
        // child positions stay at zero until layout runs.
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 480, 1200);
        int top = -1, left = -1;
        for (int i = 0; i < table.getChildCount(); i++) {
            View view = table.getChildAt(i);
            String text = ((TextView) view).getText().toString();
            // A row label is a child in the left column below the header row (top > 0), and a
            // column header is a child on the top row; if a text appears more than once, the last
            // match wins.
            if (text.equals(row) && view.getLeft() == 0 && view.getTop() > 0) {
                top = view.getTop();
            } else if (text.equals(column) && view.getTop() == 0) {
                left = view.getLeft();
            }
        }
        // The second pass looks for the child at the found row's top and the found column's left.
        // If either was not found, it stays -1, no laid-out child matches, and the test fails.
        for (int i = 0; i < table.getChildCount(); i++) {
            View view = table.getChildAt(i);
            if (view.getTop() == top && view.getLeft() == left) {
                return ((TextView) view).getText().toString();
            }
        }
        // `fail` throws, so the `return null` only satisfies the compiler.
        fail("no cell " + row + " / " + column);
        return null;
    }

    @Test
    public void showsTheHoursOfAStoredDayWithTheSumsOfItsRows() throws Exception {
        DayActiveDetailActivity activity = open();
        TableView table = (TableView) activity.findViewById(R.id.table);
        // The data loads asynchronously, so the test polls until the table has children.
        ServerRule.waitFor(() -> table.getChildCount() > 0);

        assertEquals("2025年6月16日", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        Map<String, BigDecimal> hours = sums("2025-06-16", "2025-06-16", "hour", "active");
        // The stored day must cover all 24 hours, so a missing hour row cannot go unnoticed.
        assertEquals(24, hours.size());
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> hour : hours.entrySet()) {
            // The hour key is parsed and reformatted, so "7" and "07" both become the label
            // "07:00".
            String label = String.format("%02d:00", Integer.parseInt(hour.getKey()));
            // `toPlainString` keeps a value such as 1000 from being written as "1E+3", which would
            // not match the cell text.
            assertEquals(hour.getValue().toPlainString(), cell(table, label, "活跃用户"));
            total = total.add(hour.getValue());
        }
        // The "合计" row must show the sum of the hour values just checked.
        assertEquals(total.toPlainString(), cell(table, "合计", "活跃用户"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aServerErrorShowsTheRetryStateAndPullingLoadsAgain() throws Exception {
        // The port is kept so that the restarted server answers at the URL the screen already
        // uses.
        int port = rule.server.getPort();
        rule.server.stop();
        DayActiveDetailActivity activity = open();
        TapSwipeRefreshLayout refresh = (TapSwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        TextView header = (TextView) refresh.findViewById(R.id.text_view);
        TableView table = (TableView) activity.findViewById(R.id.table);
        // With the server stopped, the load fails, and the refresh header's "刷新失败" text is the
        // signal to wait for.
        ServerRule.waitFor(() -> header.getText().toString().equals("刷新失败"));
        assertEquals(0, table.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        rule.server = StubServer.start(port, new File("stubs/server/data.json"));
        // The refresh layout needs a size before `drag`, or the gesture coordinates fall outside
        // every child.
        TapSwipeRefreshLayoutTest.layOut(refresh);
        // pulled by the date line above the table, which keeps its own gestures
        TapSwipeRefreshLayoutTest.drag(refresh, 10, 410);
        // The pull triggers a new load against the restarted server, which ends with "刷新完成" and a
        // filled table.
        ServerRule.waitFor(() -> header.getText().toString().equals("刷新完成"));
        assertTrue(table.getChildCount() > 0);
    }
}
