/*
 * Reads the view's current OpenGL framebuffer into the caller's RGBA byte array, flips the rows in
 * place and hands that same array to the callback. GLES10 calls need a current GL context, so run
 * this where one is current, such as the renderer thread. The array must hold width*height*4
 * bytes.
 */
package com.melvodor.nakamap.sdk;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

public final class ScreenCaptureTask implements Runnable {
    final GLSurfaceView view;
    final byte[] pixels;
    final Nakamap.ScreenCaptureCallback callback;

    public ScreenCaptureTask(GLSurfaceView view, byte[] pixels, Nakamap.ScreenCaptureCallback callback) {
        super();
        this.view = view;
        this.pixels = pixels;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int width = view.getWidth();
        int height = view.getHeight();

        ByteBuffer buffer = ByteBuffer.wrap(this.pixels);
        GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer);
        // above operation returns bottom-up pixels.
        // So creates top-down data.
        byte[] up = new byte[width * 4];
        byte[] down = new byte[width * 4];
        buffer.position(0);

        // Swaps row i with row height-1-i, and each row is width*4 bytes long. For a height of 5
        // it swaps rows 0 and 4 and rows 1 and 3, and leaves row 2 in place.
        for (int i = 0; i < height / 2; i++) {
            buffer.position(width * 4 * i);
            buffer.get(up, 0, up.length);

            buffer.position(width * 4 * (height - i - 1));
            buffer.get(down, 0, down.length);

            buffer.position(width * 4 * i);
            buffer.put(down);

            buffer.position(width * 4 * (height - i - 1));
            buffer.put(up);
        }

        this.callback.onResult(this.pixels);
    }
}
