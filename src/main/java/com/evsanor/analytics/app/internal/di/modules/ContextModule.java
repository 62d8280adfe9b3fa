package com.evsanor.analytics.app.internal.di.modules;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import dagger.Module;
import dagger.Provides;

/**
 * What a screen reaches through the app's context: the local broadcasts it tells other screens by.
 */
@Module
public class ContextModule {

    @Provides
    LocalBroadcastManager provideLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
