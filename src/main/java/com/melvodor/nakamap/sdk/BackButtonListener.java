/*
 * Click handler bound to one group list fragment. Each click looks up that fragment's activity at
 * click time instead of holding the activity itself.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

/**
 * Close button handler; it finishes the hosting activity, which closes the whole screen and not
 * just this fragment.
 */
final class BackButtonListener
implements View.OnClickListener {
    final SdkGroupListFragment owner;

    BackButtonListener(SdkGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.getActivity().finish();
    }
}
