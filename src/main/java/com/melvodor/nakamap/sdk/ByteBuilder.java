package com.melvodor.nakamap.sdk;

/**
 * Growable byte buffer; only the first size() bytes of the backing array hold data.
 */
public final class ByteBuilder
        implements ByteSequence {

    private byte buffer[];
    private int length;

    public ByteBuilder(final int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        } else {
            buffer = new byte[capacity];
            return;
        }
    }

    /**
     * A null array is ignored. The offset + count < 0 check catches int overflow.
     */
    public final void append(final byte bytes[], final int offset, final int count) {
        if (bytes == null) {
            return;
        }
        if (offset < 0 || offset > bytes.length || count < 0 || offset + count < 0 || offset + count > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        if (count == 0) {
            return;
        }
        final int newLength = length + count;
        if (newLength > buffer.length) {
            // Doubles capacity or grows to the exact need: capacity 0 plus 5 bytes gives 5;
            // appending 3 more gives max(10, 8) = 10.
            final byte grown[] = new byte[Math.max(buffer.length << 1, newLength)];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
        System.arraycopy(bytes, offset, buffer, length, count);
        length = newLength;
    }

    @Override
    public final byte[] getBytes() {
        // Returns a fresh copy sized to the content.
        final byte copy[] = new byte[length];
        if (length > 0) {
            System.arraycopy(buffer, 0, copy, 0, length);
        }
        return copy;
    }

    @Override
    public final int size() {
        return length;
    }

    /**
     * Exposes the live backing array, which may be longer than size().
     */
    public final byte[] getBuffer() {
        return buffer;
    }

    @Override
    public final String toString() {
        // new String(byte[]) decodes with the platform default charset.
        return new String(getBytes());
    }
}
