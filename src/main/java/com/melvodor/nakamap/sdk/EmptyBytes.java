package com.melvodor.nakamap.sdk;

/**
 * Zero-length sequence; one shared empty array is returned on every call.
 */
final class EmptyBytes
        implements ByteSequence {

    private static final byte EMPTY_BYTES[] = new byte[0];

    @Override
    public final byte[] getBytes() {
        return EMPTY_BYTES;
    }

    @Override
    public final int size() {
        return 0;
    }
}
