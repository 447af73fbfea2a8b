/*
 * Tracks at most one dialog per key in a map. show closes and replaces any earlier dialog under
 * the key before showing the new one. dismiss removes the entry and closes that dialog if it is
 * showing, and dismissAll closes every tracked dialog and empties the map.
 */
package com.melvodor.nakamap.sdk;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a screen's dialogs by key, so they can be closed by key or all at once when the screen
 * goes away.
 */
public class DialogManager {
    private final Map<String, Dialog> dialogs = new HashMap<String, Dialog>();

    /**
     * Shows the dialog; a dialog kept under the same key is closed first.
     */
    public void show(String key, Dialog dialog) {
        dismiss(key);
        dialogs.put(key, dialog);
        dialog.show();
    }

    public void showDialog(String key, Dialog dialog) {
        show(key, dialog);
    }

    public void dismiss(String key) {
        dismiss(dialogs.remove(key));
    }

    public void dismissAll() {
        for (Iterator<Dialog> it = dialogs.values().iterator(); it.hasNext(); ) {
            dismiss(it.next());
        }
        dialogs.clear();
    }

    private static void dismiss(Dialog dialog) {
        // A dialog already closed elsewhere, or a key with no entry, is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
