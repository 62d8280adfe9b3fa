/*
 * Holds the Project given at construction and hands that same instance to anything asking for
 * Project in a component built with this module.
 */
package com.evsanor.analytics.app.di.internal.modules;

import com.evsanor.analytics.domain.model.Project;

import dagger.Module;
import dagger.Provides;

/**
 * The project a data screen shows.
 */
@Module
public class ProjectModule {

    private final Project project;

    public ProjectModule(Project project) {
        this.project = project;
    }

    @Provides
    Project provideProject() {
        return project;
    }
}
