/*
 * Registers a native module under the name XDSection, which declares no methods beyond getName.
 */
package com.evsanor.xd.section;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class XDSectionModule extends ReactContextBaseJavaModule {

    public XDSectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "XDSection";
    }
}
