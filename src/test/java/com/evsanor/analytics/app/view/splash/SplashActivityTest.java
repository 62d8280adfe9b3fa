/*
 * Drives the splash screen under Robolectric against the stub backend held by ServerRule, and
 * checks which screen it opens next. A test may first seed a kept session through keepSession,
 * which signs in over HTTP with a disk cookie jar and sets the remember flag, and then calls
 * launch. ServerRule.started then checks that a named activity was started and returns its intent.
 * The maintenance test goes on to build the maintenance screen from that intent and presses retry
 * twice, changing the server's maintenance message between the presses.
 */
package com.evsanor.analytics.app.view.splash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.view.MaintainActivity;
import com.evsanor.analytics.app.view.index.IndexActivity;
import com.evsanor.analytics.app.view.login.LoginActivity;
import com.evsanor.analytics.data.remote.DiskCookieJar;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.data.repository.UserRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * A session kept from an earlier start: the backend's cookie on disk and no user in memory.
     */
    private void keepSession() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in through a client whose cookie jar writes to the app's private cookies
        // directory leaves the session cookie on disk, and toBlocking().single() waits for the
        // sign-in to finish before the splash is launched.
        new UserRepository(new RestClient(new OkHttpClient.Builder()
                .cookieJar(new DiskCookieJar(app.getDir("cookies", Context.MODE_PRIVATE))).build(), rule.server.getUrl()))
                .login("ada@example.com", "secret1").toBlocking().single();
        // commit, unlike apply, writes the flag synchronously, so the splash launched right after
        // already sees it.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("remember", true).commit();
    }

    private static Intent launch() {
        // Starts the splash as the launcher would, with ACTION_MAIN and the launcher category, and
        // setup runs it through create, start and resume; the tests do not use the returned
        // intent.
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get().getIntent();
    }

    @Test
    public void withNoKeptSessionItOpensSignIn() throws Exception {
        launch();
        ServerRule.started(LoginActivity.class.getName());
        // Without a kept session no user is restored.
        assertNull(App.app.getCurrentUser());
    }

    @Test
    public void aKeptSessionGoesStraightHome() throws Exception {
        keepSession();
        launch();
        ServerRule.started(IndexActivity.class.getName());
        assertEquals("ada@example.com", App.app.getCurrentUser().email);
    }

    @Test
    public void underMaintenanceTheCallOpensTheMaintenanceScreenAndRetryAfterItGoesHome() throws Exception {
        keepSession();
        rule.server.setMaintenance("Back at noon");
        launch();
        // The maintenance screen opens over the sign-in that the splash's own error handling opens.
        Intent maintain = ServerRule.started(MaintainActivity.class.getName());
        ServerRule.started(LoginActivity.class.getName());
        // The message set on the server reaches the maintenance screen as its msg extra.
        assertEquals("Back at noon", maintain.getStringExtra("msg"));

        // Builds the maintenance screen from the intent the app started, so it gets the same msg
        // extra.
        MaintainActivity activity = Robolectric.buildActivity(MaintainActivity.class, maintain).setup().get();
        assertEquals("Back at noon", ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
        Button retry = (Button) activity.findViewById(R.id.retry_button);
        retry.performClick();
        // Retry disables the button while its request is pending.
        assertFalse(retry.isEnabled());
        // Still under maintenance: the rule starts this screen again (the one on top stays), after the toast.
        ServerRule.started(MaintainActivity.class.getName());
        assertTrue(retry.isEnabled());
        assertEquals(activity.getString(R.string.maintain_time_toast, "Back at noon"), ShadowToast.getTextOfLatestToast());

        // Clearing the maintenance message lets the next retry succeed and go home.
        rule.server.setMaintenance(null);
        retry.performClick();
        ServerRule.started(IndexActivity.class.getName());
        assertEquals("ada@example.com", App.app.getCurrentUser().email);
    }
}
