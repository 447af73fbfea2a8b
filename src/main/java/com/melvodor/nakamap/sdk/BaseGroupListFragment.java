package com.melvodor.nakamap.sdk;

import android.content.Context;

import java.util.List;

/**
 * GroupListFragment2 under the name the group list and its tasks use.
 */
public abstract class BaseGroupListFragment extends GroupListFragment2 {

    /**
     * toGroupItems under the name the load tasks call.
     */
    public static final List getGroupItems(final Context context, final List groups) {
        return toGroupItems(context, groups);
    }
}
