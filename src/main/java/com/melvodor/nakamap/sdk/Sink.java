package com.melvodor.nakamap.sdk;

/**
 * Where a pipeline's handlers and a stream body send their bytes.
 */
public interface Sink {
}
