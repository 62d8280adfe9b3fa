/*
 * Opens the upgrade activity with a message and an APK URL in its intent, then checks which
 * activity, if any, each of its two buttons starts and that both buttons close it.
 */
package com.evsanor.jpush;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    /**
     * Both tests share this intent, so the message and URL asserted below are the two extras set
     * here.
     */
    private UpgradeDialog open() {
        Intent intent = new Intent()
                .putExtra("message", "Faster charts")
                .putExtra("url", "http://localhost/app.apk");
        // setup() drives the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(UpgradeDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheMessageAndStartOpensTheUrl() {
        UpgradeDialog dialog = open();
        assertEquals("Faster charts", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());

        dialog.findViewById(R.id.upgrade_start).performClick();
        // getNextStartedActivity takes the next intent the activity started, and gives null when
        // none was started.
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent must carry exactly the URL from the extra, parsed as a Uri.
        assertEquals(Uri.parse("http://localhost/app.apk"), started.getData());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelOnlyCloses() {
        UpgradeDialog dialog = open();
        dialog.findViewById(R.id.upgrade_cancel).performClick();
        // Null means the cancel button started no activity at all, not even the view intent of the
        // start button.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
    }
}
