package com.melvodor.nakamap.sdk;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MimeUtils {

    private static final Log LOG = LogFactory.getLog(MimeUtils.class);

    private static final Random random = new Random();
    private static int counter = 0;
    private static final ThreadLocal dateFormatHolder = new DateFormatLocal();

    private MimeUtils() {
    }

    /**
     * Returns the index of the first space or tab at or after index, or s.length() when there is none.
     */
    private static int indexOfWhitespace(final String s, int index) {
        int length;
        for (length = s.length(); index < length; ) {
            final char c = s.charAt(index);
            if (c == ' ' || c == '\t') {
                break;
            }
            index++;
        }

        return index;
    }

    public static boolean isBase64(String s) {
        return "base64".equalsIgnoreCase(s);
    }

    public static boolean isQuotedPrintable(String s) {
        return "quoted-printable".equalsIgnoreCase(s);
    }

    /**
     * Strings of 76 characters or fewer come back unchanged. A longer one gets CRLF inserted
     * before a space or tab, so each line holds at most 76 characters where the words allow.
     */
    public static String foldHeader(String s) {
        int length = s.length();
        if (length > 76) {
            StringBuilder stringbuilder = new StringBuilder();
            int lineStart = 0;
            // With no whitespace at all the loop never runs, and the whole string is kept on one
            // line.
            for (int space = indexOfWhitespace(s, 0); space != length; ) {
                int nextSpace = indexOfWhitespace(s, space + 1);
                if (nextSpace - lineStart > 76) {
                    stringbuilder.append(s.substring(Math.max(0, lineStart), space));
                    stringbuilder.append("\r\n");
                    // The next line starts at the whitespace itself, so it begins with a space or
                    // tab.
                    lineStart = space;
                }
                space = nextSpace;
            }

            s = stringbuilder.append(s.substring(Math.max(0, lineStart))).toString();
        }
        return s;
    }

    /**
     * Locale.US keeps day and month names in English; the pattern's trailing space separates the
     * numeric offset appended after it.
     */
    static final class RfcDateFormat
            extends SimpleDateFormat {

        public RfcDateFormat() {
            super("EEE, d MMM yyyy HH:mm:ss ", Locale.US);
        }

        @Override
        public final StringBuffer format(final Date date, final StringBuffer stringbuffer,
                                         final FieldPosition fieldposition) {
            StringBuffer result;
            int offsetMinutes;
            result = super.format(date, stringbuffer, fieldposition);
            final int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            final int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // Two offset fields in milliseconds are summed into minutes; 32400000 ms gives 540
            // minutes, written as "+0900".
            offsetMinutes = (dstOffset + zoneOffset) / 1000 / 60;
            if (offsetMinutes < 0) {
                result.append('-');
                offsetMinutes = -offsetMinutes;
            } else {
                result.append('+');
            }

            result.append(String.format("%02d%02d", new Object[]{Integer.valueOf(offsetMinutes / 60), Integer
                    .valueOf(offsetMinutes % 60)}));
            return result;
        }
    }
}
