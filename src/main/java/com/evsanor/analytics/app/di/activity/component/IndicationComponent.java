/*
 * Declares the Dagger component for IndicationActivity. It is scoped per activity and depends on
 * ApplicationComponent, which supplies the Context that CookieModule needs.
 */
package com.evsanor.analytics.app.di.activity.component;

import com.evsanor.analytics.app.di.activity.module.IndicationModule;
import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.view.indication.IndicationActivity;

import dagger.Component;

/**
 * Injects the indications screen.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {IndicationModule.class, AppModule.class, CookieModule.class})
public interface IndicationComponent {
    void inject(IndicationActivity activity);

    // AppModule, CookieModule and IndicationModule all have no-argument constructors, so Dagger
    // can create them itself and only the ApplicationComponent must be given to this builder.
    static DaggerIndicationComponent.Builder builder() {
        return DaggerIndicationComponent.builder();
    }
}
