/*
 * Wraps the indications request as a UseCase, so it runs on the JobExecutor and reports to its
 * subscriber on the main thread. It needs no parameters, and each execute asks the repository for
 * the request again.
 */
package com.evsanor.analytics.domain.interactor;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.IndicationRepository;
import com.evsanor.analytics.domain.model.Indication;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads the indications: what each of the app's metrics means.
 */
public class IndicationUseCase extends UseCase<List<Indication>> {

    private final IndicationRepository repository;

    @Inject
    public IndicationUseCase(IndicationRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    @Override
    protected Observable<List<Indication>> buildUseCaseObservable() {
        return repository.indications();
    }
}
