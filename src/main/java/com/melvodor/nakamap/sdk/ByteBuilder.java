package com.melvodor.nakamap.sdk;

/**
 * Growable byte buffer; only the first size() bytes of the backing array hold data.
 */
public final class ByteBuilder
        implements ByteSequence {

    private byte buffer[];
    private int length;

    public ByteBuilder(final int i) {
        if (i < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        } else {
            buffer = new byte[i];
            return;
        }
    }

    /**
     * A null array is ignored. The i + j < 0 check catches int overflow of offset plus count.
     */
    public final void append(final byte abyte0[], final int i, final int j) {
        if (abyte0 == null) {
            return;
        }
        if (i < 0 || i > abyte0.length || j < 0 || i + j < 0 || i + j > abyte0.length) {
            throw new IndexOutOfBoundsException();
        }
        if (j == 0) {
            return;
        }
        final int k = length + j;
        if (k > buffer.length) {
            // Doubles capacity or grows to the exact need: capacity 0 plus 5 bytes gives 5;
            // appending 3 more gives max(10, 8) = 10.
            final byte abyte1[] = new byte[Math.max(buffer.length << 1, k)];
            System.arraycopy(buffer, 0, abyte1, 0, length);
            buffer = abyte1;
        }
        System.arraycopy(abyte0, i, buffer, length, j);
        length = k;
    }

    @Override
    public final byte[] getBytes() {
        // Returns a fresh copy sized to the content.
        final byte abyte0[] = new byte[length];
        if (length > 0) {
            System.arraycopy(buffer, 0, abyte0, 0, length);
        }
        return abyte0;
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
