/*
 * Opens the chat for a tapped group row by sending Navigator the /chat path with the group's uid
 * and stream host.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListFragment fragment;

    GroupItemClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-down header that GroupListFragment adds, so a tap there is
        // ignored. Later positions drop the header count to get the adapter index; with one
        // header, a tap at position 3 reads adapter item 2.
        if (position > 0) {
            GroupDetailValue group = this.fragment.groupAdapter.getGroupItem(position - this.fragment.listView.getHeaderViewsCount()).group;
            if (group != null) {
                Bundle args = new Bundle();
                args.putString("path", "/chat");
                args.putString("streamHost", group.getStreamHost());
                args.putString("gid", group.getUid());
                Navigator.open(args);
            }
        }
    }
}
