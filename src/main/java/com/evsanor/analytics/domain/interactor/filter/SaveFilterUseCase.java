package com.evsanor.analytics.domain.interactor.filter;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.entity.main.ModifyRemoteFilterEntity;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.FilterRepository;
import com.evsanor.analytics.domain.interactor.UseCase;

import javax.inject.Inject;

import rx.Observable;

/**
 * Stores a filter on the backend under its name, a new one or over the one with its id; emits the
 * saved filter's id.
 */
public class SaveFilterUseCase extends UseCase<String> {

    private final FilterRepository repository;
    private ModifyRemoteFilterEntity filter;

    @Inject
    public SaveFilterUseCase(FilterRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    public void setFilter(ModifyRemoteFilterEntity filter) {
        this.filter = filter;
    }

    @Override
    protected Observable<String> buildUseCaseObservable() {
        return repository.saveRemoteFilter(filter);
    }
}
