/*
 * Supplies a new IndexAdapter each time one is asked for, since the binding has no scope.
 */
package com.evsanor.analytics.app.di.activity.module;

import com.evsanor.analytics.app.view.index.IndexAdapter;

import dagger.Module;
import dagger.Provides;

/**
 * The home screen's list adapter.
 */
@Module
public class IndexModule {

    @Provides
    IndexAdapter provideIndexAdapter() {
        return new IndexAdapter();
    }
}
