package com.melvodor.nakamap.sdk;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class Codec {

    /**
     * The encoded ByteBuffer's array can be longer than its content, so only
     * position..position+remaining is copied.
     */
    public static ByteSequence encode(final String s) {
        final ByteBuffer bytebuffer = Charsets.DEFAULT_CHARSET.encode(CharBuffer.wrap(s));
        final ByteBuilder bytebuilder = new ByteBuilder(bytebuffer.remaining());
        bytebuilder.append(bytebuffer.array(), bytebuffer.position(), bytebuffer
                .remaining());
        return bytebuilder;
    }

    public static String decode(final ByteSequence bytesequence) {
        final Charset charset = Charsets.DEFAULT_CHARSET;
        final int size = bytesequence.size();
        // A ByteBuilder is decoded straight from its backing array, skipping the copy getBytes
        // makes.
        if (bytesequence instanceof ByteBuilder) {
            return decodeBytes(charset, ((ByteBuilder) bytesequence).getBuffer(), size);
        } else {
            return decodeBytes(charset, bytesequence.getBytes(), size);
        }
    }

    private static String decodeBytes(final Charset charset,
                                      final byte bytes[], final int size) {
        // Limiting to size keeps unused capacity past the content out of the text.
        return charset.decode(ByteBuffer.wrap(bytes, 0, size)).toString();
    }
}
