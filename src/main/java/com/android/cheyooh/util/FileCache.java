package com.android.cheyooh.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The pictures the image loader has kept on disk (set up in CheyoohApp.initImageLoader: under
 * StoragePaths.imagesDir, named by the MD5 of the URL).
 */
public class FileCache {

    /**
     * The context is not used; the loader's singleton holds the cache.
     */
    public FileCache(Context context) {
    }

    /** The file the image loader's disk cache holds for the URL; it exists once the picture has loaded. */
    public File getCacheFile(String url) {
        // The returned file may not exist yet, so check exists() before reading it.
        return ImageLoader.getInstance().getDiskCache().get(url);
    }
}
