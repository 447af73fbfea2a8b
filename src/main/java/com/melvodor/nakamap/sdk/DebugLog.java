package com.melvodor.nakamap.sdk;

/**
 * The group info screens' name for {@link LocalStore}.
 */
public final class DebugLog extends LocalStore {
    private DebugLog() {
    }
}
