package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Adds no behaviour of its own beyond holding its owner; responses are handled by Api.ApiCallback.
 */
final class AccuseDialogCallback extends Api.ApiCallback {
    final AccuseClickListener owner;

    AccuseDialogCallback(AccuseClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
