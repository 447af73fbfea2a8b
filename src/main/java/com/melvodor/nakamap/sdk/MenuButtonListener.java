package com.melvodor.nakamap.sdk;

import android.view.View;

final class MenuButtonListener
implements View.OnClickListener {
    final SdkGroupListFragment owner;

    MenuButtonListener(SdkGroupListFragment g) {
        this.owner = g;
    }

    @Override
    public final void onClick(View v) {
        // Opens the "/menu" route through Navigator; the clicked view is not used.
        Navigator.navigate("/menu");
    }
}
