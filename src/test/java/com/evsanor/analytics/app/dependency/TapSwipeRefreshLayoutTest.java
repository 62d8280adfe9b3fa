/*
 * Drives TapSwipeRefreshLayout with synthetic touch gestures under Robolectric and checks which
 * listener calls it makes, what its header says and its refreshing and loading flags. Before each
 * test, setUp builds a fresh layout with one plain child, records every listener call as a word in
 * calls, and lays the layout out at 480x800. drag then feeds the layout a down, five moves and an
 * up, and the tests read the outcome through calls, headerText and the layout's getters.
 */
package com.evsanor.analytics.app.dependency;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.analytics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapSwipeRefreshLayoutTest {

    private TapSwipeRefreshLayout layout;
    private View content;
    /**
     * Each callback appends its own word ("refresh", "loading", "finished", later "more"), so
     * tests can check both that a call happened and where it came in the order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        layout = new TapSwipeRefreshLayout(RuntimeEnvironment.getApplication());
        content = new View(RuntimeEnvironment.getApplication());
        // The content is added after construction, and it is a plain View with no text_view
        // inside, so headerText takes child 0 to be the layout's own header.
        layout.addView(content);
        layout.setOnRefreshListener(new TapSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        layout.setOnLoadingListener(new TapSwipeRefreshLayout.LoadingListener() {
            @Override
            public void onLoading() {
                calls.add("loading");
            }

            @Override
            public void onLoadingFinished() {
                calls.add("finished");
            }
        });
        layOut(layout);
    }

    /**
     * Measures and lays the layout out at 480x800.
     */
    public static void layOut(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    /**
     * Drags the layout from fromY to toY in five moves.
     */
    public static void drag(View layout, float fromY, float toY) {
        // All events share downTime t, and eventTime steps by 10 ms up to the up at t+60. For
        // drag(layout, 100, 500) the moves land at y 180, 260, 340, 420 and 500, with x fixed at
        // 100.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private String headerText() {
        return ((TextView) layout.getChildAt(0).findViewById(R.id.text_view)).getText().toString();
    }

    @Test
    public void pullPastTheHeaderRefreshes() {
        // A 400 px pull from y 100 to 500 passes the header and starts a refresh; a refresh also
        // counts as loading, so both flags are set.
        drag(layout, 100, 500);
        assertTrue(calls.contains("refresh"));
        assertEquals("正在刷新", headerText());
        assertTrue(layout.isRefreshing());
        assertTrue(layout.isLoading());
        // the spinner turns while the refresh runs
        View spinner = layout.getChildAt(0).findViewById(R.id.pb_view);
        // Clearing the flag and then advancing the main looper's clock by 200 ms shows that queued
        // work redraws the spinner, not only the first frame.
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(spinner).wasInvalidated());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // A 60 px pull stops short of the threshold: no listener runs and the header keeps "下拉刷新".
        drag(layout, 100, 160);
        assertTrue(calls.isEmpty());
        assertEquals("下拉刷新", headerText());
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void endOfRefreshIsReportedToTheLoadingListener() {
        drag(layout, 100, 500);
        // Cleared so that the check below sees only what ending the refresh reports.
        calls.clear();
        layout.setRefreshing(false);
        assertEquals("finished", calls.get(calls.size() - 1));
        assertEquals("刷新完成", headerText());
        assertFalse(layout.isLoading());
    }

    @Test
    public void pullUpAtTheEndLoadsMoreUntilStopped() {
        layout.setOnLoadMoreListener(new TapSwipeRefreshLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        layOut(layout);
        // An upward 400 px drag from y 700 to 300. The plain child cannot scroll, so it is already
        // at its end; the pull asks for more, which sets loading but not refreshing until
        // stopLoading.
        drag(layout, 700, 300);
        assertEquals("more", calls.get(0));
        assertTrue(layout.isLoading());
        assertFalse(layout.isRefreshing());
        layout.stopLoading();
        assertFalse(layout.isLoading());
    }

    @Test
    public void failedRefreshShowsFailureAndALaterEndDoesNotOverwriteIt() {
        drag(layout, 100, 500);
        calls.clear();
        // refreshFailed sets "刷新失败", reports "finished" and leaves refreshing; a later
        // setRefreshing(false) must leave the failure text in place.
        layout.refreshFailed();
        assertEquals("刷新失败", headerText());
        assertEquals("finished", calls.get(calls.size() - 1));
        assertFalse(layout.isRefreshing());
        layout.setRefreshing(false);
        assertEquals("刷新失败", headerText());
    }

    @Test
    public void disabledLayoutOnlyReportsTheRefreshingState() {
        final List<Boolean> states = new ArrayList<>();
        layout.setRefreshingStateListener(new TapSwipeRefreshLayout.RefreshingStateListener() {
            @Override
            public void onRefreshingChanged(boolean isRefreshing) {
                states.add(isRefreshing);
            }
        });
        // While disabled, setRefreshing(true) reaches the state listener once with true, but the
        // layout stays not refreshing and a full pull starts nothing.
        layout.setEnabled(false);
        layout.setRefreshing(true);
        drag(layout, 100, 500);
        assertEquals(1, states.size());
        assertTrue(states.get(0));
        assertFalse(layout.isRefreshing());
        assertFalse(calls.contains("refresh"));
    }

    @Test
    public void childThatDisallowsInterceptKeepsLaterGesturesUntilItAllowsAgain() {
        final List<Integer> seen = new ArrayList<>();
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The child consumes every event, so it stays the gesture's target until the
                // layout intercepts.
                seen.add(event.getActionMasked());
                return true;
            }
        });
        content.getParent().requestDisallowInterceptTouchEvent(true);
        // the flag outlives the gesture's own reset on the next down
        drag(layout, 100, 500);
        assertFalse(calls.contains("refresh"));
        assertEquals(MotionEvent.ACTION_UP, (int) seen.get(seen.size() - 1));

        content.getParent().requestDisallowInterceptTouchEvent(false);
        seen.clear();
        drag(layout, 100, 500);
        assertTrue(calls.contains("refresh"));
        // Once interception is allowed again, the layout takes over mid-drag; the child's last
        // event is the cancel that a ViewGroup sends to a child it takes a gesture from.
        assertEquals(MotionEvent.ACTION_CANCEL, (int) seen.get(seen.size() - 1));
    }

    @Test
    public void pullRefreshesAgainAfterTheContentHasScrolledAndComeBack() {
        // a scrolling content asks the layout not to intercept while it scrolls
        ScrollView scroll = new ScrollView(RuntimeEnvironment.getApplication());
        View tall = new View(RuntimeEnvironment.getApplication());
        tall.setMinimumHeight(3000);
        scroll.addView(tall);
        layout.removeView(content);
        layout.addView(scroll);
        layOut(layout);
        // Scrolls the content 500 px down and 500 px back, so the ScrollView ends at the top after
        // having asked the layout not to intercept.
        drag(layout, 700, 200);
        drag(layout, 200, 700);
        assertEquals(0, scroll.getScrollY());

        drag(layout, 100, 500);
        assertTrue(calls.contains("refresh"));
    }
}
