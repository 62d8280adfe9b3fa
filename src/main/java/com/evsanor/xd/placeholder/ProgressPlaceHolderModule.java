/*
 * Registers a React Native module named like the placeholder view, keeping the bridge context and
 * exposing no methods of its own.
 */
package com.evsanor.xd.placeholder;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ProgressPlaceHolderModule extends ReactContextBaseJavaModule {

    public ProgressPlaceHolderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ProgressPlaceHolder.NAME;
    }
}
