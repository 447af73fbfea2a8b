/*
 * Parses one page of a public group listing from a JSON response: the account built from the whole
 * response, the groups found under public_groups, and the cursor for the next page.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PublicGroupList {
    private final List mGroups;
    private final String mNextCursor;
    public final Account user;

    public PublicGroupList(JSONObject response) {
        // The account is built from the full response object, not from a nested field.
        this.user = new Account(response);
        JSONArray array = response.optJSONArray("public_groups");
        ArrayList list = new ArrayList();
        // A missing public_groups array leaves the list empty; entries that are not objects or
        // lack a group object are skipped, so three entries where one has no group yield two
        // groups.
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    JSONObject group = item.optJSONObject("group");
                    if (group != null)
                        list.add(new GroupDetailValue(group));
                }
            }
        }
        this.mGroups = list;
        this.mNextCursor = JsonUtil.getString(response, "public_groups_next_cursor", "0");
    }

    /**
     * The groups of this page, each a GroupDetailValue.
     */
    public List getGroups() {
        return mGroups;
    }

    /**
     * "0" when no page follows.
     */
    public String getNextCursor() {
        return mNextCursor;
    }
}
