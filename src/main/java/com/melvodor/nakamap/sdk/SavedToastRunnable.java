/*
 * Runs on the UI thread after BitmapSaveTask has written the file, and shows a short toast saying
 * where the image was saved.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class SavedToastRunnable implements Runnable {
    final BitmapSaveTask task;

    SavedToastRunnable(BitmapSaveTask task) {
        this.task = task;
    }

    public final void run() {
        Toast.makeText(task.view.getContext(), task.listener.adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_saved_to")), Toast.LENGTH_SHORT).show();
    }
}
