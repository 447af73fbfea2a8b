/*
 * Returns the GroupDetailValue already built when the GroupInfoValue was parsed; no conversion
 * work happens here.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * Turns a group object from the API into the value the list and chat screens keep.
 */
public final class GroupDetailConverter {

    private GroupDetailConverter() {
    }

    /**
     * Null gives null.
     */
    public static GroupDetailValue convert(final GroupInfoValue group) {
        return group == null ? null : group.detail;
    }
}
