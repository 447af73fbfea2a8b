/*
 * Gives list rows their text unchanged, turning null into an empty string so a TextView is never
 * handed null.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Text of chats and names as the lists show them.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * The text as it is; null shows as "".
     */
    public static CharSequence format(final Context context, final String text) {
        return text == null ? "" : text;
    }
}
