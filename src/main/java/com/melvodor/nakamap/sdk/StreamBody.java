package com.melvodor.nakamap.sdk;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for bodies that stream themselves to an output stream; setSink only records the sink.
 */
public abstract class StreamBody
        implements SinkAware {

    private Sink sink;

    public StreamBody() {
        sink = null;
    }

    public abstract void writeTo(final OutputStream outputstream)
            throws IOException;

    @Override
    public void setSink(final Sink sink) {
        this.sink = sink;
    }
}
