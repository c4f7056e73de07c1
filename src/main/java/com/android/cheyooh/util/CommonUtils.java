package com.android.cheyooh.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Downloads a file offered by a web page through the system DownloadManager. It is saved as
 * name.temp in the APK folder; CompleteReceiver renames it to .apk and opens the installer.
 */
public class CommonUtils {

    /**
     * The name is guessed from the URL alone, since no Content-Disposition or MIME type is passed.
     */
    public static long download(Context context, String url) {
        String fileName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error("CommonUtils", "can not guess the file name");
            return -1;
        }
        // Every ".apk" in the name is removed, not only a trailing one, e.g. "app.apk" becomes
        // "app.temp".
        String name = fileName.replace(".apk", "") + ".temp";
        File dir = new File(StoragePaths.apkTempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationUri(Uri.fromFile(new File(dir, name)));
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // The broadcast sent on completion carries only the id, so the temp name is stored under
        // it for the rename.
        SharedStringCache.cache.put(id, name);
        return id;
    }
}
