/*
 * Handles a tap on a stamp in the grid. A stamp whose state is 1 is posted. In a public group
 * whose relation is neither "mine" nor "invited", a confirmation dialog first offers to join, with
 * JoinAndPostStampClickListener on OK and CancelJoinClickListener on cancel. A stamp in any other
 * state goes to showStampNotActive with its meaning.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class StampItemClickListener implements AdapterView.OnItemClickListener {
    final StampActivity.StampGridAdapter items;
    final StampActivity.StampPageFragment host;
    final StampActivity activity;

    public StampItemClickListener(StampActivity.StampPageFragment host,
            StampActivity.StampGridAdapter items, StampActivity activity) {
        this.host = host;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Negative positions are ignored; the three reads below each call getStamp for the same
        // position.
        if (position >= 0) {
            final String imageUid = this.items.getStamp(position).getUid();
            final int state = this.items.getStamp(position).getState();
            final String imageMeaning = this.items.getStamp(position).getMeaning();
            final GroupDetailValue groupDetailValue = (GroupDetailValue) this.activity.getIntent().getExtras().getParcelable("EXTRA_GROUP_DETAIL_VALUE");
            if (state == 1) {
                // Example: a public group with relation "mine" posts directly, and a non-public
                // group posts directly whatever its relation.
                if (groupDetailValue.isPublic() && !groupDetailValue.getRelation().equals("mine") && !groupDetailValue.getRelation().equals("invited")) {
                    CustomDialog dialog = CustomDialog.createMessageDialog(this.activity, this.host.getString(ResourceLookup.getIdentifier("string", "nakamap_join_this")));
                    dialog.setPositiveButton(this.host.getString(android.R.string.ok), new JoinAndPostStampClickListener(this, groupDetailValue, imageUid, imageMeaning, dialog));
                    dialog.setNegativeButton(this.host.getString(android.R.string.cancel), new CancelJoinClickListener(this, dialog));
                    dialog.show();
                } else {
                    this.activity.onPostStamp(imageUid, imageMeaning);
                }
            } else {
                this.activity.showStampNotActive(imageMeaning);
            }
        }
    }
}
