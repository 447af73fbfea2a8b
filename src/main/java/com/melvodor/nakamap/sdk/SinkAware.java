/*
 * Declares the one callback through which an object receives the Sink it writes to.
 */
package com.melvodor.nakamap.sdk;

/**
 * Something that is handed the sink it writes to.
 */
public interface SinkAware {
    void setSink(Sink sink);
}
