/*
 * Names threads "Streaming Thread #0", "#1" and so on. StreamingExecutor shares one static
 * factory, so the numbering continues across replaced executors.
 */
package com.melvodor.nakamap.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class StreamingThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "Streaming Thread #" + counter.getAndIncrement());
    }
}
