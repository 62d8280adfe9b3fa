package com.evsanor.analytics.domain.interactor;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.executor.JobExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * One piece of work: it runs on the job executor and delivers to its subscriber on the main thread.
 * Only the latest execution is kept, so unsubscribe drops it.
 */
public abstract class UseCase<T> {

    private final JobExecutor jobExecutor;
    private final UIThreadScheduler uiThread;
    private Subscription subscription = Subscriptions.empty();

    protected UseCase(JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        this.jobExecutor = jobExecutor;
        this.uiThread = uiThread;
    }

    protected abstract Observable<T> buildUseCaseObservable();

    public void execute(Subscriber<? super T> subscriber) {
        subscription = buildUseCaseObservable()
                .subscribeOn(Schedulers.from(jobExecutor))
                .observeOn(uiThread.getScheduler())
                .subscribe(subscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
