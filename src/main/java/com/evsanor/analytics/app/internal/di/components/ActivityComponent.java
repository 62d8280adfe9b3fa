/*
 * Declares the Dagger component for the password, settings, splash, login and maintain screens,
 * scoped per activity on ApplicationComponent. ApplicationComponent's context() is the Context
 * that CookieModule and ContextModule receive.
 */
package com.evsanor.analytics.app.internal.di.components;

import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.modules.ActivityModule;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.ContextModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.presenter.Presenter;
import com.evsanor.analytics.app.view.MaintainActivity;
import com.evsanor.analytics.app.view.login.LoginActivity;
import com.evsanor.analytics.app.view.login.PasswordActivity;
import com.evsanor.analytics.app.view.splash.SplashActivity;
import com.evsanor.analytics.app.view.settings.SettingsActivity;

import dagger.Component;

/**
 * Injects the screens that ComponentBuilder builds for.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {ActivityModule.class, AppModule.class, CookieModule.class, ContextModule.class})
public interface ActivityComponent {
    // Each call fills the @Inject fields of the given screen. ActivityModule takes an activity, so
    // the builder must be given one before build.
    void inject(PasswordActivity activity);

    void inject(SettingsActivity activity);

    void inject(SplashActivity activity);

    void inject(LoginActivity activity);

    void inject(MaintainActivity activity);

    /** The settings screen's presenter, the one its pages share. */
    Presenter presenter();
}
