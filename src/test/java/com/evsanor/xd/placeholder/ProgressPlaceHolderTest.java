/*
 * Checks that the placeholder's spinner, its child at index 0, takes the margins given to it, and
 * that a spinner colour leaves the container's background white. It also checks that a spinner
 * stops invalidating both once it leaves the window and once it has been replaced by a colour
 * change. The spinner is considered stopped when the main looper can run for 200 ms with no
 * invalidation of it.
 */
package com.evsanor.xd.placeholder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressPlaceHolderTest {

    /**
     * This instance is never added to a window, which the last test depends on.
     */
    private final ProgressPlaceHolder holder = new ProgressPlaceHolder(RuntimeEnvironment.getApplication());

    @Test
    public void marginsPlaceTheSpinnerAndAColourKeepsTheContainerWhite() {
        // The arguments are, in order, top, left and right, as the three asserts read them back.
        holder.setProgressMargin(20, 10, 30);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getChildAt(0).getLayoutParams();
        assertEquals(20, params.topMargin);
        assertEquals(10, params.leftMargin);
        assertEquals(30, params.rightMargin);

        holder.setProgressColor(0xff999999);
        // The container's background is still opaque white (0xffffffff) after the spinner's colour
        // became grey.
        assertEquals(0xffffffff, ((ColorDrawable) holder.getBackground()).getColor());
    }

    @Test
    public void theSpinnerStopsWhenItLeavesTheWindow() {
        ViewGroup content = (ViewGroup) Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        ProgressPlaceHolder shown = new ProgressPlaceHolder(content.getContext());
        content.addView(shown);
        View spinner = shown.getChildAt(0);
        content.removeView(shown);
        // The flag is cleared after the removal, so only an invalidation during the 200 ms idle
        // below would count.
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(spinner).wasInvalidated());
    }

    @Test
    public void aSpinnerReplacedBeforeTheWindowStops() {
        View spinner = holder.getChildAt(0);
        // The spinner was read before the colour change, so this checks the spinner that was in
        // place before it, which must stop even though it was never attached to a window.
        holder.setProgressColor(0xff333333);
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(spinner).wasInvalidated());
    }
}
