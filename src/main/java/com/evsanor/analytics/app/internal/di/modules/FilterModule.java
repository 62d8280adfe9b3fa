/*
 * Carries the project id, role and starting filters it is given into a FilterChoice.
 */
package com.evsanor.analytics.app.internal.di.modules;

import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.view.main.filter.FilterChoice;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * The filter editor's project, the role it is seen with, and the filters it starts with.
 */
@Module
public class FilterModule {

    private final String projectId;
    private final int role;
    private final List<Filter> defaultFilters;

    public FilterModule(String projectId, int role, List<Filter> defaultFilters) {
        this.projectId = projectId;
        this.role = role;
        this.defaultFilters = defaultFilters;
    }

    @Provides
    @PerActivity
    FilterChoice provideFilterChoice() {
        return new FilterChoice(projectId, role, defaultFilters);
    }
}
