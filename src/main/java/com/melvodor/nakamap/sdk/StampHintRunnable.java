/*
 * Shows a one-time hint balloon on the stamp screen. When the hint applies to this user, it marks
 * the config as shown and stores that flag in LocalStore under "HINT" and the config key. It then
 * inflates the hint layout in a HintDialog, fills and pads the balloon text view, and shows it.
 */
package com.melvodor.nakamap.sdk;

import android.content.res.Resources;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampHintRunnable implements Runnable {
    final StampActivity activity;
    final HintHelper.Balloon.HintBalloonConfig hint;

    public StampHintRunnable(StampActivity activity, HintHelper.Balloon.HintBalloonConfig hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public final void run() {
        HintHelper.Balloon.HintBalloonConfig config = this.hint;
        // Hints not limited to new users always pass this check; new-user-only hints pass only
        // when the current user is new.
        if (!config.newUserOnly || SessionManager.getCurrentUser().isNewUser) {
            config.shown = true;
            // Remember that this hint was shown
            LocalStore.putValue("HINT", config.key, true);
            Resources r = config.context.getResources();
            int topMargin = r.getDimensionPixelSize(ResourceLookup.getIdentifier("dimen", "nakamap_hint_groups_balloon_top_padding"));
            int bottomMargin = r.getDimensionPixelSize(ResourceLookup.getIdentifier("dimen", "nakamap_hint_groups_balloon_bottom_padding"));
            int margin = r.getDimensionPixelSize(ResourceLookup.getIdentifier("dimen", "nakamap_hint_groups_balloon_padding"));
            HintDialog dialog = new HintDialog(config.context);
            dialog.setContentView(config.layoutId);
            dialog.prepare();
            TextView balloon = (TextView) dialog.findViewById(config.textViewId);
            balloon.setText(config.text);
            balloon.setBackgroundResource(config.backgroundId);
            // Left and right use the same padding; top and bottom each use their own dimension.
            balloon.setPadding(margin, topMargin, margin, bottomMargin);
            dialog.show();
            // The dismiss listener is attached after show(), and only when the config has an
            // onDismiss action.
            if (config.onDismiss != null) {
                dialog.setOnDismissListener(new HintDismissListener(config));
            }
        }
    }
}
