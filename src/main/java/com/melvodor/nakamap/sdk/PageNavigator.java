/*
 * Adds nothing to Navigator; callers use the inherited static methods through it.
 */
package com.melvodor.nakamap.sdk;

/**
 * The group opener's name for {@link Navigator}.
 */
final class PageNavigator extends Navigator {
    private PageNavigator() {
    }
}
