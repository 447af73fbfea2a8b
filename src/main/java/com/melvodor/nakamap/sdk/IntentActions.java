package com.melvodor.nakamap.sdk;

/**
 * Actions of the SDK's local broadcasts.
 */
public final class IntentActions {
    /**
     * Sent by the picture menu (ActionDialogFragment) with the chosen item's id in "EXTRA_TYPE".
     */
    public static final String ACTION_MENU_SELECTED = "com.melvodor.nakamap.sdk.ACTION_MENU_SELECTED";
}
