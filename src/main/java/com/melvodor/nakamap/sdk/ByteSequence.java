package com.melvodor.nakamap.sdk;

/**
 * Read-only byte content; EMPTY is a shared zero-length instance.
 */
public interface ByteSequence {

    public static final ByteSequence EMPTY = new EmptyBytes();

    public abstract byte[] getBytes();

    public abstract int size();
}
