/*
 * Registers a React Native native module whose only shown member is getName, which returns the
 * same name as the view component.
 */
package com.evsanor.xd.refresh;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class TapSwipeRefreshModule extends ReactContextBaseJavaModule {

    public TapSwipeRefreshModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TapSwipeRefreshLayout.NAME;
    }

}
