package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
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
        dir.mkdirs();
        return dir;
    }

    /**
     * A new file name in that folder, unique per millisecond, for the camera to write to.
     */
    public static File createPictureFile(Context context) {
        return new File(getDirectory(context), "nakamap-" + new Date().getTime() + ".jpg");
    }

    public static File createOutputFile(Context context) {
        return createPictureFile(context);
    }
}
