package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Adds no behaviour of its own beyond holding its owner; responses are handled by ApiClient.ApiCallback.
 */
final class DeleteDialogCallback extends ApiClient.ApiCallback {
    final DeleteClickListener owner;

    DeleteDialogCallback(DeleteClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
