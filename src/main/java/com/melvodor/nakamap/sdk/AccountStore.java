/*
 * Only this class can create an instance, so callers use the static members it inherits.
 */
package com.melvodor.nakamap.sdk;

/**
 * The sign-up and profile screens' name for {@link SessionManager}.
 */
public final class AccountStore extends SessionManager {
    private AccountStore() {
    }
}
