/*
 * UI-thread step after a saved description: closes the loading dialog and shows the new text in
 * the input field.
 */
package com.melvodor.nakamap.sdk;

final class DescriptionUpdateRunnable implements Runnable {

	final DescriptionSaveCallback owner;

	DescriptionUpdateRunnable(DescriptionSaveCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.progress.dismiss();
		owner.owner.owner.input.setText(owner.description);
	}
}
