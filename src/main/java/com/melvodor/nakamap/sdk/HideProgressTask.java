package com.melvodor.nakamap.sdk;

final class HideProgressTask implements Runnable {
	final GroupListFragment2 fragment;

	HideProgressTask(GroupListFragment2 fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// Uses the same key that showProgressDialog registers the dialog under.
		fragment.dialogs.dismiss("PROGRESS_DIALOG");
	}
}
