/*
 * Carries only the setup of a hint balloon, as a plain mutable config that callers fill in field
 * by field before a balloon is built.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Hint balloons shown once to explain a screen.
 */
public class HintHelper {
    /**
     * Namespace for HintBalloonConfig; it has no members of its own.
     */
    public static class Balloon {
        /**
         * What a balloon shows and whether it was shown; LocalStore "HINT"/key remembers it.
         */
        public static class HintBalloonConfig {
            public Context context;
            public String key;
            public boolean newUserOnly;
            public boolean shown;
            /** The balloon's layout, holding the TextView textViewId. */
            public int layoutId;
            public int textViewId;
            public CharSequence text;
            public int backgroundId;
            /** Run when the balloon closes; may be null. */
            public Runnable onDismiss;
        }
    }
}
