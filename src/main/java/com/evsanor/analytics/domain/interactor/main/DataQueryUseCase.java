package com.evsanor.analytics.domain.interactor.main;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.DataRepository;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Params;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads a query path's data for the params as they are when it runs.
 */
public class DataQueryUseCase extends UseCase<IndexDataSummary> {

    private final DataRepository repository;
    private String path;
    private Params params;

    @Inject
    public DataQueryUseCase(DataRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    public void setQuery(String path, Params params) {
        this.path = path;
        this.params = params;
    }

    @Override
    protected Observable<IndexDataSummary> buildUseCaseObservable() {
        return repository.query(path, params);
    }
}
