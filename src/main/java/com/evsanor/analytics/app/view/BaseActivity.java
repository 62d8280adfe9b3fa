package com.evsanor.analytics.app.view;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;

/**
 * Base of the app's screens: hands the application component and an activity module to the
 * screens' injection, and shows short messages.
 */
public abstract class BaseActivity extends AppCompatActivity {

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
