/*
 * Lets any ready-made Observable run through UseCase's threading and its maintenance-screen
 * handling.
 */
package com.evsanor.analytics.domain.interactor;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;

import javax.inject.Inject;

import rx.Observable;

/**
 * Runs the request last set.
 */
public class RequestUseCase<T> extends UseCase<T> {

    private Observable<T> request;

    @Inject
    public RequestUseCase(JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
    }

    /**
     * Must be called before execute, which subscribes to whatever request is stored at that
     * moment. It returns this, so the two calls can be chained.
     */
    public RequestUseCase<T> setRequest(Observable<T> request) {
        this.request = request;
        return this;
    }

    @Override
    protected Observable<T> buildUseCaseObservable() {
        return request;
    }
}
