/*
 * Dialog for hint balloons: no title, a transparent window, and it closes on a tap either inside
 * or outside.
 */
package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A borderless dialog for a hint balloon; a tap anywhere closes it.
 */
class HintDialog extends Dialog implements View.OnClickListener {
    HintDialog(Context context) {
        super(context);
        // Must run before any content is set, because Android rejects requestWindowFeature after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Called after setContentView.
     */
    void prepare() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        // android.R.id.content is the frame that holds the set layout, so this lookup needs
        // setContentView to have run first.
        findViewById(android.R.id.content).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
