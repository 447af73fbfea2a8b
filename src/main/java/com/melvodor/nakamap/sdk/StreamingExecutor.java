/*
 * A pool of exactly one thread with a one-slot queue: one task runs, one waits, and a third
 * submission is rejected with RejectedExecutionException, which startStream catches.
 */
package com.melvodor.nakamap.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StreamingExecutor extends ThreadPoolExecutor {
    private static ThreadFactory threadFactory = new StreamingThreadFactory();

    public StreamingExecutor() {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1), threadFactory);
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
    }
}
