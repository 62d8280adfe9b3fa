package com.evsanor.analytics;

import android.content.Intent;
import android.os.Looper;

import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in with its shipped data and points the app at it.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0, new File("stubs/server/data.json"));
        AppConfig.BASE_URL = server.getUrl();
        AppConfig.TRACKER_HOST = server.getUrl() + "tracker/";
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; fails after five seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits, as waitFor does, until the activity that the app started last is the named one, and
     * takes it off the started list; the one started before it is then the last.
     */
    public static Intent started(final String className) throws Exception {
        final ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> started.peekNextStartedActivity() != null
                && started.peekNextStartedActivity().getComponent().getClassName().equals(className));
        return started.getNextStartedActivity();
    }
}
