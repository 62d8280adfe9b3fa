/*
 * Declares the Dagger component that fills in IndexActivity's injected fields. It is scoped per
 * activity and draws the app-wide context, executor and scheduler from ApplicationComponent.
 */
package com.evsanor.analytics.app.di.activity.component;

import com.evsanor.analytics.app.di.activity.module.IndexModule;
import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.view.index.IndexActivity;

import dagger.Component;

/**
 * Injects the home screen.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {IndexModule.class, ActivityModule.class, AppModule.class, CookieModule.class})
public interface IndexComponent {
    void inject(IndexActivity activity);

    // Returns DaggerIndexComponent's builder. ActivityModule takes an activity, so an
    // ActivityModule and the ApplicationComponent must both be handed in before build.
    static DaggerIndexComponent.Builder builder() {
        return DaggerIndexComponent.builder();
    }
}
