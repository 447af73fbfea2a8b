/*
 * Fetches pictures off the UI thread and shows them on it. loadImage clears the view, records the
 * wanted URL and queues a LoadTask on one shared background thread. The task downloads the bytes,
 * decodes them (optionally at a reduced scale) and posts a ShowTask to the main looper. ShowTask
 * compares its URL with the view's current one, so after a newer loadImage or a releaseImage the
 * late picture is recycled instead of shown. The view owns the bitmap it shows and recycles it
 * when cleared.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that downloads its picture from a URL and shows it as a BitmapDrawable.
 */
public class ImageLoaderView extends ImageView {
    /**
     * Downloads run one at a time, in the order asked.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so ShowTask always runs on the UI thread, where the view's fields
     * are read and changed.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The URL the view currently wants; it is null after releaseImage or loadImage(null), and no
     * arriving picture matches null.
     */
    private String url;
    /**
     * The bitmap currently shown, kept so releaseImage can recycle it.
     */
    private Bitmap bitmap;

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadImage(url, 0);
    }

    /**
     * The view stays empty until the picture arrives. A list row reused for another picture
     * meanwhile drops the one asked before. With maxSize above 0 the picture is decoded at a
     * reduced scale, halved while both sides stay at least maxSize pixels.
     */
    public void loadImage(String url, int maxSize) {
        // Clearing first means a null URL leaves the view empty, and a task still queued for an
        // earlier URL no longer matches.
        releaseImage();
        this.url = url;
        if (url != null) {
            loader.submit(new LoadTask(this, url, maxSize));
        }
    }

    /**
     * Empties the view and frees its bitmap, e.g. when its list row is recycled.
     */
    public void releaseImage() {
        url = null;
        setImageDrawable(null);
        // Recycling happens after the drawable is detached, so the view never draws a recycled
        // bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    static final class LoadTask implements Runnable {
        final ImageLoaderView view;
        final String url;
        final int maxSize;

        LoadTask(ImageLoaderView view, String url, int maxSize) {
            this.view = view;
            this.url = url;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            byte[] data;
            try {
                data = download(url);
            } catch (IOException e) {
                // An unreachable picture leaves the view empty.
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full size; with maxSize 0 or less, the bounds pass
            // below is skipped.
            options.inSampleSize = 1;
            if (maxSize > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // For example, take maxSize 200 and a 1000x800 picture. The bounds-only decode
                // above fills outWidth and outHeight without allocating pixels. 1000/2 and 800/2
                // are both at least 200, so the sample size becomes 2. 1000/4=250 and 800/4=200
                // still pass, so it becomes 4. 1000/8=125 fails, so the picture decodes at
                // 250x200.
                while (options.outWidth / (options.inSampleSize * 2) >= maxSize && options.outHeight / (options.inSampleSize * 2) >= maxSize) {
                    options.inSampleSize *= 2;
                }
                // Turned off again so the next decode returns pixels, not just sizes.
                options.inJustDecodeBounds = false;
            }
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Bytes that do not decode give null, and the view then stays empty, as with a failed
            // download.
            if (bitmap != null) {
                mainHandler.post(new ShowTask(this, bitmap));
            }
        }

        private static byte[] download(String url) throws IOException {
            InputStream in = new URL(url).openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads to the end of the stream in 8192-byte chunks; the whole picture is held in
                // memory before decoding, and the stream is closed even when a read fails.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }

    static final class ShowTask implements Runnable {
        final LoadTask task;
        final Bitmap bitmap;

        ShowTask(LoadTask task, Bitmap bitmap) {
            this.task = task;
            this.bitmap = bitmap;
        }

        /**
         * Runs on the UI thread; shows the picture only if the view still asks for it.
         */
        @Override
        public void run() {
            ImageLoaderView view = task.view;
            // task.url is never null, because loadImage submits only for non-null URLs; a view URL
            // that is null or a different string fails the check.
            if (task.url.equals(view.url)) {
                view.bitmap = bitmap;
                view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
            } else {
                // The picture was superseded and never shown, so its memory is freed here.
                bitmap.recycle();
            }
        }
    }
}
