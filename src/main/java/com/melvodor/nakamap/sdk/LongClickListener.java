package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.LightBox;

/**
 * A long press on the open light box saves the picture (showListener).
 */
public final class LongClickListener implements View.OnLongClickListener {
    final LightBox box;

    public LongClickListener(LightBox box) {
        this.box = box;
    }

    @Override
    public final boolean onLongClick(View v) {
        box.showListener.onShow(box.targetView);
        return true;
    }
}
