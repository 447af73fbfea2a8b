/*
 * Item click handler for the trash menu list. It keeps the shown item list and the four labels so
 * TrashMenuActionRunnable can map a tapped position back to an action. A click only records the
 * position and posts that runnable through the activity's runOnUiThread.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * ごみ箱のリスナー
 */
final class TrashMenuItemClickListener implements AdapterView.OnItemClickListener {
	final TrashMenuClickListener parent;
	final List<String> items;
	final String removeMemberLabel;
	final String blockLabel;
	final String removeFromLabel;
	final String accuseLabel;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.TrashMenuClickListener}
	 * @param items
	 *            リスト
	 * @param removeMemberLabel
	 *            メンバーを削除ラベル
	 * @param blockLabel
	 *            ブロックラベル
	 * @param removeFromLabel
	 *            リストから削除ラベル
	 * @param accuseLabel
	 *            告発ラベル
	 */
	TrashMenuItemClickListener(TrashMenuClickListener parent,
			List<String> items, String removeMemberLabel, String blockLabel,
			String removeFromLabel, String accuseLabel) {
		this.parent = parent;
		this.items = items;
		this.removeMemberLabel = removeMemberLabel;
		this.blockLabel = blockLabel;
		this.removeFromLabel = removeFromLabel;
		this.accuseLabel = accuseLabel;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			final int position, long id) {
		// runOnUiThread runs the action immediately when called on the UI thread, and otherwise
		// queues it to run there.
		this.parent.fragment.getActivity().runOnUiThread(
				new TrashMenuActionRunnable(this, position));
	}
}
