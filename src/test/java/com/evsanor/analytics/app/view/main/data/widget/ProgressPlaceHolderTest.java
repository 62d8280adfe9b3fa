/*
 * Robolectric tests of ProgressPlaceHolder's single spinner child. One test checks that a
 * placeholder built from XML-style attributes keeps redrawing as the main looper runs. The other
 * checks that the setters of a placeholder built in code resize and move the existing spinner.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressPlaceHolderTest {

    @Test
    public void theSpinnerOfALayoutsPlaceholderTurns() {
        // The AttributeSet stands in for layout inflation and sets `progressSize` to 1.
        ProgressPlaceHolder holder = new ProgressPlaceHolder(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(com.evsanor.analytics.R.attr.progressSize, "1").build());
        View spinner = holder.getChildAt(0);
        // The invalidation flag is cleared first, so the assertion only counts redraws caused
        // during the 200 ms the main looper is advanced.
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(spinner).wasInvalidated());
    }

    @Test
    public void aPlaceholderMadeInCodeShowsTheSpinnerThatItsSettersSet() {
        ProgressPlaceHolder holder = new ProgressPlaceHolder(RuntimeEnvironment.getApplication());
        assertEquals(1, holder.getChildCount());
        // Size 2 gives a width of 200, and the child count stays 1, so the setters change the one
        // spinner's layout params rather than adding a view.
        holder.setProgressSize(2);
        holder.setProgressMarginTop(30);
        assertEquals(1, holder.getChildCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getChildAt(0).getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(30, params.topMargin);
    }
}
