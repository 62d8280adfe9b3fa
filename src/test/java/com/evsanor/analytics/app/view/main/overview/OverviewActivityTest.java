/*
 * Drives the project overview screen under Robolectric against the stub server run by ServerRule,
 * and checks what it shows against sums recomputed from the server's stored rows in
 * stubs/server/data.json. open() launches the screen from the intent Navigator builds. settle()
 * then idles the main looper and polls until the refresh layout stops spinning, so assertions run
 * only after the load has finished. pickDay() drives the date picker screen, feeds its result back
 * and settles again for the reload. The sum() overloads and format() build the expected strings
 * that text() reads from the views.
 */
package com.evsanor.analytics.app.view.main.overview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayoutTest;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.main.data.DataActivity;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartView;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.Project;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The time zone of 8 pairs with the ZoneOffset.ofHours(8) the tests use to work out today's
     * date and week starts. onlineOpened is set because the online tab and the menu's five-page
     * active row are expected to appear.
     */
    private static Project project() {
        Project project = new Project();
        project.id = "p1";
        project.name = "Star Voyage";
        project.currencyType = "USD";
        project.timeZone = 8;
        project.onlineOpened = 1;
        return project;
    }

    /**
     * Navigator.toProject only records the started intent on the home activity's shadow. The
     * overview is then built from that intent, so its extras arrive exactly as the navigator packs
     * them. Each call builds a fresh screen, which the announcement test uses to check a
     * remembered choice.
     */
    private static OverviewActivity open() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        Navigator.toProject(home, project());
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Waits for the load that the screen has started.
     */
    private static void settle(OverviewActivity activity) throws Exception {
        // Idling first runs the work queued during setup, so the load the screen scheduled has
        // begun before the refreshing flag is polled.
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.waitFor(() -> !activity.<TapSwipeRefreshLayout>findViewById(R.id.refresh_layout).isRefreshing());
    }

    /**
     * The sum of the metric over p1's stored rows dated from..to.
     */
    private static BigDecimal sum(String from, String to, String metric) throws Exception {
        return sum(from, to, metric, null);
    }

    /**
     * The same of the rows told of the hour, when one is given.
     */
    private static BigDecimal sum(String from, String to, String metric, Integer hour) throws Exception {
        // Dates are compared as strings, which orders them correctly only because they are all in
        // yyyy-MM-dd form. The range from..to is inclusive at both ends. Rows lacking the metric
        // are skipped rather than counted as zero.
        BigDecimal sum = BigDecimal.ZERO;
        // The path is relative, so it resolves against the working directory; the tests must run
        // from the module root. The file is read again on every call.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        for (Object item : JSON.parseObject(data).getJSONArray("rows")) {
            JSONObject row = (JSONObject) item;
            String date = row.getString("date");
            // A null hour accepts every row. With hour 3, only rows whose "hour" is 3 count; a row
            // without an hour never matches, because getInteger returns null and
            // Integer.equals(null) is false.
            if (row.getString("project").equals("p1") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0
                    && row.containsKey(metric) && (hour == null || hour.equals(row.getInteger("hour")))) {
                sum = sum.add(row.getBigDecimal(metric));
            }
        }
        return sum;
    }

    /**
     * Uses the app's current locale so the expected text is shortened the same way as the
     * screen's. Income passes "$" as a prefix, while active users pass null.
     */
    private static String format(BigDecimal value, String currency) {
        ValueFormat format = new ValueFormat(AppLocales.getLocale());
        format.setCurrency(currency);
        return format.format(value.doubleValue());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picks the day as a custom range in the picker that the date line opens, and hands the
     * result back.
     */
    private static void pickDay(OverviewActivity activity, LocalDate day) throws Exception {
        // The picker is started for a result. Its intent is kept so that receiveResult can match
        // the reply to this request.
        activity.findViewById(R.id.date_text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
        // The custom range must be selected before the two pickers are set. Start and end both
        // take the same day, giving a one-day range. DatePicker months are zero-based, hence
        // getMonthValue() - 1.
        picker.findViewById(R.id.date_custom).performClick();
        ((DatePicker) picker.findViewById(R.id.start)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePicker) picker.findViewById(R.id.end)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.findViewById(R.id.confirm).performClick();
        // The result code and intent are read from the picker's shadow after confirm, then
        // delivered to the overview as if the picker had finished.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(activity);
    }

    @Test
    public void showsTodaysFiguresOfTheStoredRowsAndTheAnnouncement() throws Exception {
        OverviewActivity activity = open();
        // "Today" is taken at UTC+8 to match the project's time zone. The date line shows it with
        // slashes in place of dashes.
        String today = LocalDate.now(ZoneOffset.ofHours(8)).toString();

        assertEquals("日期：" + today.replace('-', '/'), text(activity, R.id.date_text));
        assertEquals("收入\n" + format(sum(today, today, "income"), "$"), text(activity, R.id.btn_income));
        assertEquals("活跃用户\n" + format(sum(today, today, "active"), null), text(activity, R.id.btn_active));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.announcement).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_online).getVisibility());
    }

    @Test
    public void aDayFromThePickerShowsItsFiguresPredictionsAndRise() throws Exception {
        OverviewActivity activity = open();
        pickDay(activity, LocalDate.of(2025, 6, 16));

        assertEquals("日期：2025/06/16", text(activity, R.id.date_text));
        // "former" is the preceding day. The secondary summary shows it, and the tertiary summary
        // shows the change as a signed percentage.
        BigDecimal income = sum("2025-06-16", "2025-06-16", "income");
        BigDecimal former = sum("2025-06-15", "2025-06-15", "income");
        assertEquals("收入\n" + format(income, "$"), text(activity, R.id.btn_income));
        assertEquals("预测收入", text(activity, R.id.title_primary));
        assertEquals(format(income, "$"), text(activity, R.id.summary_primary));
        assertEquals(format(former, "$"), text(activity, R.id.summary_secondary));
        // Example: income 120 and former 100 give 20/100 = 0.2000, then 20.0, shown as "+20.0%".
        // The divide is at scale 4 with HALF_UP rounding. It needs a nonzero income on the former
        // day, or BigDecimal.divide throws.
        String rise = String.format("%+.1f%%", income.subtract(former).divide(former, 4, RoundingMode.HALF_UP).doubleValue() * 100);
        assertEquals(rise, text(activity, R.id.summary_tertiary));

        // Switching to the active tab retitles the secondary summary and fills it with the
        // previous day's active users.
        activity.findViewById(R.id.btn_active).performClick();
        assertEquals("上期活跃用户", text(activity, R.id.title_secondary));
        assertEquals(format(sum("2025-06-15", "2025-06-15", "active"), null), text(activity, R.id.summary_secondary));
    }

    /**
     * The first series of the chart, as June 16's hours of the stored rows' metric.
     */
    private static void assertHours(Chart<?> chart, String metric) throws Exception {
        // Only the first data set is checked. It must hold 24 entries indexed by hour, each
        // matching that hour's sum as a float within 0.01.
        IDataSet<?> hours = chart.getData().getDataSetByIndex(0);
        assertEquals(24, hours.getEntryCount());
        for (int hour = 0; hour < 24; hour++) {
            assertEquals(sum("2025-06-16", "2025-06-16", metric, hour).floatValue(), hours.getEntryForIndex(hour).getY(), 0.01);
        }
    }

    /**
     * The pager's page of the given type.
     */
    private static <T> T page(ViewPager pager, Class<T> type) {
        // Only pages the adapter has already created are children, so a page not yet built is not
        // found. A missing page fails the test with an AssertionError that names the type.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void eachTabChartsItsMetricAndTheOnlineTabTheOnlineChart() throws Exception {
        OverviewActivity activity = open();
        pickDay(activity, LocalDate.of(2025, 6, 16));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.chart_pager);
        assertHours(page(pager, LineChart.class), "income");

        // The device tab recharts the same LineChart page with the newDevice metric.
        activity.findViewById(R.id.btn_device).performClick();
        assertHours(page(pager, LineChart.class), "newDevice");

        // The online tab hides the pager as INVISIBLE, not GONE, and shows a separate container
        // whose first child is the online chart.
        activity.findViewById(R.id.btn_online).performClick();
        ViewGroup online = (ViewGroup) activity.findViewById(R.id.online_chart_container);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, online.getVisibility());
        assertHours((LineChart) online.getChildAt(0), "online");
    }

    @Test
    public void aGranularityPageLoadsItsSeries() throws Exception {
        OverviewActivity activity = open();
        pickDay(activity, LocalDate.of(2025, 6, 16));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.chart_pager);
        // Moving to page 2 starts that page's own load, so the test settles again before reading
        // its series.
        pager.setCurrentItem(2);
        settle(activity);

        IDataSet<?> weeks = page(pager, ChartView.class).getChart().getData().getDataSetByIndex(0);
        // Each entry's data holds its week's start as epoch milliseconds at UTC+8. The entry
        // before the last must match that start, and its value must equal the seven-day income sum
        // beginning there.
        long june9 = LocalDate.of(2025, 6, 9).atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
        Entry week = weeks.getEntryForIndex(weeks.getEntryCount() - 2);
        assertEquals(june9, week.getData());
        assertEquals(sum("2025-06-09", "2025-06-15", "income").floatValue(), week.getY(), 0.01);
    }

    /**
     * The data pages that the menu's row opens, by their provider key.
     */
    private static int openRow(OverviewActivity activity, String row) {
        // Every TextView in the menu whose text equals the row is clicked. The next
        // started-for-result intent must target DataActivity. The provider key extra reads as -1
        // when absent.
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView && ((TextView) menu.getChildAt(i)).getText().toString().equals(row)) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DataActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("extra.provider.key", -1);
    }

    @Test
    public void aMenuRowOpensTheDataPagesOfItsProvider() throws Exception {
        OverviewActivity activity = open();
        assertEquals(3, openRow(activity, "付费数据"));
        // the project counts its players online, so its active row opens the active and online pages
        assertEquals(5, openRow(activity, "活跃数据"));
    }

    @Test
    public void dismissingTheAnnouncementIsRemembered() throws Exception {
        OverviewActivity activity = open();
        // The announcement hides at once. The pause lets the dismissal be stored before a second
        // screen is opened and reads it.
        activity.findViewById(R.id.announcement_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.announcement).getVisibility());
        Thread.sleep(500);

        OverviewActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.announcement).getVisibility());
    }

    @Test
    public void pullingReloads() throws Exception {
        OverviewActivity activity = open();
        TapSwipeRefreshLayout refresh = (TapSwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        // The layout is measured and dragged through TapSwipeRefreshLayoutTest's helpers. The pull
        // alone must start a refresh, before any reload returns.
        TapSwipeRefreshLayoutTest.layOut(refresh);
        TapSwipeRefreshLayoutTest.drag(refresh, 10, 410);
        assertTrue(refresh.isRefreshing());
        // the header tells a finished refresh only once the reload has come
        ServerRule.waitFor(() -> ((TextView) refresh.findViewById(R.id.text_view)).getText().toString().equals("刷新完成"));
    }

    @Test
    public void aSpinnerShownAndHiddenBeforeTheFirstLayoutStaysHidden() throws Exception {
        // With the server stopped no load can finish, so only the spinner calls decide its state.
        // Both calls come after create() but before start, resume and any layout; once the queued
        // work runs, the spinner must still be off.
        rule.server.stop();
        Activity home = Robolectric.setupActivity(Activity.class);
        Navigator.toProject(home, project());
        ActivityController<OverviewActivity> controller = Robolectric.buildActivity(OverviewActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        controller.get().showRefreshing();
        controller.get().hideRefreshing();
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().<TapSwipeRefreshLayout>findViewById(R.id.refresh_layout).isRefreshing());
    }
}
