/*
 * Lists this app's native modules and native view managers for the React Native host. Each call
 * builds fresh instances, and the modules share the application context passed in.
 */
package com.evsanor;

import com.evsanor.bugly.BuglyAnalyticsModule;
import com.evsanor.jpush.JPushUtilModule;
import com.evsanor.natvieInfo.AndNativeInfoModule;
import com.evsanor.xd.placeholder.ProgressPlaceHolderModule;
import com.evsanor.xd.placeholder.ProgressPlaceHolderViewManager;
import com.evsanor.xd.refresh.TapSwipeRefreshModule;
import com.evsanor.xd.refresh.TapSwipeRefreshViewManager;
import com.evsanor.xd.section.XDSectionModule;
import com.evsanor.xd.section.XDSectionViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.gallatia.react.table.component.TableViewManager;

/** The package that the React Native host adds: every native module and view of this app. */
public class EvsaNorReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Six modules, each constructed with the same ReactApplicationContext.
        return Arrays.<NativeModule>asList(
                new BuglyAnalyticsModule(reactContext),
                new JPushUtilModule(reactContext),
                new AndNativeInfoModule(reactContext),
                new TapSwipeRefreshModule(reactContext),
                new ProgressPlaceHolderModule(reactContext),
                new XDSectionModule(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // No JavaScript modules are declared.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Four view managers; registering TableViewManager here is what makes the TableView
        // component available to JavaScript. The list from Arrays.asList is fixed in size, so
        // callers cannot add to it.
        return Arrays.<ViewManager>asList(
                new TapSwipeRefreshViewManager(),
                new ProgressPlaceHolderViewManager(),
                new XDSectionViewManager(),
                new TableViewManager());
    }
}
