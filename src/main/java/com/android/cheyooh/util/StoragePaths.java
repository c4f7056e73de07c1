package com.android.cheyooh.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders. updateAppFolder sets them, under the app's external files folder or, when
 * there is none, its internal files folder; the callers create each folder when they need it.
 */
public class StoragePaths {

    public static String appRootDir;
    public static String cacheDir;
    public static String imagesDir;
    public static String downloadDir;
    public static String apkTempDir;
    public static String exceptionDir;
    public static String DATA_DIR;
    public static String TEMP_DIR;

    /**
     * Must run before any folder is read. Until then every field is null, and new File(null)
     * throws.
     */
    public static void updateAppFolder(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (root == null) {
            root = context.getFilesDir();
        }
        appRootDir = root.getAbsolutePath();
        cacheDir = appRootDir + File.separator + "cache";
        imagesDir = appRootDir + File.separator + "images";
        downloadDir = appRootDir + File.separator + "download";
        apkTempDir = appRootDir + File.separator + "apk";
        exceptionDir = appRootDir + File.separator + "exception";
        DATA_DIR = appRootDir + File.separator + "data";
        TEMP_DIR = appRootDir + File.separator + "temp";
    }
}
