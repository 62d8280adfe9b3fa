package com.evsanor.analytics.domain.interactor.main;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.DataRepository;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.IndexDataSummary;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads a dimension's values over the week or month of a date.
 */
public class ActiveDetailUseCase extends UseCase<IndexDataSummary> {

    private final DataRepository repository;
    private String pid;
    private String dim;
    private long date;
    private String interval;

    @Inject
    public ActiveDetailUseCase(DataRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    public void setDetail(String pid, String dim, long date, String interval) {
        this.pid = pid;
        this.dim = dim;
        this.date = date;
        this.interval = interval;
    }

    @Override
    protected Observable<IndexDataSummary> buildUseCaseObservable() {
        return repository.activeDetail(pid, dim, date, interval);
    }
}
