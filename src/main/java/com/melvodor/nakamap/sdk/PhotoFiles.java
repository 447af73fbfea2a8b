/*
 * Builds files under the app's external pictures directory. These are new time-stamped JPEG names
 * for the camera, and copies of picked content URIs written to such a name.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Where the SDK keeps pictures: taken photos and saved chat pictures.
 */
public final class PhotoFiles {
    /**
     * The app's own pictures folder, made if missing.
     */
    public static File getDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * A new file name in that folder, unique per millisecond, for the camera to write to.
     */
    public static File createPictureFile(Context context) {
        // The name comes from the current time in milliseconds, as nakamap-<millis>.jpg, so two
        // calls in the same millisecond get the same name.
        return new File(getDirectory(context), "nakamap-" + new Date().getTime() + ".jpg");
    }

    public static File createOutputFile(Context context) {
        return createPictureFile(context);
    }

    /**
     * A copy of a chosen picture (a gallery's content URI) in a new picture file, or null when it
     * could not be read.
     */
    public static File copyPicture(Context context, Uri uri) {
        File file = createPictureFile(context);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            StreamUtils.copy(in, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed whether or not the copy worked; either may still be null if
            // opening failed.
            StreamUtils.closeInput(in);
            StreamUtils.closeOutput(out);
        }
    }
}
