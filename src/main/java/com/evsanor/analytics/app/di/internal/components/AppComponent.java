/*
 * Declares the Dagger component behind the data screens, scoped per activity on top of
 * ApplicationComponent. It adds no methods of its own but inherits every inject method of
 * DataComponent.
 */
package com.evsanor.analytics.app.di.internal.components;

import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;

import dagger.Component;

/**
 * The component of a data screen: the screen, its project and the backend client.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {ActivityModule.class, ProjectModule.class, AppModule.class, CookieModule.class})
public interface AppComponent extends DataComponent {

    // ActivityModule and ProjectModule take constructor arguments, so both must be passed to this
    // builder along with the ApplicationComponent.
    static DaggerAppComponent.Builder builder() {
        return DaggerAppComponent.builder();
    }
}
