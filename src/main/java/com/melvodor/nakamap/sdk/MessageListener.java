package com.melvodor.nakamap.sdk;

/**
 * Hears the events of a group's stream (ChatStream), on the UI thread.
 */
public interface MessageListener {
    void onMessage(ChatEvent event);
}
