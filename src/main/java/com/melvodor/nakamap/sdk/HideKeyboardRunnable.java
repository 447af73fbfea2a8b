/*
 * Hides the soft keyboard from the chat text field, then finishes the chat edit screen.
 */
package com.melvodor.nakamap.sdk;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardRunnable implements Runnable {
    final ChatEditCallback host;

    HideKeyboardRunnable(ChatEditCallback callback) {
        host = callback;
    }

    @Override
    public final void run() {
        // Hiding the keyboard needs the text field's window token, so it happens before finish()
        // takes the screen down.
        EditText edit = (EditText) host.activity.findViewById(ResourceLookup.getIdentifier("id", "nakamap_chat_edit"));
        InputMethodManager imm = (InputMethodManager) host.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        host.activity.finish();
    }
}
