/*
 * Carries out the action picked from the trash menu. It closes the list dialog, looks up the label
 * at the tapped position, and matches that label against the four stored labels to call the
 * corresponding static ProfileFragment method. The token, group uid and user uid are read from the
 * fragment's arguments Bundle at the moment the action runs.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * ごみ箱のリスナー
 */
final class TrashMenuActionRunnable implements Runnable {
	final TrashMenuItemClickListener parent;
	final int position;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.TrashMenuItemClickListener}
	 * @param position
	 *            ポジション
	 */
	TrashMenuActionRunnable(TrashMenuItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	/**
	 * The menu is dismissed through parent.parent.dialog, the dialog TrashMenuClickListener
	 * stored. position indexes the same list shown in that dialog, so the label looked up is the
	 * one the user tapped. If no label matches, only the dismissal happens.
	 */
	@Override
	public final void run() {
		// ダイアログを閉じる
		this.parent.parent.dialog.dismiss();

		// 実行するアクションを取得
		String action = this.parent.items.get(this.position);

		// アクションを処理
		if (action.equals(this.parent.removeMemberLabel)) {
			// Matching is done by label text rather than by index because the list varies. For
			// example, without the kick right, position 0 holds the block label, not
			// remove-member.
			EventLogger.log("BUTTON-TRASH_REMOVE_MEMBER");
			ProfileActivity.ProfileFragment.removeMember(this.parent.parent.fragment,
					this.parent.parent.fragment.getActivity(),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_TOKEN"),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_GROUP_UID"),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_USER_UID"));
		} else if (action.equals(this.parent.blockLabel)) {
			EventLogger.log("BUTTON-TRASH_DO_BLOCK");
			ProfileActivity.ProfileFragment.blockUser(this.parent.parent.fragment,
					this.parent.parent.fragment.getActivity(),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_TOKEN"),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_USER_UID"));
		} else if (action.equals(this.parent.removeFromLabel)) {
			EventLogger.log("BUTTON-TRASH_REMOVE_FROM");
			ProfileActivity.ProfileFragment fragment = this.parent.parent.fragment;
			// Only this branch passes no fragment, and it reads no group uid.
			ProfileActivity.ProfileFragment.removeFrom(
					this.parent.parent.fragment.getActivity(),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_TOKEN"),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_USER_UID"));
		} else if (action.equals(this.parent.accuseLabel)) {
			EventLogger.log("BUTTON-TRASH_DO_ACCUES");
			ProfileActivity.ProfileFragment.accuse(this.parent.parent.fragment,
					this.parent.parent.fragment.getActivity(),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_TOKEN"),
					this.parent.parent.fragment.getArguments().getString(
							"ARGS_USER_UID"));
		}
	}
}
