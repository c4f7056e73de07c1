package com.android.cheyooh.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * What is read from an APK file: its icon.
 */
public class AppInfoModel {

    private final Drawable apkIcon;

    public AppInfoModel(Drawable apkIcon) {
        this.apkIcon = apkIcon;
    }

    public Drawable getApkIcon() {
        return apkIcon;
    }

    /**
     * The drawable drawn on a bitmap of its own size (1x1 when it has none); null for null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned without drawing, the same object the drawable
        // holds.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // No intrinsic size reads -1, and createBitmap throws for 0 or less, hence the floor of 1.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw() paints within the bounds; this call leaves the caller's drawable set to 0,0,w,h.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
