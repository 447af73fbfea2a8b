/*
 * Runs on the UI thread after a rename reply: closes the progress dialog, then puts the submitted
 * name into the screen's name field.
 */
package com.melvodor.nakamap.sdk;

final class ChangeNameUiUpdater implements Runnable {
    final ChangeNameResponseHandler owner;

    ChangeNameUiUpdater(final ChangeNameResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.progress.dismiss();
        owner.owner.owner.nameField.setText(owner.name);
    }
}
