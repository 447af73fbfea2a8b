/*
 * Runnable that, when run, closes the fragment's dialog registered under the key
 * "PROGRESS_DIALOG".
 */
package com.melvodor.nakamap.sdk;

final class HideProgressTask implements Runnable {
	final BaseGroupListFragment fragment;

	HideProgressTask(BaseGroupListFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		fragment.dialogs.dismiss("PROGRESS_DIALOG");
	}
}
