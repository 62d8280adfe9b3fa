package com.evsanor.analytics.app.subscriber;

import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.DefaultSubscriber;

/**
 * A subscriber for requests: onRequestStart runs when the request starts, and every failure
 * reaches onTapError as a TapException.
 */
public class SimpleSubscriber<T> extends DefaultSubscriber<T> {

    @Override
    public void onStart() {
        onRequestStart();
    }

    public void onRequestStart() {
    }

    @Override
    public void onError(Throwable e) {
        onTapError(e instanceof TapException ? (TapException) e : new TapException(e.getMessage(), e));
    }

    public void onTapError(TapException error) {
    }
}
