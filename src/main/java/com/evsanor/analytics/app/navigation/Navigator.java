package com.evsanor.analytics.app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.analytics.app.view.indication.IndicationActivity;
import com.evsanor.analytics.app.view.login.PasswordActivity;
import com.evsanor.analytics.app.view.settings.SettingsActivity;

/**
 * Opens the app's screens.
 */
public class Navigator {

    public Navigator() {
    }

    public static void toPassword(Activity activity) {
        activity.startActivity(new Intent(activity, PasswordActivity.class));
    }

    public static void toIndications(Activity activity) {
        activity.startActivity(new Intent(activity, IndicationActivity.class));
    }

    public static void toSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
