/*
 * Robolectric tests of the project list screen against the stub server held by ServerRule. Each
 * test signs a user in through a RestClient that writes to the on-disk cookie jar the app reads,
 * and sets that user on App. Only then does it open IndexActivity, so the screen's requests run in
 * that session; the one test that skips sign-in gets the server's "Not signed in" error. Loads
 * finish asynchronously, so screen state is read by polling with ServerRule.waitFor. Opening the
 * activity again shows what the server kept.
 */
package com.evsanor.analytics.app.view.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.model.IndexModel;
import com.evsanor.analytics.app.view.main.overview.OverviewActivity;
import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.remote.DiskCookieJar;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.Project;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private IndexActivity activity;

    /** A client on the app's cookie jar, so it shares the screen's session. */
    private RestClient client() {
        return new RestClient(new OkHttpClient.Builder()
                .cookieJar(new DiskCookieJar(App.app.getDir("cookies", Context.MODE_PRIVATE))).build(), rule.server.getUrl());
    }

    /**
     * Must run before open(). It posts the credentials, blocks for the single UserEntity reply and
     * stores the user on App, leaving the session cookie in the shared jar.
     */
    private void signIn(String email, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        App.app.setUser(client().<UserEntity>post("user/login", body, UserEntity.class).toBlocking().single().toUser());
    }

    private void open() {
        // Creates, starts and resumes a new instance that replaces the field's earlier one, so a
        // second call shows what a fresh load returns.
        activity = Robolectric.setupActivity(IndexActivity.class);
    }

    /** Waits until the rows shown, each "name income rate", are the expected ones. */
    private void assertRows(String... expected) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final List<String> wanted = Arrays.asList(expected);
        final List<String> rows = new ArrayList<>();
        try {
            ServerRule.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Cleared on every poll so rows from an earlier attempt are never compared.
                    rows.clear();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View row = list.getChildAt(i);
                        // Only rows tagged as IndexModel.Item count; other children, such as the
                        // "Harbor Studio" heading in the first test, are skipped. An empty rate
                        // leaves a trailing space, as in "Tide Runner ¥0 ".
                        if (row.getTag() instanceof IndexModel.Item) {
                            rows.add(text(row, R.id.name) + " " + text(row, R.id.income) + " " + text(row, R.id.rate));
                        }
                    }
                    return rows.equals(wanted);
                }
            });
        } catch (AssertionError timedOut) {
            assertEquals(wanted, rows);
        }
    }

    private View row(String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof IndexModel.Item && text(list.getChildAt(i), R.id.name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The message is the name not found among the item rows currently laid out.
        throw new AssertionError(name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The first millisecond of the day at GMT+8, the offset the date results are built in.
     */
    private static long start(LocalDate day) {
        return day.atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
    }

    @Test
    public void listsTheRangesIncomeInTheUsersCurrencyByIncomeWithTheRates() throws Exception {
        signIn("li@example.com", "secret2");
        open();
        // today, with no stored rows, ties: the server's order stays
        assertRows("Tide Runner ¥0 ", "Harbor Racing ¥0 ");
        activity.findViewById(R.id.date_filter).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        long from = start(LocalDate.of(2025, 6, 22));
        // Selection 3 over one day: to is from plus 86,399,999 ms, the last millisecond of June
        // 22. The rows then sort by income, largest first. Harbor Racing's rate is (401.5 − 427.7)
        // / 427.7 ≈ −6.1%, shown as ▼ 6.1%, and 40 USD after 20 is ▲ 100.0%.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("selection", 3).putExtra("from", from).putExtra("to", from + 86399999L));
        // p3's 401.5 CNY after 427.7 the day before, p4's 40 USD after 20
        assertRows("Harbor Racing ¥401.5 ▼ 6.1%", "Tide Runner ¥288 ▲ 100.0%");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Child 0 is a plain TextView heading, not an item row, which is why assertRows skips
        // untagged children.
        assertEquals("Harbor Studio", ((TextView) list.getChildAt(0)).getText().toString());
        // The navigation drawer's header shows the signed-in user.
        View user = ((NavigationView) activity.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Li Wei", text(user, R.id.name));
        assertEquals("li@example.com", text(user, R.id.email));
        // After a pick, the filter button shows the start day, formatted in the default zone.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(from), ((TextView) activity.findViewById(R.id.date_filter)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListByName() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        ((SearchView) activity.findViewById(R.id.search)).setQuery("puz", false);
        // Lower-case "puz" still keeps "Puzzle Garden", so matching here ignores case; clearing
        // the query brings the full list back in its first order.
        assertRows("Puzzle Garden $0 ");
        ((SearchView) activity.findViewById(R.id.search)).setQuery("", false);
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
    }

    @Test
    public void stickingAProjectMovesItFirstAndTheServerKeepsIt() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        // Sticking a project moves it ahead of the others and checks its box.
        row("Puzzle Garden").findViewById(R.id.stick).performClick();
        assertRows("Puzzle Garden $0 ", "Star Voyage $0 ");
        assertTrue(((CheckBox) row("Puzzle Garden").findViewById(R.id.stick)).isChecked());

        // A fresh instance reloads from the server, so the order surviving shows the stick was
        // stored there. The second click unsticks it and the server's order returns.
        open();
        assertRows("Puzzle Garden $0 ", "Star Voyage $0 ");
        row("Puzzle Garden").findViewById(R.id.stick).performClick();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
    }

    @Test
    public void aRowOpensTheProjectsOverview() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        // Tapping an item row, not its checkbox, opens the overview with the row's Project, here
        // p2, under "extra.project".
        row("Puzzle Garden").performClick();
        Intent overview = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals("p2", ((Project) overview.getSerializableExtra("extra.project")).id);
    }

    @Test
    public void aCurrencyChangeReloadsInTheNewCurrency() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        // The currency changes on the server through the shared session, with nothing yet telling
        // the screen.
        client().post("user/currency", Collections.singletonMap("currency", "EUR"), UserEntity.class).toBlocking().single();
        // After this local broadcast the rows come back priced in euros.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.setting.currency.changed"));
        assertRows("Star Voyage €0 ", "Puzzle Garden €0 ");
    }

    @Test
    public void closingTheAnnouncementHidesItForTheNextLoad() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        final View announcement = activity.findViewById(R.id.announcement);
        // The announcement appears after its own asynchronous load, so the test waits for it.
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return announcement.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(text(announcement, R.id.announcement_text).startsWith("New: "));
        announcement.findViewById(R.id.announcement_button).performClick();
        assertEquals(View.GONE, announcement.getVisibility());

        // A fresh instance. Idling the main looper after the rows load lets pending announcement
        // work run before checking that the announcement stays hidden.
        open();
        assertRows("Star Voyage $0 ", "Puzzle Garden $0 ");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.announcement).getVisibility());
    }

    @Test
    public void anUnreadNoticeMarksTheUserIcon() throws Exception {
        signIn("ada@example.com", "secret1");
        open();
        // While notices are unread, the toolbar's navigation icon is the unread drawable.
        waitForNavIcon(R.drawable.ic_user_unread);
        // Marks notices 1 and 2 read through the shared session; the icon changes only once the
        // screen checks again.
        for (long id = 1; id <= 2; id++) {
            client().post("notice/read", Collections.singletonMap("id", id), Void.class).toBlocking().single();
        }
        waitForNavIcon(R.drawable.ic_user);
    }

    /** Lets the notice check poll until the toolbar's navigation icon is the drawable. */
    private void waitForNavIcon(final int id) throws Exception {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advances the paused main looper one second on each poll so delayed notice checks
                // actually run.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId() == id;
            }
        });
    }

    @Test
    public void aServerErrorShowsItsMessageAndFailsThePull() throws Exception {
        // With no sign-in, the first load fails and the server's message appears as a toast.
        open();
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Not signed in".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // Cleared so the next wait can only pass on a toast from the pull below.
        ShadowToast.reset();
        final TapSwipeRefreshLayout swipe = (TapSwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A pull gesture: down at y 10, five moves of 80 px each down to y 410, then up there, a
        // 400 px drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 5; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + 80 * i, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 410, 0));
        // The release alone starts a refresh.
        assertTrue(swipe.isRefreshing());
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Not signed in".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(swipe.isRefreshing());
        // After the failed refresh, the layout's text view shows its failure text.
        assertEquals("刷新失败", text(swipe, R.id.text_view));
    }
}
