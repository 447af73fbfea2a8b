package com.melvodor.nakamap.sdk;

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own RfcDateFormat.
 */
final class DateFormatLocal
        extends ThreadLocal {

    @Override
    protected final Object initialValue() {
        return new MimeUtils.RfcDateFormat();
    }
}
