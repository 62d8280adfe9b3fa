/*
 * Robolectric tests of the password-reset screen against the ServerRule stub server, driving its
 * views through activity.binding. A valid address sends one reset mail, which the stub server
 * records; the field is then locked and the button offers to send again. Invalid input is refused
 * on the field before any request. An address the server does not know shows the server's message
 * and leaves the field usable.
 */
package com.evsanor.analytics.app.view.login;

import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.AppConfig;
import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void sendsTheResetMailAndTracksIt() throws Exception {
        final PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        // Initialized before the tap so the reset event is recorded.
        TyrantdbGameTracker.init(activity, "test", AppConfig.CHANNEL, "1.0", false);
        activity.binding.email.setText("ada@example.com");
        activity.binding.actionButton.performClick();

        // The button's text changing to the send-again string marks the request as done.
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.binding.actionButton.getText().toString()
                        .equals(activity.getString(R.string.login_action_send_again));
            }
        });
        assertEquals("ada@example.com", rule.server.mails().get(0).getString("email"));
        assertFalse(activity.binding.email.isEnabled());
        // The locked field keeps the address visible through its hint.
        assertTrue(activity.binding.email.getHint().toString().contains("ada@example.com"));

        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any tracker record whose JSON text contains "password_reset" ends the wait.
                for (JSONObject record : rule.server.trackerRecords()) {
                    if (record.toJSONString().contains("password_reset")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void refusesAnEmptyOrMalformedAddressBeforeAnyRequest() throws Exception {
        PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        // Tapped with the field empty, so it gets the required-field error.
        activity.binding.actionButton.performClick();
        assertEquals(activity.getString(R.string.error_field_required), activity.binding.email.getError());

        activity.binding.email.setText("ann@");
        activity.binding.actionButton.performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), activity.binding.email.getError());

        // Gives a request that might have been sent time to reach the server; no mail arrives and
        // the field stays enabled.
        Thread.sleep(200);
        assertTrue(rule.server.mails().isEmpty());
        assertTrue(activity.binding.email.isEnabled());
    }

    @Test
    public void anUnknownAddressShowsTheServersMessage() throws Exception {
        final PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        activity.binding.email.setText("nobody@example.com");
        activity.binding.actionButton.performClick();

        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No account for this email".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the server refuses, the field is unlocked again for another try.
        assertTrue(activity.binding.email.isEnabled());
        assertTrue(rule.server.mails().isEmpty());
    }
}
