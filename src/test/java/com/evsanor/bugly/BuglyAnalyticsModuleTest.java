/*
 * Tests BuglyAnalyticsModule, built on a ReactApplicationContext, with Robolectric shadows in
 * place of the SDK. ShadowBugly records the strategy passed to init, and ShadowBeta serves a
 * static upgradeInfo, answers checkUpgrade by calling Beta.upgradeListener at once, and hands out
 * download tasks that fail. Before each test the module is initialised and upgradeInfo is reset to
 * version 2.0 with release notes and popTimes 1. The tests then call checkUpgrade, read the
 * started intent from the shadow application and build UpgradeActivity from it to check what it
 * shows.
 */
package com.evsanor.bugly;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Before;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BuglyAnalyticsModuleTest.ShadowBugly.class, BuglyAnalyticsModuleTest.ShadowBeta.class})
public class BuglyAnalyticsModuleTest {

    /** Keeps the strategy that Bugly is started with instead of starting it. */
    @Implements(Bugly.class)
    public static class ShadowBugly {
        /**
         * Static so the test can read it after init; each test's setup calls init again, which
         * overwrites it.
         */
        static BuglyStrategy strategy;

        @Implementation
        public static void init(Context context, String appId, boolean debug, BuglyStrategy buglyStrategy) {
            strategy = buglyStrategy;
        }
    }

    /** The upgrade service: a check offers upgradeInfo; a download ends in failure. */
    @Implements(Beta.class)
    public static class ShadowBeta {
        /**
         * Null means no upgrade is on offer; setup sets it before any check.
         */
        static UpgradeInfo upgradeInfo;

        @Implementation
        public static UpgradeInfo getUpgradeInfo() {
            return upgradeInfo;
        }

        @Implementation
        public static void checkUpgrade(boolean isManual, boolean isSilence) {
            // Calls the listener set on Beta synchronously, with status 0 and the current
            // upgradeInfo, so the result of checkUpgrade is visible as soon as it returns.
            Beta.upgradeListener.onUpgrade(0, upgradeInfo, isManual, isSilence);
        }

        @Implementation
        public static DownloadTask startDownload() {
            return new DownloadTask("url", "dir", "name", "md5") {
                public File getSaveFile() { return null; }
                public void download() { }
                public void delete(boolean b) { }
                public void stop() { }
                // Every task reports FAILED, so pressing start on the screen ends in the failure
                // toast.
                public int getStatus() { return DownloadTask.FAILED; }
                public long getCostTime() { return 0; }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BuglyAnalyticsModule module;

    @Before
    public void initFromJavaScript() {
        module = new BuglyAnalyticsModule(new ReactApplicationContext(app));
        module.init("app-key", "store", "2.1.0");
        // Built with a null argument; the fields the screen reads are then set by hand.
        ShadowBeta.upgradeInfo = new UpgradeInfo(null);
        ShadowBeta.upgradeInfo.versionName = "2.0";
        // Release notes are sections split by ***: with three sections, en-US shows the third, and
        // with two sections, the first one is shown.
        ShadowBeta.upgradeInfo.newFeature = "更快***更快***Faster";
        // popTimes 1 lets automatic checks open the screen once for this version.
        ShadowBeta.upgradeInfo.popTimes = 1;
    }

    @Test
    public void initPassesChannelAndVersionAndAnOfferedUpgradeOpensItsScreen() {
        assertEquals("store", ShadowBugly.strategy.getAppChannel());
        assertEquals("2.1.0", ShadowBugly.strategy.getAppVersion());

        // A manual check with an upgrade on offer opens the screen; the none-found text is used
        // only when there is no upgrade.
        module.checkUpgrade(false, "已是最新", "en-US");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // started from the application context, so in a task of its own
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // The en-US language gives the English title.
        assertEquals("New version update", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("2.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        assertEquals("Faster", ((TextView) screen.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel).getVisibility());

        // Pressing start begins the failing download, so the failure toast shows and the shadow
        // view ends up INVISIBLE.
        screen.findViewById(R.id.start).performClick();
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.shadow).getVisibility());
    }

    @Test
    public void automaticChecksOpenAVersionPopTimesTimesAndManualOnesTellThereIsNone() {
        // The first automatic check opens the screen from the application context.
        module.checkUpgrade(true, null, "zh-CN");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second automatic check for the same version opens nothing, because popTimes is 1.
        module.checkUpgrade(true, null, "zh-CN");
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowBeta.upgradeInfo = null;
        // With nothing on offer, a manual check starts no screen and toasts the text it was given.
        module.checkUpgrade(false, "已是最新", "zh-CN");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("已是最新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesWithoutTheLanguagesSectionShowTheFirst() {
        ShadowBeta.upgradeInfo.newFeature = "更快***更快";
        // Both languages fall back to the first section; en-US does so because the notes have no
        // third section.
        for (String language : new String[]{"en-US", "ja-JP"}) {
            module.checkUpgrade(false, null, language);
            UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("更快", ((TextView) screen.findViewById(R.id.content)).getText().toString());
        }
    }
}
