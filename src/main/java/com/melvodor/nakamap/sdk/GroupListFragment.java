/*
 * Shows the signed-in account's private groups in a pull-to-refresh list. onCreateView builds the
 * list with a pull-down header and row adapter, then calls beforeRefresh, which shows a progress
 * dialog and submits a GroupListLoadTask. That task pages groups from the server into the cache
 * and merges them into the adapter. onResume submits a LocalGroupLoadTask that replaces the rows
 * with the cached list. Both tasks run on ApiClient's executor and post results back to the UI
 * thread, where the adapter keeps rows sorted newest-first.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class GroupListFragment extends BaseGroupListFragment {
    /**
     * Row adapter, set in onCreateView and read by the tasks' UI-thread runnables, so it is null
     * until the view has been created.
     */
    GroupListAdapter groupAdapter;

    @Override
    public final void beforeRefresh() {
        // context is set in onCreateView; while it is null, no dialog is shown and no request is
        // sent.
        if (this.context != null) {
            showProgressDialog();
            Account account = SessionManager.getCurrentAccount();
            // The account is captured now so the task can stop paging, and its runnables can drop
            // results, if a different account signs in meanwhile.
            ApiClient.getExecutor().submit(new GroupListLoadTask(this, account));
        }
    }

    /**
     * Reloads rows from the local cache on the executor. The task posts a full replacement of the
     * adapter's items.
     */
    protected final void loadLocalGroups() {
        Account user = SessionManager.getCurrentAccount();
        ApiClient.getExecutor().submit(new LocalGroupLoadTask(this, user));
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an attached activity there is nothing to inflate into, and returning null leaves
        // the fragment with no view.
        if (getActivity() == null) {
            return null;
        }
        this.context = getActivity();
        View view = inflater.inflate(ResourceLookup.getId("layout", "nakamap_group_list_fragment"), container, false);
        this.listView = (ListView) view.findViewById(ResourceLookup.getId("id", "nakamap_group_list"));
        ListViewHelper.configure(this.listView);
        this.pullDownComponent = new PullDownOverScrollComponent(getActivity());
        // The header is added before setAdapter, which older ListView versions require. It also
        // makes list position 0 the header, which GroupItemClickListener skips.
        this.listView.addHeaderView(this.pullDownComponent);
        // Here adapter is the pull-down controller, not the row adapter. Pulling the header fires
        // its refreshListener, which calls startRefresh.
        this.adapter = new PullDownRefreshController(this.listView, this.pullDownComponent);
        this.adapter.refreshListener = new GroupListRefreshListener(this);
        this.groupAdapter = new GroupListAdapter(this.context);
        this.listView.setAdapter(this.groupAdapter);
        this.listView.setOnItemClickListener(new GroupItemClickListener(this));
        // The last refresh time is stored per account uid. When it is absent, the header label is
        // set to empty text.
        Object lastRefreshAt = LocalStore.get("LAST_GROUPS_REFRESH_AT", SessionManager.getCurrentAccount().uid);
        if (lastRefreshAt != null) {
            this.pullDownComponent.getUpdateTextView().setText(getString(ResourceLookup.getId("string", "nakamap_last"), lastRefreshAt.toString()));
        } else {
            this.pullDownComponent.getUpdateTextView().setText("");
        }
        // A server load starts each time the view is created, not only on a pull-down.
        beforeRefresh();
        return view;
    }

    @Override
    public final void onResume() {
        // Cached groups are loaded on every resume, so rows can show without waiting for the
        // server.
        loadLocalGroups();
        super.onResume();
    }

    /**
     * Holds GroupItem rows sorted newest-first. Every change replaces or merges items, re-sorts
     * and notifies the ListView, so it must only be changed on the UI thread, which the posting
     * runnables ensure.
     */
    static final class GroupListAdapter extends BaseAdapter {
        private final List items = new ArrayList<>();
        /**
         * The comparator receives this adapter, but its compare reads only the two items.
         */
        private final Comparator comparator = new GroupComparator(this);
        private final LayoutInflater inflater;
        /**
         * Top padding in pixels, given only to the first row to leave space under the header.
         */
        private final int topPadding;

        public GroupListAdapter(Context context) {
            Resources resources = context.getResources();
            this.inflater = LayoutInflater.from(context);
            this.topPadding = resources.getDimensionPixelSize(ResourceLookup.getId("dimen", "nakamap_padding_middle"));
        }

        /**
         * i is an adapter index, not a ListView position; callers that hold a list position
         * subtract the header views first.
         */
        public final BaseGroupListFragment.GroupItem getGroupItem(int i) {
            return (BaseGroupListFragment.GroupItem) this.items.get(i);
        }

        /**
         * Replaces all rows, as cache loads do, since they carry the whole cached list.
         */
        public final void setItems(Collection collection) {
            this.items.clear();
            this.items.addAll(collection);
            Collections.sort(this.items, this.comparator);
            notifyDataSetChanged();
        }

        // Adds new items and moves already listed ones to the end before re-sorting.
        public final void addItems(Collection collection) {
            // Matching uses GroupItem's equals, so an equal incoming item takes the old row's
            // place, and its newer fields are what the sorted row shows.
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                BaseGroupListFragment.GroupItem groupItem = (BaseGroupListFragment.GroupItem) iterator.next();
                if (!this.items.contains(groupItem)) {
                    this.items.add(groupItem);
                } else {
                    this.items.remove(groupItem);
                    this.items.add(groupItem);
                }
            }
            Collections.sort(this.items, this.comparator);
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return getGroupItem(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are positions, so they change whenever sorting moves a row.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused. The ViewHolder tag caches the child views, so
                // findViewById runs only on inflation.
                convertView = this.inflater.inflate(ResourceLookup.getId("layout", "nakamap_group_list_item"), null);
                convertView.setTag(new ViewHolder(convertView));
            }
            // Top padding is set on every bind because a recycled view may have been row 0 before
            // and must lose that padding.
            convertView.setPadding(convertView.getPaddingLeft(), position == 0 ? this.topPadding : 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            GroupDetailValue groupDetailValue = getGroupItem(position).group;
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.icon.loadImage(groupDetailValue.getIconUrl(), 128);
            // Groups that have a map frame get the map variant of the frame drawable.
            holder.icon.setFrame(groupDetailValue.hasMapFrame() ? ResourceLookup.getId("drawable", "nakamap_frame_list_map") : ResourceLookup.getId("drawable", "nakamap_frame_list"));
            holder.title.setText(getGroupItem(position).title);
            holder.time.setText(DateFormatter.format(groupDetailValue.getLastUpdatedAt()));
            holder.description.setText(getGroupItem(position).subtitle);
            holder.memberCount.setText(String.valueOf(groupDetailValue.getMemberCount()));
            holder.onlineCount.setText(String.valueOf(groupDetailValue.getOnlineCount()));
            // Show the attention icon when the group changed after the last chat visit.
            if (groupDetailValue.getLastUpdatedAt() > ((Long) LocalStore.getOrDefault("LAST_CHAT_AT", SessionManager.getCurrentAccount().uid + ":" + groupDetailValue.getUid(), 0L)).longValue()) {
                holder.alert.setVisibility(View.VISIBLE);
                holder.alert.setImageResource(ResourceLookup.getId("drawable", "nakamap_ico_attention_01"));
            } else {
                // INVISIBLE keeps the icon's space so the row layout does not shift.
                holder.alert.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views, looked up once when the row is inflated.
     */
    static final class ViewHolder {
        final FramedImageLoader icon;
        final TextView title;
        final TextView description;
        final TextView memberCount;
        final TextView onlineCount;
        final TextView time;
        final ImageView alert;

        ViewHolder(View rootView) {
            this.icon = (FramedImageLoader) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_list_icon"));
            this.title = (TextView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_title"));
            this.description = (TextView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_description"));
            this.memberCount = (TextView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_list_member_number"));
            this.onlineCount = (TextView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_list_online_number"));
            this.time = (TextView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_list_time"));
            this.alert = (ImageView) rootView.findViewById(ResourceLookup.getId("id", "nakamap_group_alert"));
        }
    }
}
