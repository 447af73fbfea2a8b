/*
 * Starts a background save of the picture each time the light box is shown.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.LightBox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImageSaveListener implements LightBox.OnShowListener {
    final ChatListAdapter adapter;

    ImageSaveListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onShow(View v) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The executor is handed to the task, which shuts it down in its finally block, so each
        // show's single thread ends after one save.
        executor.submit(new BitmapSaveTask(this, v, executor));
    }
}
