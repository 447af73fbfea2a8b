/*
 * Lets the Back key close an open LightBox instead of reaching the screen.
 */
package com.melvodor.nakamap.sdk;

import android.view.KeyEvent;
import android.view.View;

import com.melvodor.libnakamap.components.LightBox;

/**
 * BACK closes the light box when the key is released. Other keys, and BACK while the box is
 * closed, go on as usual.
 */
public final class KeyListener implements View.OnKeyListener {
    final LightBox box;

    public KeyListener(LightBox box) {
        this.box = box;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !box.showing) {
            return false;
        }
        // Closing happens only on the key's release, so one press closes the box once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            BackdropClickListener.close(box);
        }
        // Both the press and the release of Back are consumed while the box shows, so neither
        // reaches the default Back handling.
        return true;
    }
}
