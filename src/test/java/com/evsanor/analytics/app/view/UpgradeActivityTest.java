/*
 * Checks UpgradeActivity in its two modes, restart after a hotfix and download of an upgrade, and
 * the Bugly listener that opens it. ShadowBeta replaces Beta.getUpgradeInfo with a static field
 * that each test fills in. Task is a download the test can put into any state, so updateForTask
 * runs without a real download.
 */
package com.evsanor.analytics.app.view;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Beta class is listed as instrumented so that Robolectric can put ShadowBeta's static method
 * in place of the library's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpgradeActivityTest.ShadowBeta.class, instrumentedPackages = "com.tencent.bugly.beta.Beta")
public class UpgradeActivityTest {

    /**
     * Bugly's upgrade server can't be had: Beta holds the upgrade that the test gives it.
     */
    @Implements(Beta.class)
    public static class ShadowBeta {
        /**
         * Static, so each test that relies on it must set it before starting the activity.
         */
        static UpgradeInfo upgradeInfo;

        @Implementation
        protected static UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }
    }

    private static UpgradeActivity start(boolean hotfix) {
        return Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("hotfix", hotfix))
                .setup().get();
    }

    private static UpgradeInfo upgrade(int type) {
        // newFeature is the text the screen shows in upgrade mode. upgradeType is 1 for the
        // ordinary case here and 2 for the forced one.
        UpgradeInfo info = new UpgradeInfo(null);
        info.newFeature = "修复已知问题";
        info.upgradeType = type;
        return info;
    }

    @Test
    public void buglysUpgradeListenerOpensTheScreenInUpgradeMode() {
        // Beta.upgradeListener is the listener the app gave Bugly; calling it the way Bugly would
        // must start UpgradeActivity.
        Beta.upgradeListener.onUpgrade(0, upgrade(1), false, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        // The default is true, so the check passes only if the extra was set to false.
        assertFalse(started.getBooleanExtra("hotfix", true));
    }

    @Test
    public void hotfixModeOffersARestart() {
        UpgradeActivity activity = start(true);
        assertEquals(activity.getString(R.string.hotfix_alert), ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
        assertEquals(activity.getString(R.string.restart_now), ((TextView) activity.findViewById(R.id.confirm_button)).getText().toString());
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeModeFollowsTheDownload() {
        ShadowBeta.upgradeInfo = upgrade(1);
        UpgradeActivity activity = start(false);
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_button).getVisibility());

        // 3,000,000 of 12,000,000 bytes saved shows as 25 percent.
        activity.updateForTask(new Task(DownloadTask.DOWNLOADING, 3000000, 12000000));
        assertEquals(View.VISIBLE, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getVisibility());
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        activity.updateForTask(new Task(DownloadTask.FAILED, 3000000, 12000000));
        // A failed download hides the bar while keeping its space, and shows the upgrade_failed
        // toast.
        assertEquals(View.INVISIBLE, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getVisibility());
        assertEquals(activity.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());

        activity.updateForTask(new Task(DownloadTask.COMPLETE, 12000000, 12000000));
        // A finished download closes the screen here; the next test shows that a forced upgrade
        // does not.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aForcedUpgradeHasNoCancelAndStaysOpenWhenDownloaded() {
        ShadowBeta.upgradeInfo = upgrade(2);
        UpgradeActivity activity = start(false);
        // Type 2 hides cancel entirely, taking its space too.
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_button).getVisibility());

        activity.updateForTask(new Task(DownloadTask.COMPLETE, 12000000, 12000000));
        assertFalse(activity.isFinishing());
    }

    /**
     * A download in the given state.
     */
    private static class Task extends DownloadTask {
        private final int status;

        Task(int status, long saved, long total) {
            // The four strings passed to DownloadTask stay empty; only the status and the lengths
            // matter to these tests.
            super("", "", "", "");
            this.status = status;
            setSavedLength(saved);
            setTotalLength(total);
        }

        @Override
        public int getStatus() {
            // Returns the fixed status, so each Task stands for one moment of a download.
            return status;
        }

        @Override
        public File getSaveFile() {
            return null;
        }

        @Override
        public void download() {
        }

        @Override
        public void delete(boolean b) {
        }

        @Override
        public void stop() {
        }

        @Override
        public long getCostTime() {
            return 0;
        }
    }
}
