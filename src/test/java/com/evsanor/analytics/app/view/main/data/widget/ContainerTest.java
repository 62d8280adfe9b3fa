/*
 * Unit tests of Container's touch interception and nested pre-scrolling, built directly on the
 * application context without an activity. `event` makes a MotionEvent at x = 10 with only the
 * action and y varied.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Container container = new Container(context);

    private static MotionEvent event(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void aChildsRequestNotToInterceptEndsWithItsGesture() {
        // A child asks the container not to intercept during the first gesture. Once the next
        // ACTION_DOWN arrives, that request must no longer apply, so a 50-pixel move from y 100 to
        // 150 is intercepted.
        container.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        container.requestDisallowInterceptTouchEvent(true);
        // the next gesture's drag is the container's again
        container.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        assertTrue(container.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 150)));
    }

    @Test
    public void whatItsParentTakesOfAChildsPreScrollIsConsumed() {
        // The parent accepts any nested scroll and takes half of each vertical pre-scroll.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                consumed[1] = dy / 2;
            }
        };
        parent.addView(container);
        // Starting a nested scroll is what links the container to this parent; the parent's
        // `onStartNestedScroll` returns true, so it receives the pre-scroll.
        container.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        int[] consumed = new int[2];
        // With dy = 40, the parent takes 20, and the container must report those 20 as consumed.
        container.onNestedPreScroll(new View(context), 0, 40, consumed);
        assertEquals(20, consumed[1]);
    }
}
