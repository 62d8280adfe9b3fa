package com.evsanor.analytics.app.tracking;

import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import javax.inject.Inject;

/**
 * Sends what the user does to the tracker.
 */
public class Presenter {

    @Inject
    public Presenter() {
    }

    public void trackPasswordReset() {
        TyrantdbGameTracker.event("password_reset", null);
    }
}
