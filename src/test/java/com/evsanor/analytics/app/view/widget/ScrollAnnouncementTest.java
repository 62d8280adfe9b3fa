/*
 * Checks the ScrollAnnouncement widget built in code: clicks reach the callback only from its
 * button and only once setCallback has been called, and setAnnouncement fills the text, keeps the
 * id and starts the marquee once the main looper runs.
 */
package com.evsanor.analytics.app.view.widget;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evsanor.analytics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollAnnouncementTest {

    @Test
    public void onlyTheButtonCallsBackOnceACallbackIsSet() {
        // The layout main_announcement is inflated and bound through MainAnnouncementBinding.
        ScrollAnnouncement announcement = new ScrollAnnouncement(RuntimeEnvironment.getApplication());
        View button = announcement.findViewById(R.id.announcement_button);
        TextView text = (TextView) announcement.findViewById(R.id.announcement_text);

        final List<View> clicks = new ArrayList<>();
        // Clicked before any callback is set, so this click must not be recorded.
        button.performClick();
        announcement.setCallback(new ScrollAnnouncement.OnAnnouncementClickListener() {
            @Override
            public void onAnnouncementClick(View v) {
                clicks.add(v);
            }
        });
        // The text is clicked while the callback is set, yet it must not call back; only the
        // button click that follows is counted.
        text.performClick();
        button.performClick();
        assertEquals(1, clicks.size());
        assertEquals(button, clicks.get(0));

        announcement.setAnnouncement("7", "维护通知");
        assertEquals("维护通知", text.getText().toString());
        assertEquals("7", announcement.getAnnouncementId());
        // the marquee starts from a posted task
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text.isSelected());
    }
}
