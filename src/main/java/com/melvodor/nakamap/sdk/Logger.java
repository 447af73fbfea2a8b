/*
 * Holds a tag and an enabled flag, which starts off, and joins objects into one space-separated
 * message.
 */
package com.melvodor.nakamap.sdk;

public final class Logger {
    public boolean enabled = false;
    public final String tag;

    public Logger(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * A null array gives an empty string; {"rejected!", null} gives "rejected! null", with no
     * trailing space after the last element.
     */
    public static String join(final Object[] ops) {
        final StringBuilder msg = new StringBuilder();
        if (null != ops) {
            final int length = ops.length;
            for (int i = 0; i < length; i++) {
                msg.append(ops[i]);
                if (i < (length - 1)) {
                    msg.append(" ");
                }
            }
        }
        return msg.toString();
    }
}
