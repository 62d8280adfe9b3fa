/*
 * Holds the activity the component is built for and provides it as Activity. With @PerActivity,
 * the component returns that one object every time it is asked.
 */
package com.evsanor.analytics.app.internal.di.modules;

import android.app.Activity;

import com.evsanor.analytics.app.internal.di.PerActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The screen being injected.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    @PerActivity
    Activity provideActivity() {
        return activity;
    }
}
