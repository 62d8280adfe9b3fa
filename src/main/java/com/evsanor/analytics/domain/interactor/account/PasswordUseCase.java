/*
 * Holds an address set by setEmail and, on execute, runs UserRepository's password reset for it.
 * The request runs on the JobExecutor and reports on the main thread.
 */
package com.evsanor.analytics.domain.interactor.account;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.UserRepository;
import com.evsanor.analytics.domain.interactor.UseCase;

import javax.inject.Inject;

import rx.Observable;

/**
 * Asks the backend to mail a password reset to the given address; emits once, with no value.
 */
public class PasswordUseCase extends UseCase<Void> {

    private final UserRepository repository;
    private String email;

    @Inject
    public PasswordUseCase(UserRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * Must precede execute. The address is read when the request is built, so later calls affect
     * only later runs.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable() {
        return repository.resetPassword(email);
    }
}
