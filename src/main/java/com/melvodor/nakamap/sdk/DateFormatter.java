/*
 * Offers two renderings of epoch-millisecond times: a fixed pattern in the device's default time
 * zone, and Android's locale-aware date-and-time form. The other two methods are aliases that each
 * pick one of these.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chats (epoch milliseconds) as the lists show them.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * The plain form, e.g. "2024/05/01 13:05".
     */
    public static String format(final long time) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * The date and time in the user's locale and clock format.
     */
    public static String formatLocalized(final Context context, final long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * A member's last location time, in the user's locale.
     */
    public static String format(final Context context, final long time) {
        return formatLocalized(context, time);
    }

    /**
     * The time of a refresh, in the plain form.
     */
    public static String formatDateTime(final long time) {
        return format(time);
    }
}
