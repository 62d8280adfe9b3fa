package com.evsanor.analytics.app.view;

import android.content.Intent;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.view.indication.IndicationActivity;
import com.evsanor.analytics.app.view.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaintainActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void anyCallAnswered406OpensTheMaintenanceScreenWithTheMessage() throws Exception {
        rule.server.setMaintenance("Back at noon");
        IndicationActivity activity = Robolectric.setupActivity(IndicationActivity.class);
        Intent maintain = ServerRule.started(MaintainActivity.class.getName());
        assertEquals("Back at noon", maintain.getStringExtra("msg"));
        assertEquals(activity.getString(R.string.error_load_failed), ShadowToast.getTextOfLatestToast());
        // started already took MaintainActivity off the started list, so this shows that nothing
        // else was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void retryWithNoSessionOpensSignIn() throws Exception {
        MaintainActivity activity = Robolectric.setupActivity(MaintainActivity.class);
        // Opened with no "msg" extra, the screen falls back to its own maintain_message text.
        assertEquals(activity.getString(R.string.maintain_message),
                ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
        activity.findViewById(R.id.retry_button).performClick();
        // No sign-in has happened in this test, so retry leads to LoginActivity.
        ServerRule.started(LoginActivity.class.getName());
    }
}
