/*
 * Carries an email and password into a UserRepository sign-in that runs as a UseCase.
 * setCredentials stores them, and execute then reads them to build the request. The result is
 * delivered on the main thread.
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
 * Signs in with the credentials last set; emits the signed-in user.
 */
public class LoginUseCase extends UseCase<User> {

    private final UserRepository repository;
    private String email;
    private String password;

    @Inject
    public LoginUseCase(UserRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * Call this before execute. The fields are read when execute builds the request, so a later
     * change affects only the next run.
     */
    public void setCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected Observable<User> buildUseCaseObservable() {
        return repository.login(email, password);
    }
}
