package com.android.cheyooh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetching and saving bitmaps.
 */
public class BitmapUtil {

    /**
     * The quality is 80 on the 0–100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Downloads and decodes an image on the calling thread; null on any failure.
     */
    public static Bitmap downloadBitmap(String url) {
        // A null url returns null without touching the network.
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read may wait up to 30 s. Android rejects network access on the
            // main thread, so call this from a worker.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // HttpURLConnection does not follow a redirect between http and https, even with this
            // set.
            conn.setInstanceFollowRedirects(true);
            NetworkUtils.addCommonHeaders(conn);
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            // decodeStream returns null when the data is no decodable image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed and the connection dropped on every path, including the early
            // returns.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the bitmap to the path as a JPEG, replacing any file there.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) throws IOException {
        // FileOutputStream truncates an existing file. A missing directory throws
        // FileNotFoundException.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
    }
}
