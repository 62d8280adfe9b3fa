/*
 * Declares the Dagger component for TestDeviceActivity. DeviceModule includes AppModule and
 * CookieModule, so the backend client and cookie jar come in without being listed here.
 */
package com.evsanor.analytics.app.internal.di.components;

import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;
import com.evsanor.analytics.app.internal.di.modules.DeviceModule;
import com.evsanor.analytics.app.view.TestDeviceActivity;

import dagger.Component;

/**
 * Injects the test device screen.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = {ActivityModule.class, DeviceModule.class})
public interface DeviceComponent {
    void inject(TestDeviceActivity activity);
}
