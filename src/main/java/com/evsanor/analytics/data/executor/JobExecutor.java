/*
 * Runs submitted work on a shared pool of background threads.
 */
package com.evsanor.analytics.data.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background threads on which use cases do their work.
 */
public class JobExecutor implements Executor {

    /**
     * Three core threads stay alive, and idle extras end after 10 seconds. With an unbounded
     * queue, work beyond three busy threads waits in arrival order.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 5, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    @Override
    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
