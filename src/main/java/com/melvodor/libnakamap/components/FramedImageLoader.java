/*
 * Stacks two full-size layers in a FrameLayout: an ImageLoaderView fetching the picture and, above
 * it, an ImageView holding the frame drawable. Both loadImage forms hand straight to the inner
 * view, and setFrame changes only the top layer.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A downloaded picture under a frame drawable.
 */
public class FramedImageLoader extends FrameLayout {
    private final ImageLoaderView image;
    private final ImageView frame;

    public FramedImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageLoaderView(context, null);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, the frame is drawn over the picture; FIT_XY stretches it to the whole
        // view, while CENTER_CROP fills the view with the picture and cuts off what overflows.
        frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(String url) {
        image.loadImage(url);
    }

    public void loadImage(String url, int maxSize) {
        image.loadImage(url, maxSize);
    }

    public void setFrame(int resId) {
        frame.setImageResource(resId);
    }
}
