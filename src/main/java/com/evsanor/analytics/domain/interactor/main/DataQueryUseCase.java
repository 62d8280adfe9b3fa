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
 * Loads a data table: the query last set, asked again on every execution.
 */
public class DataQueryUseCase extends UseCase<IndexDataSummary> {

    private final DataRepository repository;
    private Observable<IndexDataSummary> query;

    @Inject
    public DataQueryUseCase(DataRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * A query path's data for the params as they are now.
     */
    public void setQuery(String path, Params params) {
        query = repository.query(path, params);
    }

    /**
     * A dimension's values over the week or month ("m") of the date.
     */
    public void setDetail(String pid, String dim, long date, String interval) {
        query = repository.activeDetail(pid, dim, date, interval);
    }

    @Override
    protected Observable<IndexDataSummary> buildUseCaseObservable() {
        return query;
    }
}
