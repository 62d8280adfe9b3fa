/*
 * Feeds the push receiver hand-built message broadcasts and checks whether each one starts the
 * upgrade dialog. An upgrade starts it only when the extra's JSON has upgrade "true" and a
 * versionCode above the app's own. The message text and the URL are then handed on to the dialog
 * as its extras.
 */
package com.evsanor.jpush.receiver;

import android.app.Application;
import android.content.Intent;

import com.evsanor.jpush.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts the JSON extra and the message text under the keys the receiver reads, calls onReceive
     * directly without any broadcast, and returns the next activity started on the application, or
     * null when none was.
     */
    private Intent receive(String action, String extra, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        new JPushMessageReceiver().onReceive(app, intent);
        // Because the started intent is taken off the shadow here, each later call sees only what
        // its own onReceive started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void upgradeMessageForANewerVersionOpensTheDialog() {
        // the manifest's versionCode is 1
        Intent started = receive("cn.jpush.android.intent.MESSAGE_RECEIVED",
                "{\"upgrade\":\"true\",\"versionCode\":\"2\",\"url\":\"http://localhost/app.apk\"}", "Faster charts");
        assertEquals(UpgradeDialog.class.getName(), started.getComponent().getClassName());
        assertEquals("Faster charts", started.getStringExtra("message"));
        assertEquals("http://localhost/app.apk", started.getStringExtra("url"));

        // A versionCode equal to the manifest's 1 is not newer, so nothing opens.
        assertNull(receive("cn.jpush.android.intent.MESSAGE_RECEIVED",
                "{\"upgrade\":\"true\",\"versionCode\":\"1\",\"url\":\"http://localhost/app.apk\"}", "Same"));
        // With upgrade "false", even a newer versionCode opens nothing.
        assertNull(receive("cn.jpush.android.intent.MESSAGE_RECEIVED",
                "{\"upgrade\":\"false\",\"versionCode\":\"2\",\"url\":\"http://localhost/app.apk\"}", "None"));
        // no extras, or a version that is no number: nothing opens
        assertNull(receive("cn.jpush.android.intent.MESSAGE_RECEIVED", null, "None"));
        assertNull(receive("cn.jpush.android.intent.MESSAGE_RECEIVED",
                "{\"upgrade\":\"true\",\"versionCode\":\"beta\",\"url\":\"http://localhost/app.apk\"}", "Odd"));
    }
}
