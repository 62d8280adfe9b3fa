/*
 * Declares the Dagger component for the filter list and filter fragments. Its own builder takes
 * only the ApplicationComponent and a FilterModule. AppModule and CookieModule have no-argument
 * constructors, so Dagger creates those itself.
 */
package com.evsanor.analytics.app.internal.di.components;

import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.internal.di.modules.FilterModule;
import com.evsanor.analytics.app.view.main.filter.FilterFragment;
import com.evsanor.analytics.app.view.main.filter.FilterListFragment;

import dagger.Component;

/**
 * Injects the filter editor's pages, which share one FilterChoice.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {FilterModule.class, AppModule.class, CookieModule.class})
public interface FilterComponent {
    void inject(FilterListFragment fragment);

    void inject(FilterFragment fragment);

    @Component.Builder
    interface Builder {
        Builder appComponent(ApplicationComponent component);

        /**
         * FilterModule has no default constructor, so build throws IllegalStateException unless
         * this is called.
         */
        Builder filterModule(FilterModule module);

        FilterComponent build();
    }
}
