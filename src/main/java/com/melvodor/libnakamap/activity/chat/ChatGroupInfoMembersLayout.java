/*
 * Shows a group's members as a row of square icons with a "+n" count, sized to the view's width.
 * Each width change posts a refresh that divides the width into 44 dp slots, keeps one slot for
 * the count label and reports the rest to the listener. setMembers then rebuilds the row from
 * scratch, with one icon per member and the label for any the row left out.
 */
package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.MembersRefreshRunnable;

import java.util.List;

/**
 * The group info screen's strip of member icons. It asks its listener for as many members as
 * its width holds (one slot kept for the "+n" of the members left out), once it has a size and
 * again on refresh; the answer comes back through setMembers.
 */
public class ChatGroupInfoMembersLayout extends LinearLayout {
    /**
     * Width of one member's slot in dp, icon and gap together; slotPx scales it, e.g. 44 * 2.0
     * density = 88 px.
     */
    private static final int SLOT_DP = 44;
    private MembersCountListener listener;

    public interface MembersCountListener {
        void onMembersCountChanged(int count);
    }

    public ChatGroupInfoMembersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setMembersCountListener(MembersCountListener listener) {
        this.listener = listener;
    }

    /**
     * Each element of members must be an Account, since it is cast. The old views go first, so
     * repeated calls replace the row instead of growing it.
     */
    public void setMembers(List members, int memberCount) {
        removeAllViews();
        int slot = slotPx();
        for (Object member : members) {
            ImageLoaderView icon = new ImageLoaderView(getContext(), null);
            icon.setBackgroundColor(0xFFD8D8D8);
            String url = ((Account) member).iconUrl;
            icon.loadImage(TextUtils.isEmpty(url) ? null : url);
            // The icon takes 10/11 of the slot and the right margin takes the rest: at 88 px that
            // is an 80 px icon plus an 8 px margin, so refresh's width-per-slot count matches the
            // row.
            LayoutParams params = new LayoutParams(slot * 10 / 11, slot * 10 / 11);
            params.rightMargin = slot / 11;
            addView(icon, params);
        }
        // The label appears only when the total exceeds the shown members: a total of 10 with 3
        // shown gives "+7", and equal counts add nothing.
        if (memberCount > members.size()) {
            TextView more = new TextView(getContext());
            more.setText("+" + (memberCount - members.size()));
            addView(more);
        }
    }

    private int slotPx() {
        return (int) (SLOT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes skip the refresh, since the count depends only on width; posting
        // defers it until after the current layout pass.
        if (w != oldw) {
            post(new MembersRefreshRunnable(this));
        }
    }

    /**
     * Asks the listener for the members the strip's width holds.
     */
    public static void refresh(ChatGroupInfoMembersLayout layout) {
        // Integer division, then one slot reserved for the label: 400 px at 88 px a slot gives 4 -
        // 1 = 3. The request is at least 1 even when the width holds fewer, and a zero width (not
        // laid out yet) sends nothing.
        int fit = layout.getWidth() / layout.slotPx() - 1;
        if (layout.listener != null && layout.getWidth() > 0) {
            layout.listener.onMembersCountChanged(Math.max(1, fit));
        }
    }
}
