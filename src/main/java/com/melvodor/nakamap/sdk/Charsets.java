/*
 * Provides one shared UTF-8 Charset constant; the class cannot be instantiated.
 */
package com.melvodor.nakamap.sdk;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    private Charsets() {
    }
}
