package com.evsanor.analytics.app;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Where use cases deliver their results: the main thread.
 */
public class UIThreadScheduler {

    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
