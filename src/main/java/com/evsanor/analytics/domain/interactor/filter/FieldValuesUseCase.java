/*
 * Runs FilterRepository's field-values request for the project and field last given to setField.
 * The values reach the subscriber on the main thread.
 */
package com.evsanor.analytics.domain.interactor.filter;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.FilterRepository;
import com.evsanor.analytics.domain.interactor.UseCase;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Loads the values one field takes in a project's data, to filter by.
 */
public class FieldValuesUseCase extends UseCase<List<String>> {

    private final FilterRepository repository;
    private String projectId;
    private String field;

    @Inject
    public FieldValuesUseCase(FilterRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * Both values must be set before execute. They are read when execute builds the request, and
     * the repository URL-encodes them into the query.
     */
    public void setField(String projectId, String field) {
        this.projectId = projectId;
        this.field = field;
    }

    @Override
    protected Observable<List<String>> buildUseCaseObservable() {
        return repository.fieldValues(projectId, field);
    }
}
