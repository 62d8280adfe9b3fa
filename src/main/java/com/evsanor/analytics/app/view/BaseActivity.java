package com.evsanor.analytics.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;

/**
 * Base of the app's screens: applies the chosen theme, hands the application component and an
 * activity module to the screens' injection, and shows short messages.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The themes a user can choose, the light one (the manifest's) first. */
    public static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Dark};
    private static final String KEY_THEME = "theme";

    /**
     * The index in THEMES of the chosen theme.
     */
    public static int getThemeChoice(Context context) {
        return settings(context).getInt(KEY_THEME, 0);
    }

    public static void setThemeChoice(Context context, int choice) {
        settings(context).edit().putInt(KEY_THEME, choice).apply();
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int choice = getThemeChoice(this);
        // A screen with a theme of its own in the manifest (the upgrade dialog) keeps it.
        if (choice > 0 && !hasOwnTheme()) {
            setTheme(THEMES[choice]);
        }
        super.onCreate(savedInstanceState);
    }

    private boolean hasOwnTheme() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).theme != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public ApplicationComponent getApplicationComponent() {
        return ((App) getApplication()).getApplicationComponent();
    }

    public ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
