package com.mirivex.shop.android.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * A new JPEG file name in the app's files folder "pictures" (and folderName inside it, when
     * given), which the FileProvider's paths cover; the camera writes the picture there.
     */
    public static File createOutputImageFile(Context context, String folderName) {
        File folder = new File(new File(context.getFilesDir(), "pictures"), folderName);
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
