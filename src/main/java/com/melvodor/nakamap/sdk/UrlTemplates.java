/*
 * Holds query-string templates whose placeholders are tokens wrapped in double percent signs, such
 * as %%MEDIA_ID%% and %%lang%%; implementing classes inherit the constants.
 */
package com.melvodor.nakamap.sdk;

public interface UrlTemplates {
    String MEDIA_QUERY_TEMPLATE = buildMediaQueryTemplate();

    private static String buildMediaQueryTemplate() {
        final String MEDIA_ID = "%%MEDIA_ID%%";
        final String LANG = "%%lang%%";
        final String AREA = "%%area%%";

        // Yields "?S=%%MEDIA_ID%%&V=1.3.2&lang=%%lang%%&area=%%area%%", with the version written
        // into the string.
        return "?S=".concat(MEDIA_ID)
                .concat("&V=1.3.2")
                .concat("&lang=").concat(LANG)
                .concat("&area=").concat(AREA);
    }

    /**
     * Is true once buildDeviceQuery has run during interface initialisation.
     */
    boolean deviceQueryBuilt = buildDeviceQuery();
    private static boolean buildDeviceQuery() {
        final StringBuilder buf = new StringBuilder();

        final String MEDIA_ID = "%%MEDIA_ID%%";
        final String DEVICE_ID = "%%DEVICE_ID%%";
        final String START_TIME = "%%START_TIME%%";
        final String END_TIME = "%%END_TIME%%";
        final String DEVICE = "%%DEVICE%%";
        final String OS = "%%OS%%";
        final String OS_VERSION = "%%OS_VERSION%%";
        final String NET = "%%NET%%";
        final String LANG = "%%lang%%";
        final String AREA = "%%area%%";
        final String SDK_VERSION = "%%SDK_VERSION%%";

        // Appends the parameters deviceid, start, end, device, os, osvsn, lang, area, sdkver,
        // mediaid and net in that order, each set to its placeholder token.
        buf.append("?deviceid=").append(DEVICE_ID)
           .append("&start=").append(START_TIME).append("&end=").append(END_TIME)
           .append("&device=").append(DEVICE)
           .append("&os=").append(OS)
           .append("&osvsn=").append(OS_VERSION)
           .append("&lang=").append(LANG)
           .append("&area=").append(AREA)
           .append("&sdkver=").append(SDK_VERSION)
           .append("&mediaid=").append(MEDIA_ID)
           .append("&net=").append(NET);
        return true;
    }
}
