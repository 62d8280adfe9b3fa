/*
 * Stands in for com.tinkerpatch.sdk.TinkerPatch, the client of a patch service that no registry
 * serves: only the members the app calls. No patch server can be had here, so a fetch finds no
 * patch and no patch is ever applied.
 */
package com.tinkerpatch.sdk;

import android.app.Application;

public class TinkerPatch {

    private static TinkerPatch instance;

    public static TinkerPatch init(Application application) {
        instance = new TinkerPatch();
        return instance;
    }

    public static TinkerPatch with() {
        return instance;
    }

    // Never called here, since no patch is applied.
    public TinkerPatch setPatchListener(PatchListener listener) {
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    /**
     * Told when a patch has been applied; it takes effect once the app restarts.
     */
    public interface PatchListener {
        void onPatchApplied();
    }
}
