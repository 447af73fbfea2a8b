package com.melvodor.nakamap.sdk;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups channel handlers with input and output buffers and tags sharing one sink.
 */
public class Pipeline
        implements SinkAware {

    public List handlers;
    public Sink sink;
    public ByteSequence inputBuffer;
    public transient String inputTag;
    public ByteSequence outputBuffer;
    public transient String outputTag;
    private String name;

    /**
     * Both buffers start as the shared empty sequence and both tags as empty strings.
     */
    public Pipeline(final String name) {
        handlers = new LinkedList();
        sink = null;
        inputBuffer = ByteSequence.EMPTY;
        inputTag = "";
        outputBuffer = ByteSequence.EMPTY;
        outputTag = "";
        this.name = name;
    }

    @Override
    public final void setSink(final Sink sink) {
        this.sink = sink;
        for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
            // Every list entry must be a ChannelHandler, or this cast throws.
            final ChannelHandler channelhandler = (ChannelHandler) iterator.next();
            channelhandler.sink = sink;
        }
    }
}
