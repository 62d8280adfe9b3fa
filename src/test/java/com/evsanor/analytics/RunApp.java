package com.evsanor.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.view.MaintainActivity;
import com.evsanor.analytics.app.view.login.LoginActivity;
import com.evsanor.analytics.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on its host here, Robolectric: starts the backend stand-in on the data file (system
 * property "data", default stubs/server/data.json), launches the manifest's launcher and opens each
 * screen that the app starts, printing it and the messages it shows. On sign-in it signs in as the
 * data file's first user. Run by the README's command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private int toasts;

    @Test
    public void run() throws Exception {
        File data = new File(System.getProperty("data", "stubs/server/data.json"));
        StubServer server = StubServer.start(0, data);
        AppConfig.BASE_URL = server.getUrl();
        AppConfig.TRACKER_HOST = server.getUrl() + "tracker/";
        System.out.println("server stand-in: " + server.getUrl() + " on " + data);
        Application app = RuntimeEnvironment.getApplication();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
                if (screen instanceof MaintainActivity) {
                    System.out.println("  message: " + ((TextView) screen.findViewById(R.id.message_text)).getText());
                }
                if (screen instanceof LoginActivity) {
                    JSONObject user = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"))
                            .getJSONArray("users").getJSONObject(0);
                    System.out.println("  signing in as " + user.getString("email"));
                    ((EditText) screen.findViewById(R.id.email)).setText(user.getString("email"));
                    ((EditText) screen.findViewById(R.id.password)).setText(user.getString("password"));
                    screen.findViewById(R.id.login_button).performClick();
                }
                intent = next();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The screen that the app starts next, waited for up to three seconds; toasts shown meanwhile
     * are printed.
     */
    private Intent next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 3000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(50);
        }
        return started;
    }
}
