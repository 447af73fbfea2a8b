/*
 * Holds only a public, mutable sink field and defines no behaviour.
 */
package com.melvodor.nakamap.sdk;

/**
 * One stage of a Pipeline; the pipeline sets its sink.
 */
public class ChannelHandler {
    public Sink sink;
}
