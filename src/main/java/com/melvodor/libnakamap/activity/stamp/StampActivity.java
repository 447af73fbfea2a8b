/*
 * Builds a stamp picker screen: each stamp set gets a tab in a scrollable strip and a page in a
 * view pager, and each page is a grid of that set's stamps. onCreate shows the process-wide cached
 * list at once, then requests the list again with the current account's token. showStampItems
 * rebuilds the tabs and pages from whichever list arrives and restores the page saved under
 * "STAMP_LAST_PAGE". Picking a stamp leads to onPostStamp's confirm dialog, which owns the current
 * ShoutButton. PendingStamp handles a join before posting, and PostStampCallback closes the screen
 * after a post succeeds.
 */
package com.melvodor.libnakamap.activity.stamp;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.HorizontalElementScroller;
import com.melvodor.libnakamap.components.ImageLoaderView;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.StampValue;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.CancelStampDialogClickListener;
import com.melvodor.nakamap.sdk.CloseStampClickListener;
import com.melvodor.nakamap.sdk.ConfirmStampClickListener;
import com.melvodor.nakamap.sdk.DismissStampDialogClickListener;
import com.melvodor.nakamap.sdk.GroupDetailConverter;
import com.melvodor.nakamap.sdk.HintHelper;
import com.melvodor.nakamap.sdk.LocalStore;
import com.melvodor.nakamap.sdk.Navigator;
import com.melvodor.nakamap.sdk.PostStampRunnable;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.ResponseParsers;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.StampActivityReceiver;
import com.melvodor.nakamap.sdk.StampHintRunnable;
import com.melvodor.nakamap.sdk.StampItemClickListener;
import com.melvodor.nakamap.sdk.StampPageChangeListener;
import com.melvodor.nakamap.sdk.StampResponseCallback;
import com.melvodor.nakamap.sdk.StampScrollerListener;
import com.melvodor.nakamap.sdk.StampTabClickListener;
import com.melvodor.nakamap.sdk.ToggleStampClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a stamp to a group (route "/stamp", extra EXTRA_GROUP_DETAIL_VALUE): the stamp sets as
 * tabs and pages, each page a grid of its stamps. A stamp picked is posted after its confirm
 * dialog, plain or shouted; in a public group not joined the user joins first. The sets of the
 * last opening show at once while the list loads again; the page last shown opens.
 */
public class StampActivity extends FragmentActivity {
    /**
     * The page shown.
     */
    public static int selectedPage;
    /**
     * Static, so it outlives this activity instance and is shared by every later opening in the
     * same process; it stays null until cacheStampItems is called.
     */
    private static List cachedItems;
    /**
     * Starts empty, so onPostStamp finds no stamp image to load before the first list has been
     * shown.
     */
    private List items = new ArrayList();
    private StampPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private HorizontalElementScroller tabScroller;
    private ViewGroup tabs;
    private StampActivityReceiver receiver;
    /**
     * The open confirm dialog's shout toggle; null before one opens.
     */
    private ShoutButton shoutButton;

    /**
     * Looks up the view id for a resource name at run time; the layout helper below does the same
     * for layout resources.
     */
    private static int id(String name) {
        return ResourceLookup.getIdentifier("id", name);
    }

    private static int layout(String name) {
        return ResourceLookup.getIdentifier("layout", name);
    }

    /**
     * Opens the stamp screen for the group; without a group (its chat not loaded yet) nothing
     * opens.
     */
    public static void startStamp(GroupDetailValue group) {
        // A null group returns quietly instead of opening a screen that has no group extra.
        if (group == null) {
            return;
        }
        Bundle args = new Bundle();
        // Navigator chooses the screen by this "path" value; the group goes along as a Parcelable
        // extra under the key that PendingStamp later overwrites.
        args.putString("path", "/stamp");
        args.putParcelable("EXTRA_GROUP_DETAIL_VALUE", group);
        Navigator.open(args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("nakamap_stamp_activity"));
        findViewById(id("nakamap_stamp_close")).setOnClickListener(new CloseStampClickListener(this));
        tabScroller = (HorizontalElementScroller) findViewById(id("nakamap_stamp_tab_scroller"));
        tabScroller.setOnScrollListener(new StampScrollerListener(this));
        tabs = (ViewGroup) findViewById(id("nakamap_stamp_tabs"));
        viewPager = (ViewPager) findViewById(id("nakamap_stamp_pager"));
        // The adapter is attached before any list is shown, so showStampItems can always call
        // pagerAdapter.setItems.
        pagerAdapter = new StampPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new StampPageChangeListener(this));
        receiver = new StampActivityReceiver(this, this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        receiver.register();
        // The stale list is drawn before the request below, so the tabs are not empty while the
        // response is pending.
        if (cachedItems != null) {
            showStampItems(cachedItems);
        }
        Map params = new HashMap();
        // Requires a signed-in account: getCurrentAccount() is dereferenced directly, so a null
        // account throws here.
        params.put("token", SessionManager.getCurrentAccount().token);
        ApiClient.getStamps(params, new StampResponseCallback(this, this));
        HintHelper.Balloon.HintBalloonConfig hint = new HintHelper.Balloon.HintBalloonConfig();
        hint.context = this;
        hint.key = "STAMP";
        hint.layoutId = layout("nakamap_stamp_hint");
        hint.textViewId = id("nakamap_stamp_hint_text");
        hint.text = getString(ResourceLookup.getIdentifier("string", "nakamap_stamp_hint"));
        hint.backgroundId = ResourceLookup.getIdentifier("drawable", "nakamap_stamp_hint_balloon");
        // Boolean.TRUE.equals also treats a missing or null stored value as "not seen", so the
        // hint is shown unless the key holds TRUE.
        if (!Boolean.TRUE.equals(LocalStore.getValue("HINT", hint.key, Boolean.FALSE))) {
            // Posting to the pager queues the runnable on the UI thread, so it runs after onCreate
            // returns and the views have been added.
            viewPager.post(new StampHintRunnable(this, hint));
        }
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        super.onDestroy();
    }

    public static StampPagerAdapter getPagerAdapter(StampActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * This writes the same key that showStampItems reads, which is how the next opening returns to
     * this page.
     */
    public static void saveLastPage(int page) {
        LocalStore.put("STAMP_LAST_PAGE", Integer.valueOf(page));
    }

    public static void cacheStampItems(List items) {
        cachedItems = items;
    }

    /**
     * A tab and a page for each set (StampValue); the page last shown is shown.
     */
    public void showStampItems(List items) {
        this.items = items;
        // All existing tabs are removed first, so a second list (the fresh one after the cached
        // one) replaces the tabs rather than adding to them.
        tabs.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(layout("nakamap_stamp_tab"), tabs, false);
            tab.setText(((StampValue) items.get(i)).name);
            // Each listener holds its tab's index i, which matches the pager position of the same
            // set.
            tab.setOnClickListener(new StampTabClickListener(this, i));
            tabs.addView(tab);
        }
        // Must come before showPage: setCurrentItem can only move to a position the adapter
        // already counts.
        pagerAdapter.setItems(items);
        // Clamps the saved page into the range of the new list. Saved 5 with 3 sets gives min(5,
        // 2) = 2. An empty list gives min(5, -1) = -1 and then max(0, -1) = 0; selectTab and
        // scrollTabTo then do nothing, because there are no tabs.
        int page = Math.max(0, Math.min(((Integer) LocalStore.get("STAMP_LAST_PAGE", Integer.valueOf(0))).intValue(),
                items.size() - 1));
        selectedPage = page;
        pagerAdapter.setSelectedPage(page);
        showPage(page);
        selectTab(page);
        scrollTabTo(page);
    }

    public void selectTab(int index) {
        // Exactly one tab ends up selected; an index outside the range deselects them all.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Scrolls the tab strip just enough to show the tab.
     */
    public void scrollTabTo(int index) {
        View tab = tabs.getChildAt(index);
        // An index with no tab, for example on an empty list, leaves the scroll position
        // unchanged.
        if (tab == null) {
            return;
        }
        int x = tabScroller.getScrollX();
        // Example: scrollX is 100 and the strip is 300 wide. A tab whose left edge is 50 scrolls
        // to 50. A tab whose right edge is 450 scrolls to 450 - 300 = 150. A tab lying fully
        // inside 100..400 does not move the strip.
        if (tab.getLeft() < x) {
            tabScroller.smoothScrollTo(tab.getLeft(), 0);
        } else if (tab.getRight() > x + tabScroller.getWidth()) {
            tabScroller.smoothScrollTo(tab.getRight() - tabScroller.getWidth(), 0);
        }
    }

    public void showPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * All the tabs fit in the strip: there is nothing beyond them to point at.
     */
    public void onScrollerAtStart() {
    }

    /**
     * The confirm dialog: the stamp, its meaning and the shout toggle; OK posts it.
     */
    public void onPostStamp(String imageUid, String imageMeaning) {
        View content = getLayoutInflater().inflate(layout("nakamap_stamp_confirm"), null);
        // Searches every set for the uid. If nothing matches, the image is never loaded; if
        // several stamps match, each one loads and the last match is the one that remains.
        for (Object set : items) {
            for (StampValue.Item stamp : ((StampValue) set).items) {
                if (stamp.getUid().equals(imageUid)) {
                    ((ImageLoaderView) content.findViewById(id("nakamap_stamp_confirm_image"))).loadImage(stamp.getImageUrl());
                }
            }
        }
        ((TextView) content.findViewById(id("nakamap_stamp_confirm_meaning"))).setText(imageMeaning);
        View shout = content.findViewById(id("nakamap_stamp_confirm_shout"));
        // A new toggle is made for each dialog and starts inactive, so the shout choice never
        // carries over from an earlier dialog; the getters return this latest one.
        shoutButton = new ShoutButton(shout);
        shout.setOnClickListener(new ToggleStampClickListener(this));
        CustomDialog dialog = new CustomDialog(this, content);
        dialog.setPositiveButton(getString(ResourceLookup.getIdentifier("string", "nakamap_stamp_post")),
                new ConfirmStampClickListener(this, imageUid, dialog));
        dialog.setNegativeButton(getString(android.R.string.cancel), new CancelStampDialogClickListener(this, dialog));
        dialog.show();
    }

    public void showStampNotActive(String imageMeaning) {
        CustomDialog dialog = CustomDialog.create(this,
                getString(ResourceLookup.getIdentifier("string", "nakamap_stamp_not_active"), imageMeaning));
        dialog.setPositiveButton(getString(android.R.string.ok), new DismissStampDialogClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Gives code outside the instance access to the toggle; it is null until onPostStamp has run
     * once.
     */
    public static ShoutButton getShoutButton(StampActivity activity) {
        return activity.shoutButton;
    }

    /**
     * Returns the same object as getShoutButton.
     */
    public static ShoutButton getShoutState(StampActivity activity) {
        return activity.shoutButton;
    }

    /**
     * The shout toggle of the confirm dialog: a shouted stamp stands out in the chat.
     */
    public static class ShoutButton {
        private final View view;
        /**
         * Kept in step with the view's selected state by activate and deactivate, so the flag and
         * the drawn state always agree.
         */
        private boolean active;

        ShoutButton(View view) {
            this.view = view;
        }

        public void activate() {
            active = true;
            view.setSelected(true);
        }

        public void deactivate() {
            active = false;
            view.setSelected(false);
        }

        public boolean isActive() {
            return active;
        }

        /**
         * The shout state: on while the toggle is.
         */
        public boolean isEnabled() {
            // Returns the same flag as isActive.
            return active;
        }
    }

    /**
     * A page for each stamp set; the pages of an earlier list are made again.
     */
    public static class StampPagerAdapter extends FragmentStatePagerAdapter {
        private List items = new ArrayList();
        /**
         * Bumped on every setItems call. Each page records the version it was built with, and
         * getItemPosition compares the two.
         */
        private int version;
        /**
         * Stored by setSelectedPage.
         */
        private int selectedPage;

        StampPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        void setItems(List items) {
            this.items = items;
            // Example: the cached list's pages are built at version 1; the fresh list makes it 2;
            // notifyDataSetChanged then asks getItemPosition about each page, gets POSITION_NONE,
            // and the pages are rebuilt from the new sets.
            version++;
            notifyDataSetChanged();
        }

        public void setSelectedPage(int page) {
            selectedPage = page;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The set's stamps are copied into an ArrayList because putParcelableArrayList needs
            // one; the page reads its stamps only from these arguments, which the fragment keeps
            // when it is recreated.
            args.putParcelableArrayList("items", new ArrayList<StampValue.Item>(((StampValue) items.get(position)).items));
            args.putInt("version", version);
            StampPageFragment page = new StampPageFragment();
            page.setArguments(args);
            return page;
        }

        @Override
        public int getItemPosition(Object page) {
            // Pages whose version matches stay in place; pages from an earlier list report
            // POSITION_NONE, which makes FragmentStatePagerAdapter drop them and call getItem
            // again.
            return ((Fragment) page).getArguments().getInt("version") == version ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }

    /**
     * One set's page: its stamps in a grid; a tap picks one.
     */
    public static class StampPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GridView grid = (GridView) inflater.inflate(layout("nakamap_stamp_page"), container, false);
            StampGridAdapter adapter = new StampGridAdapter(getArguments().getParcelableArrayList("items"));
            grid.setAdapter(adapter);
            // The listener gets this grid's adapter, so a tap's position maps to the stamp at that
            // position.
            grid.setOnItemClickListener(new StampItemClickListener(this, adapter, (StampActivity) getActivity()));
            return grid;
        }
    }

    public static class StampGridAdapter extends BaseAdapter {
        private final List items;

        public StampGridAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list never changes after construction.
            return position;
        }

        public StampValue.Item getStamp(int position) {
            return (StampValue.Item) items.get(position);
        }

        /**
         * A stamp not on offer shows faded.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and its image and alpha are both set again below, so
            // nothing left from an earlier stamp remains visible.
            ImageLoaderView view = (ImageLoaderView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(layout("nakamap_stamp_item"), parent, false));
            view.loadImage(getStamp(position).getImageUrl());
            // Only state 1 is drawn fully opaque; every other state is drawn at 40% opacity.
            view.setAlpha(getStamp(position).getState() == 1 ? 1f : 0.4f);
            return view;
        }
    }

    /**
     * The join before posting a stamp: the group, now joined, replaces the one the screen was
     * opened with, and the stamp's confirm dialog opens (PostStampRunnable).
     */
    public static class PendingStamp extends ApiClient.ResponseCallback {
        public final StampActivity activity;
        /**
         * The picked stamp waiting on the join; this callback is passed on to PostStampRunnable.
         */
        public String imageUid;
        public String imageMeaning;

        public PendingStamp(StampActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResponse(Object result) {
            // The base handling runs before the group is read from the result.
            super.onResponse(result);
            GroupDetailValue group = GroupDetailConverter.convert(((ResponseParsers.GroupJoinResponse) result).group);
            // The joined group is stored under the current account's uid, which requires an
            // account that is still signed in.
            LocalStore.saveGroupDetail(group, SessionManager.getCurrentAccount().uid);
            // Replacing the extra means later reads of the activity's intent see the joined group
            // instead of the one the screen was opened with.
            activity.getIntent().putExtra("EXTRA_GROUP_DETAIL_VALUE", (Parcelable) group);
            // Continues on the UI thread, because this runnable leads on to the confirm dialog.
            runOnUiThread(new PostStampRunnable(this));
        }
    }

    /**
     * The post of a stamp: the confirm dialog closes when it is done or failed (errors show as
     * the other calls' do); once posted the screen closes, and the chat gets the stamp by its
     * stream.
     */
    public static class PostStampCallback extends ApiClient.ResponseCallback {
        final StampActivity activity;

        public PostStampCallback(StampActivity activity) {
            super(activity);
            this.activity = activity;
        }

        public void setDialog(CustomDialog dialog) {
            // The confirm dialog is handed to the base class as its progress; the class comment
            // describes when it closes.
            setProgress(dialog);
        }

        @Override
        public void onResponse(Object result) {
            super.onResponse(result);
            // finish is called on the UI thread, and only after the base handling has run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
