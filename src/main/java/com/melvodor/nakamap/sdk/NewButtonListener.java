package com.melvodor.nakamap.sdk;

import android.view.View;

final class NewButtonListener
implements View.OnClickListener {
    final GroupListFragment3 owner;

    NewButtonListener(GroupListFragment3 g) {
        this.owner = g;
    }

    @Override
    public final void onClick(View v) {
        // Opens the "/new" route through Navigator; the clicked view is not used.
        Navigator.navigate("/new");
    }
}
