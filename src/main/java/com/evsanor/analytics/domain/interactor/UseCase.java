package com.evsanor.analytics.domain.interactor;

import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.data.executor.JobExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * One piece of work: it runs on the job executor and delivers to its subscriber on the main thread.
 * Only the latest execution is kept, so unsubscribe drops it. An answer with code 406 (the backend
 * is under maintenance) opens the maintenance screen with its message once the subscriber has had
 * the error.
 */
public abstract class UseCase<T> {

    private static final int MAINTENANCE = 406;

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
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        if (error instanceof TapException && ((TapException) error).code == MAINTENANCE) {
                            // Queued behind the subscriber's own handling, so it opens over any screen that opens.
                            uiThread.getScheduler().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    Navigator.toMaintain(App.app, error.getMessage());
                                }
                            });
                        }
                    }
                })
                .subscribe(subscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
