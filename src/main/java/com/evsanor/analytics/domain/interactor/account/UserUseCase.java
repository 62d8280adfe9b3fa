/*
 * Runs UserRepository's current-user request as a UseCase with no input. The request runs on the
 * JobExecutor, and the result is delivered on the main thread. Each execute asks the repository
 * for the request again.
 */
package com.evsanor.analytics.domain.interactor.account;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.UserRepository;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.User;

import javax.inject.Inject;

import rx.Observable;

/**
 * Restores the user of the remembered session.
 */
public class UserUseCase extends UseCase<User> {

    private final UserRepository repository;

    @Inject
    public UserUseCase(UserRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    @Override
    protected Observable<User> buildUseCaseObservable() {
        return repository.currentUser();
    }
}
