/*
 * Base for fragments that list groups. It converts group values into list items tagged with the
 * locally stored time of their last chat. It runs a pull-down refresh on a fresh worker thread and
 * tracks dialogs in a DialogManager. Subclasses supply beforeRefresh, which startRefresh runs on
 * the calling thread before it sets the label and submits the RefreshTask. The context field must
 * be set for toGroupItems and showProgressDialog to do anything.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ListView;

import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * グループリストフラグメント
 *
 */
public abstract class BaseGroupListFragment extends Fragment {
	/**グループリストの項目*/
	public final static class GroupItem {
		/**グループ情報*/
		public final GroupDetailValue group;
		/**最後のチャット(ローカル)*/
		public final long lastChatAt;
		/**グループ名*/
		public final CharSequence title;
		/**グループのサブタイトル*/
		public final CharSequence subtitle;
		/**
		 * Title and subtitle are formatted once, here, so the item keeps the text as it was when
		 * the item was built.
		 */
		GroupItem(Context context, final GroupDetailValue g, long lastChatAt) {
			this.group = g;
			this.lastChatAt = lastChatAt;
			this.title = TextFormatter.format(context, g.getName());
			this.subtitle = TextFormatter.format(context, g.getDescription());
		}
		@Override
		public final boolean equals(Object o) {
	        // Two items are equal when their groups have the same id, whatever their titles or
	        // chat times.
	        if (o instanceof GroupItem) {
	            return TextUtils.equals(((GroupItem) o).group.getUid(), this.group.getUid());
	        }
			// For any other type this is Object identity, so an item is never equal to a raw
			// GroupDetailValue.
			return super.equals(o);
		}
		@Override
		public final int hashCode() {
			// Must match equals: both use only the group id, so items behave consistently in sets
			// and maps.
			return group.getUid().hashCode();
		}
	}
	
	/**コンテキスト*/
	public Context context;
	/**アダプター*/
	protected PullDownRefreshController adapter;
	/**処理中ダイアログ*/
	protected final DialogManager dialogs = new DialogManager();
	/**グループリスト*/
	public ListView listView;
	/**
	 * Must be set before startRefresh, which writes the update label into it.
	 */
	protected PullDownOverScrollComponent pullDownComponent;
	/**
	 * グループ情報をリスト項目に変換します
	 * 
	 * @param context
	 * @param groups リスト
	 */
	public static final List toGroupItems(Context context, final List/*<GroupDetailValue>*/ groups) {
		final List/*<GroupItem>*/ list = new ArrayList();
		// Without a context this returns an empty list and reads no stored values.
		if (context != null) {
			// The account is read once for the whole list, so every key in one call uses the same
			// uid.
			final Account account = SessionManager.getAccount();
			for (Object g : groups) {
				// The key combines account uid and group id, e.g. uid 5 and group 12 give "5:12";
				// a group never chatted in defaults to 0.
				final Long lastChatAt = (Long) LocalStore.getValue("LAST_CHAT_AT", account.uid + ":" + ((GroupDetailValue)g).getUid(), Long.valueOf(0));
				// Items keep the order of the groups passed in; no sorting by lastChatAt happens
				// here.
				list.add(new GroupItem(context, (GroupDetailValue) g, lastChatAt.longValue()));
			}
		}
		return list;
	}

    /**
     * toGroupItems under the name the load tasks call.
     */
    public static final List getGroupItems(final Context context, final List groups) {
        return toGroupItems(context, groups);
    }
	
	/**
     * リフレッシュを開始: 実処理
     */
    protected abstract void beforeRefresh();
    
    /**
     * リフレッシュを開始
     */
    protected final void startRefresh() {
    	beforeRefresh();
    	// The same timestamp is shown in the label and saved by the task, so both always match.
    	final String timestamp = DateFormatter.formatDateTime(System.currentTimeMillis());
        // The timestamp fills the placeholder of the "nakamap_last" string resource.
        final String updateText = getString(ResourceLookup.getIdentifier("string", "nakamap_last"), timestamp);
        pullDownComponent.getUpdateTextView().setText(updateText);
        
        // A new single-thread executor is made for each refresh; the task shuts it down when it
        // finishes.
        final ExecutorService exec = Executors.newSingleThreadExecutor();
    	// submit returns at once, so startRefresh never waits for the refresh. The fragment keeps
    	// no reference to the executor.
    	exec.submit(new RefreshTask(this, timestamp, exec));
    }
	
    /**
     * 処理中ダイアログを表示
     */
    public final void showProgressDialog() {
        // With no context no dialog is created or registered.
        if (context == null) return;
    	final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
        // Stored under "PROGRESS_DIALOG" in dialogs, which is also how onDestroyView's dismissAll
        // reaches it.
        dialogs.show("PROGRESS_DIALOG", dialog);
    }

    /**
     * 処理中ダイアログを非表示
     */
    public final void hideProgressDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Dismissal touches views, so it runs on the UI thread; if the fragment is detached,
            // nothing is hidden.
            activity.runOnUiThread(new HideProgressTask(this));
        }
    }

    @Override
    public void onDestroyView() {
    	// Dismiss every dialog before the view goes away so none outlives it.
    	dialogs.dismissAll();
        super.onDestroyView();
    }

}
