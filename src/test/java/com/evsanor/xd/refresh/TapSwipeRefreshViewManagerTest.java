/*
 * Drives the pull-to-refresh layout the way the React bridge does: props go in through the manager
 * as a diff map, touches are plain MotionEvents, and the events sent to JavaScript are recorded as
 * strings in js. The tests walk the header through its tips, pulling, releasing, refreshing and
 * then ending with success or failure, and do the same for the footer's load more. They also check
 * that turning moveScrollEnabled off stops touches, and that the footer's spinner pauses while the
 * layout is off the window. Each timed reset back to the first tip is reached by idling the main
 * looper.
 */
package com.evsanor.xd.refresh;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RecordingCatalystInstance;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapSwipeRefreshViewManagerTest {

    /**
     * Filled by the recording instance with one entry per call to JavaScript, such as
     * "RCTEventEmitter.receiveEvent(7, onRefresh, null)".
     */
    private final List<String> js = new ArrayList<>();
    private final TapSwipeRefreshViewManager manager = new TapSwipeRefreshViewManager();
    private TapSwipeRefreshLayout view;

    @Before
    public void createTheViewAsTheBridgeDoes() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The context needs a catalyst instance before any event can be sent, and this one writes
        // each call into js.
        context.initializeWithInstance(RecordingCatalystInstance.create(js));
        view = manager.createView(new ThemedReactContext(context, context), null);
        // The id 7 is the target that shows up in every recorded event.
        view.setId(7);
        // A content child is added and the layout is then sized to 480 by 800, so pulls have
        // content to move and room to move it.
        manager.addView(view, new View(context), 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Keys and values go in turn, are wrapped as a style diff map and applied through the manager,
     * the same path the bridge takes for props.
     */
    private void props(Object... keysAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    /** Down, moves by the distance in steps, and, with release, up. */
    private void pull(float distance, boolean release) {
        // Touches start at y 400 and move in ten even steps, so pull(400) ends at 800 and
        // pull(-400) ends at 0, which is a pull upward.
        float y = 400;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, step, MotionEvent.ACTION_MOVE, 100, y + distance * step / 10, 0));
        }
        // Without release no ACTION_UP is sent, so the gesture stays open at its last position.
        if (release) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 100, y + distance, 0));
        }
    }

    private static String text(View side) {
        TextView text = (TextView) side.findViewById(R.id.text_view);
        // A hidden label reads as "", so an assert can tell that no text is shown at all.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static void settle() {
        // One second of main-looper time lets the layout's timed steps run, such as springing back
        // and returning to the first tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilTheRefreshingPropEndsIt() {
        // Judging by the asserts below, the five tips are used in this order: pull, release,
        // refreshing, failed, succeeded.
        props("refreshTips", JavaOnlyArray.of("下拉", "松开", "刷新中", "失败", "成功"));
        View header = view.getHeaderView();
        assertEquals("下拉", text(header));

        // 400 px is past the header's height, so the release tip shows while the finger is still
        // down.
        pull(400, false);
        assertEquals("松开", text(header));
        // A new touch that does not move and then lifts ends the gesture, and refreshing starts,
        // sending exactly one onRefresh event.
        pull(0, true);
        assertEquals("刷新中", text(header));
        assertEquals(Collections.singletonList("RCTEventEmitter.receiveEvent(7, onRefresh, null)"), js);

        // Ending the refresh shows the success tip. After settle the header is back on the first
        // tip and its translation is 0.
        props("isRefreshing", false);
        assertEquals("成功", text(header));
        settle();
        assertEquals("下拉", text(header));
        assertEquals(0f, header.getTranslationY(), 0f);
    }

    @Test
    public void completeAndResetStates() {
        View header = view.getHeaderView();
        // a short pull falls back without refreshing; with nothing refreshing, an end is ignored
        pull(100, true);
        settle();
        props("isRefreshing", false);
        // With no refreshTips set, the layout falls back on its own texts, such as 下拉刷新 here and
        // 刷新失败 below.
        assertEquals("下拉刷新", text(header));

        pull(400, true);
        props("isRefreshFail", true);
        assertEquals("刷新失败", text(header));
        settle();
        assertEquals("下拉刷新", text(header));

        // the footer comes with useLoadMore; a pull up loads until the load more ends
        props("useLoadMore", true);
        // With useLoadMore on, the footer is the layout's last child.
        View footer = view.getChildAt(view.getChildCount() - 1);
        pull(-400, true);
        assertEquals("加载中...", text(footer));
        props("isLoadMoreFail", true);
        settle();
        // After a failed load more and the settle, the footer's label is hidden, so it reads "".
        assertEquals("", text(footer));
        // This one pull up and the earlier long pull are the only two events, in that order, and
        // the short pull sent none.
        assertEquals(Arrays.asList("RCTEventEmitter.receiveEvent(7, onRefresh, null)",
                "RCTEventEmitter.receiveEvent(7, onLoading, null)"), js);

        // without moveScrollEnabled no touch reaches the layout
        props("moveScrollEnabled", false);
        pull(400, true);
        // Still two: this 400 px pull released no new onRefresh.
        assertEquals(2, js.size());
    }

    @Test
    public void theFootersSpinnerPausesWhileTheLayoutIsOffTheWindow() {
        ViewGroup content = (ViewGroup) Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        props("useLoadMore", true);
        // The footer's spinner is found by its id, pb_view, inside the footer.
        View spinner = view.getChildAt(view.getChildCount() - 1).findViewById(R.id.pb_view);
        content.addView(view);
        content.removeView(view);
        shadowOf(spinner).clearWasInvalidated();
        settle();
        // The layout is out of the window, so the spinner must not invalidate for the whole
        // second.
        assertFalse(shadowOf(spinner).wasInvalidated());
        content.addView(view);
        settle();
        // Once the layout is back in a window, the spinner invalidates again, so its animation
        // resumed.
        assertTrue(shadowOf(spinner).wasInvalidated());
    }
}
