/*
 * Sends a click to the "/new" route through Navigator; the clicked view and the owner play no
 * part.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class NewButtonListener
implements View.OnClickListener {
    final SdkGroupListFragment owner;

    NewButtonListener(SdkGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Navigator.navigate("/new");
    }
}
