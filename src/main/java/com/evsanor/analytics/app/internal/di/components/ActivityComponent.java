package com.evsanor.analytics.app.internal.di.components;

import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.view.login.PasswordActivity;

import dagger.Component;

/**
 * Injects the screens that ComponentBuilder builds for.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {ActivityModule.class, AppModule.class, CookieModule.class})
public interface ActivityComponent {
    void inject(PasswordActivity activity);
}
