/*
 * Forwards each event name unchanged to Analytics.track; the class cannot be instantiated.
 */
package com.melvodor.nakamap.sdk;

/**
 * The profile screens' name for {@link Analytics}.
 */
public final class EventLogger extends Analytics {
    private EventLogger() {
    }

    public static void log(final String event) {
        track(event);
    }
}
