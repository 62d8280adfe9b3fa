package com.evsanor.analytics.domain.interactor;

import rx.Subscriber;

/**
 * A subscriber that ignores whatever it does not override.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
