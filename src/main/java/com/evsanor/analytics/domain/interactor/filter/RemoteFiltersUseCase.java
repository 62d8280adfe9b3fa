/*
 * Loads the saved filters of the project last passed to setProjectId, each with its id already
 * copied in by FilterRepository. The list reaches the subscriber on the main thread.
 */
package com.evsanor.analytics.domain.interactor.filter;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.FilterRepository;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads a project's saved filters.
 */
public class RemoteFiltersUseCase extends UseCase<List<RemoteFilter>> {

    private final FilterRepository repository;
    private String projectId;

    @Inject
    public RemoteFiltersUseCase(FilterRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * Set this before execute; the id is read when the request is built, so a later change affects
     * only the next run.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    protected Observable<List<RemoteFilter>> buildUseCaseObservable() {
        return repository.remoteFilters(projectId);
    }
}
