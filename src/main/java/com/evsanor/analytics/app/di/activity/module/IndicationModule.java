/*
 * Binds the plain UseCase type to IndicationUseCase, so the indications screen gets that use case
 * wherever it injects UseCase. Dagger has to be able to build IndicationUseCase itself.
 */
package com.evsanor.analytics.app.di.activity.module;

import com.evsanor.analytics.domain.interactor.IndicationUseCase;
import com.evsanor.analytics.domain.interactor.UseCase;

import dagger.Module;
import dagger.Provides;

/**
 * The use case the indications screen runs.
 */
@Module
public class IndicationModule {

    @Provides
    UseCase provideIndicationUseCase(IndicationUseCase useCase) {
        return useCase;
    }
}
