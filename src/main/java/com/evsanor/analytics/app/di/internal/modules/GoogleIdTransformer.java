package com.evsanor.analytics.app.di.internal.modules;

import com.evsanor.analytics.domain.model.Project;

import dagger.Module;
import dagger.Provides;

/**
 * The project a data screen shows.
 */
@Module
public class GoogleIdTransformer {

    private final Project project;

    public GoogleIdTransformer(Project project) {
        this.project = project;
    }

    @Provides
    Project provideProject() {
        return project;
    }
}
