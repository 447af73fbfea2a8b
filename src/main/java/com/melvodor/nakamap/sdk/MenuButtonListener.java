/*
 * Sends a click to the "/menu" route through Navigator; the clicked view and the owner play no
 * part.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class MenuButtonListener
implements View.OnClickListener {
    final SdkGroupListFragment owner;

    MenuButtonListener(SdkGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Navigator.navigate("/menu");
    }
}
