package com.evsanor.analytics.app.internal.di.components;

import android.content.Context;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.app.internal.di.modules.ApplicationModule;
import com.evsanor.analytics.data.executor.JobExecutor;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app's component, built once by App; every screen's component depends on it.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    Context context();

    JobExecutor jobExecutor();

    UIThreadScheduler uiThreadScheduler();
}
