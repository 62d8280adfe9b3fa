/*
 * Robolectric tests of the sign-in screen against the ServerRule stub server. signIn() opens a
 * fresh LoginActivity, types the credentials and taps the button without waiting. Each test then
 * polls with ServerRule.waitFor for the toast, started screen or tracker record it expects. Tests
 * that check tracking initialize the tracker first, so the events show up in the stub server's
 * tracker records.
 */
package com.evsanor.analytics.app.view.login;

import android.content.Intent;
import android.widget.EditText;

import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.view.TestDeviceActivity;
import com.evsanor.analytics.app.view.index.IndexActivity;
import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns right after the tap, while the request may still be running.
     */
    private static LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aGoodSignInOpensHomeWithTheUserSetAndTracksIt() throws Exception {
        // The tracker is initialized with a separate LoginActivity as its context, before the
        // sign-in whose event it must record.
        TyrantdbGameTracker.init(Robolectric.setupActivity(LoginActivity.class), "test", AppConfig.CHANNEL, "1.0", false);
        signIn("ada@example.com", "secret1");
        // Expects IndexActivity, the home screen, to have been started by the good sign-in.
        ServerRule.started(IndexActivity.class.getName());
        assertEquals("Ada Park", App.app.getCurrentUser().name);
        assertTrue(App.app.remember());
        // The event is matched as a substring of the records' JSON text.
        ServerRule.waitFor(() -> rule.server.trackerRecords().toString().contains("{\"event\":1}"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity activity = signIn("ada@example.com", "wrong");
        // The toast text is the server's own message.
        ServerRule.waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in starts no screen and leaves App without a current user.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(App.app.getCurrentUser());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        rule.server.setMaintenance("Back at noon");  // any request would be answered, and open the maintenance screen
        LoginActivity activity = signIn("", "secret1");
        EditText email = (EditText) activity.findViewById(R.id.email);
        // An empty email is flagged on the field with the required-field error.
        assertEquals(activity.getString(R.string.error_field_required), email.getError());

        email.setText("ada@");
        activity.findViewById(R.id.login_button).performClick();
        // "ada@" has no domain part, so it gets the invalid-email error instead.
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError());
        // Sleeping and then idling the main looper gives any request that was sent time to show a
        // result; none appears.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLinksOpenPasswordResetTheRegistrationPageAndTheTestDeviceScreen() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.to_password).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.test_device_button).performClick();
        assertEquals(TestDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Registration opens as an ACTION_VIEW intent for the server's "register" page, not as a
        // screen in the app.
        activity.findViewById(R.id.to_register).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(rule.server.getUrl() + "register", browser.getDataString());
        // Fetches that URL directly to show it answers with the registration page;
        // try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(browser.getDataString()).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("<h1>Register</h1>"));
        }
    }
}
