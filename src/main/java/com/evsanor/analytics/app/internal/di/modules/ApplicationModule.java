/*
 * Provides the app-wide Context passed in at construction, plus one JobExecutor and one
 * UIThreadScheduler. Each is cached by @Singleton for the life of the ApplicationComponent.
 */
package com.evsanor.analytics.app.internal.di.modules;

import android.content.Context;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.app.UIThread_Factory;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.executor.JobExecutor_Factory;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * What lives as long as the app: its context and the threads use cases run and deliver on.
 */
@Module
public class ApplicationModule {

    private final Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    JobExecutor provideJobExecutor() {
        // Calls the factory directly instead of taking JobExecutor as a parameter. @Singleton
        // keeps the resulting executor shared by every component that depends on this one.
        return JobExecutor_Factory.create().get();
    }

    @Provides
    @Singleton
    UIThreadScheduler provideUIThreadScheduler() {
        return UIThread_Factory.create().get();
    }
}
