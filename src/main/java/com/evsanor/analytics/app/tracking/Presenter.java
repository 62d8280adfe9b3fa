package com.evsanor.analytics.app.tracking;

import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.json.JSONObject;

import java.util.Collections;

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

    /**
     * Sends the numbered event; the sign-in screen sends 1 for each sign-in.
     */
    public void track(int event) {
        TyrantdbGameTracker.event("track", new JSONObject(Collections.singletonMap("event", event)));
    }
}
