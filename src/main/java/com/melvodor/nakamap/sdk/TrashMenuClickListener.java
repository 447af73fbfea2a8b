/*
 * Trash button handler that builds the action menu for a profile and shows it as a list dialog.
 * The entries depend on the fragment arguments and the account: remove-member appears only when
 * ARGS_CAN_KICK is true, block and accuse always appear, and remove-from appears last, only when
 * the account's contactId is not -1. Item clicks go to TrashMenuItemClickListener, which receives
 * the list and all four labels.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * ごみ箱のリスナー
 */
public final class TrashMenuClickListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final Account info;

	/**
	 * Reassigned on every click and read by TrashMenuActionRunnable to dismiss the menu. It stays
	 * null until the first click.
	 */
	CustomDialog dialog;

	/**
	 * コンストラクタ
	 *
	 * @param fragment
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity.ProfileFragment}
	 * @param info
	 *            {@link com.melvodor.nakamap.sdk.Account}
	 */
	public TrashMenuClickListener(ProfileActivity.ProfileFragment fragment, Account info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-TRASH");

		// アクション
		List<String> items = new ArrayList<String>();
		String removeMemberLabel = this.fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_remove_member"));
		String blockLabel = this.fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_block_do_block"));
		String removeFromLabel = this.fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_remove_from"));
		String accuseLabel = this.fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_accuse"));

		if (this.fragment.getArguments().getBoolean("ARGS_CAN_KICK")) {
			items.add(removeMemberLabel);
		}
		items.add(blockLabel);
		items.add(accuseLabel);
		// Example: with ARGS_CAN_KICK true and contactId -1, the menu has three entries:
		// remove-member, block and accuse.
		if (info.contactId != -1L) {
			items.add(removeFromLabel);
		}

		// リスト
		this.dialog = CustomDialog.createListDialog(this.fragment.getActivity(),
				items, new TrashMenuItemClickListener(this, items,
						removeMemberLabel, blockLabel, removeFromLabel,
						accuseLabel));
		this.dialog.show();
	}
}
