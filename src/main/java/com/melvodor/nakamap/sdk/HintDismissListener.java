/*
 * Forwards a hint dialog's dismissal to the onDismiss runnable of the balloon config it was built
 * with, so the balloon's owner learns that it closed.
 */
package com.melvodor.nakamap.sdk;

import android.content.DialogInterface;

final class HintDismissListener implements DialogInterface.OnDismissListener {
    final HintHelper.Balloon.HintBalloonConfig config;

    HintDismissListener(HintHelper.Balloon.HintBalloonConfig config) {
        this.config = config;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        config.onDismiss.run();
    }
}
