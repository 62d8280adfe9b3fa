package com.evsanor.analytics.app.view;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.util.DeviceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestDeviceActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private TestDeviceActivity start(String androidId) {
        return controller(androidId).get();
    }

    /**
     * The id is written before buildActivity, so it is already in place when the screen reads it
     * during setup; passing null gives the screen no Android id.
     */
    private ActivityController<TestDeviceActivity> controller(String androidId) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(TestDeviceActivity.class).setup();
    }

    @Test
    public void showsTheIdsAndCopiesOneOnLongPress() throws Exception {
        final TestDeviceActivity activity = start("a1b2c3d4");
        String ip = DeviceUtils.getIpAddress(activity);
        // getIpAddress may return null, which the screen shows as an empty string.
        assertEquals(ip == null ? "" : ip, activity.binding.deviceIpText.getText().toString());
        assertEquals("a1b2c3d4", activity.binding.androidIdText.getText().toString());

        // A long press copies the field's text to the clipboard and confirms with the copy_success
        // toast.
        activity.binding.androidIdText.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a1b2c3d4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // No Google Play services here: the advertising id stays empty, the Android id keeps the scan open.
        assertEquals("", activity.binding.googleIdText.getText().toString());
        assertTrue(activity.binding.scanButton.isClickable());
    }

    @Test
    public void withNeitherIdTheScanButtonIsGreyedOut() throws Exception {
        final TestDeviceActivity activity = start(null);
        // The button changes some time after setup, so the test runs the main looper until it is
        // no longer clickable.
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.binding.scanButton.isClickable();
            }
        });
        assertEquals(activity.getResources().getColor(R.color.bw_99), activity.binding.scanButtonText.getCurrentTextColor());
    }

    @Test
    public void aScannedCodeBindsTheDeviceOnTheServer() throws Exception {
        TestDeviceActivity activity = start("a1b2c3d4");
        scan(activity, "code=TD8F2K");

        JSONObject device = rule.server.devices().get(0);
        assertEquals("p1", device.getString("project"));
        assertEquals("a1b2c3d4", device.getString("AndroidID"));
        assertEquals("Bound as a test device of Star Voyage", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aScannedTextWithoutTheMarkerIsTheCodeItself() throws Exception {
        // A result without "code=" is sent as the code just as it is, and it binds to the same
        // project.
        scan(start("a1b2c3d4"), "TD8F2K");
        assertEquals("p1", rule.server.devices().get(0).getString("project"));
    }

    @Test
    public void leavingTheScreenDropsAPendingBind() throws Exception {
        ActivityController<TestDeviceActivity> controller = controller("a1b2c3d4");
        controller.get().binding.scanButton.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(started, 47, new Intent().putExtra("result", "code=TD8F2K"));
        // The screen is torn down after the scan result arrives but before the reply comes back.
        controller.pause().stop().destroy();
        ServerRule.waitFor(() -> !rule.server.devices().isEmpty());
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessage() throws Exception {
        TestDeviceActivity activity = start("a1b2c3d4");
        scan(activity, "code=NOPE");

        assertEquals("Unknown test device code", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(rule.server.devices().isEmpty());
    }

    /**
     * Taps scan and hands the scanner's answer back, then waits for the dialog that shows the reply.
     */
    private static void scan(TestDeviceActivity activity, String result) throws Exception {
        activity.binding.scanButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // 47 is the scan's request code; the faked answer also uses 47 as its result code, the one
        // ScannerActivity returns with its text.
        assertEquals(47, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, 47, new Intent().putExtra("result", result));
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
    }

    private static String messageOf(AlertDialog dialog) {
        // Fails with a plain assertion when no dialog was shown, instead of a null pointer
        // exception on the next line.
        assertFalse(dialog == null);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
