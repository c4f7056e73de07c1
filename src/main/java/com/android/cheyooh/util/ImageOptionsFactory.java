package com.android.cheyooh.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for the image loader, showing a given drawable while an image loads, when it
 * has no address and when it fails.
 */
public class ImageOptionsFactory {

    private static ImageOptionsFactory instance;

    public static synchronized ImageOptionsFactory getInstance() {
        if (instance == null) {
            instance = new ImageOptionsFactory();
        }
        return instance;
    }

    /**
     * One drawable stands for loading, for an empty address and for a failure. RGB_565 keeps no
     * alpha and takes two bytes per pixel, so transparent images lose their transparency.
     */
    public DisplayImageOptions createDisplayOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
