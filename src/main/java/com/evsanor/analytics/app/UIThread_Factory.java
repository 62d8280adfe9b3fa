/*
 * Dagger factory held as a single enum constant; each get() call builds a new UIThreadScheduler.
 */
package com.evsanor.analytics.app;

import dagger.internal.Factory;

public enum UIThread_Factory implements Factory<UIThreadScheduler> {

    INSTANCE;

    @Override
    public UIThreadScheduler get() {
        return new UIThreadScheduler();
    }

    public static Factory<UIThreadScheduler> create() {
        return INSTANCE;
    }
}
