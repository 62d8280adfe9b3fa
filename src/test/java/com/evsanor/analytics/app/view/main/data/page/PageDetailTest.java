/*
 * Robolectric tests of the PageDetail screen for project p1 broken down by the "ch" dimension, run
 * against the ServerRule stub server. For a week and a month, each channel's "新增用户" cell is
 * compared with newUser sums over the period's dates, using DayActiveDetailActivityTest's `sums`
 * and `cell`. Other tests check the week title at a year boundary and that a server error reaches
 * a toast.
 */
package com.evsanor.analytics.app.view.main.data.page;

import android.app.Activity;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.main.data.widget.TableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageDetailTest {

    /** 2025-06-11 12:00 at GMT+8, a Wednesday. */
    private static final long JUNE_11 = 1749614400000L;

    @Rule
    public ServerRule rule = new ServerRule();

    private PageDetail open(String projectId, String interval) {
        return open(projectId, interval, JUNE_11);
    }

    /**
     * Navigator builds the intent from the project, the date instant, the interval code and the
     * dimension "ch"; the activity is then set up with the intent it started.
     */
    private PageDetail open(String projectId, String interval, long date) {
        Activity from = Robolectric.setupActivity(Activity.class);
        Navigator.toPageDetail(from, DayActiveDetailActivityTest.project(projectId), date, interval, "ch");
        return Robolectric.buildActivity(PageDetail.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * `from` and `to` are the inclusive dates the titled period should cover. Every channel summed
     * from the data file over that range must appear as a table row with the same value.
     */
    private void assertShows(String interval, String title, String from, String to) throws Exception {
        PageDetail activity = open("p1", interval);
        TableView table = (TableView) activity.findViewById(R.id.table);
        ServerRule.waitFor(() -> table.getChildCount() > 0);

        assertEquals(title, ((TextView) activity.findViewById(R.id.date)).getText().toString());
        Map<String, BigDecimal> channels = DayActiveDetailActivityTest.sums(from, to, "ch", "newUser");
        // Requiring more than one channel makes sure the loop compares several rows, not just one.
        assertTrue(channels.size() > 1);
        for (Map.Entry<String, BigDecimal> channel : channels.entrySet()) {
            assertEquals(channel.getValue().toPlainString(), DayActiveDetailActivityTest.cell(table, channel.getKey(), "新增用户"));
        }
    }

    @Test
    public void showsADimensionsValuesForAWeekAndForAMonth() throws Exception {
        // June 11 is a Wednesday, and its week is expected to run from Monday 06-09 to Sunday
        // 06-15 (week 24). The month covers 06-01 to 06-30.
        assertShows("w", "2025年第24周", "2025-06-09", "2025-06-15");
        assertShows("m", "2025年6月", "2025-06-01", "2025-06-30");
    }

    @Test
    public void aWeekAtTheTurnOfTheYearIsTitledWithTheYearItBelongsTo() {
        // 2019-12-30 12:00 at GMT+8, the Monday of the first week of 2020
        PageDetail activity = open("p1", "w", 1577678400000L);
        // The title must use the week's year, not the calendar year of the date: Monday 2019-12-30
        // is titled as week 1 of 2020.
        assertEquals("2020年第1周", ((TextView) activity.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        // "nope" has no rows in the stub, so the server replies with an error whose message must
        // show as a toast while the table stays empty.
        PageDetail activity = open("nope", "w");
        ServerRule.waitFor(() -> "No such project".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TableView) activity.findViewById(R.id.table)).getChildCount());
    }
}
