package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;

/**
 * Saves the shown picture as JPEG and registers it with the media store, off the UI thread.
 */
final class BitmapSaveTask implements Runnable {
    final ImageSaveListener listener;
    final View view;
    final ExecutorService executor;

    BitmapSaveTask(ImageSaveListener listener, View view, ExecutorService executor) {
        this.listener = listener;
        this.view = view;
        this.executor = executor;
    }

    public final void run() {
        // Requires an ImageView holding a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)((ImageView) view).getDrawable()).getBitmap();
        // The file name is unique per millisecond.
        File tempFile = new File(PhotoFiles.getDirectory(listener.adapter.context), "nakamap-" + new Date().getTime() + ".jpg");
        FileOutputStream out = null;
        boolean saved = false;

        try {
            out = new FileOutputStream(tempFile);
            // A recycled bitmap cannot be compressed. This returns early with no toast, and the
            // finally block still closes the stream and ends the executor.
            if (bitmap.isRecycled()) {
                tempFile.delete();
                return;
            }
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The file is registered only if compression succeeded.
            if (result) {
                saved = true;
                // The media store takes no file path from apps since Android 10; the scanner adds
                // the file.
                MediaScannerConnection.scanFile(listener.adapter.context, new String[] {tempFile.getAbsolutePath()}, new String[] {"image/jpeg"}, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeOutput(out);
            executor.shutdown();
        }
        // "Saved" is told only when the file was written.
        if (saved) {
            ((Activity) listener.adapter.context).runOnUiThread(new SavedToastRunnable(this));
        }
    }
}
