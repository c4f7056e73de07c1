/*
 * Sets up process-wide services once at launch. onCreate initialises the feedback SDK, storage
 * paths, the sharing SDK, the crash handler, app folders and the image loader, in that order. It
 * then caches the WebView user agent and starts a DriverLicenseSyncTrigger. Static fields hold the
 * app context, the user agent and a location for other code to read. The image loader's memory
 * cache is dropped on low memory and on terminate.
 */
package com.android.cheyooh;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocation;
import com.android.cheyooh.f.a.license.DriverLicenseSyncTrigger;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class CheyoohApp extends Application {

    String logTag = "CheyooApp";
    private static Context appContext;
    public static String userAgent;
    private void initFeedback() {
        String appKey;
        String appSecret;
        // A package name ending in ".vb" selects the second key pair, and any other package name
        // uses the default pair.
        if (getPackageName().endsWith(".vb")) {
            appKey = "YOUR_VB_FEEDBACK_APP_KEY";
            appSecret = "YOUR_VB_FEEDBACK_APP_SECRET";
        } else {
            appKey = "YOUR_FEEDBACK_APP_KEY";
            appSecret = "YOUR_FEEDBACK_APP_SECRET";
        }
        FeedbackAPI.init(this, appKey, appSecret);
    }

    /**
     * Each folder is created only when it is missing. Any failure is printed and swallowed, so
     * startup continues.
     */
    private void createDirs(){
        try {
            File dir;
            dir = new File(StoragePaths.appRootDir);
            if ( !dir.exists() )
                dir.mkdirs();

            dir = new File(StoragePaths.apkTempDir);
            if ( !dir.exists() )
                dir.mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCrashHandler(){
        CrashHandler handler = new CrashHandler(this);
        handler.setEnabled(true);
        // This must come after construction, because CrashHandler records the current default
        // handler in its constructor. If it were built after this call, it would forward to
        // itself.
        Thread.setDefaultUncaughtExceptionHandler(handler);

    }

    public void initTasks(){
        new DriverLicenseSyncTrigger(this).start();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        initFeedback();

        appContext = getApplicationContext();

        // Runs before createDirs and initImageLoader, both of which read paths from StoragePaths.
        StoragePaths.updateAppFolder(this);

        ShareSDK.initSDK(this);

        setCrashHandler();

        createDirs();

        initImageLoader(getApplicationContext());

        // A throwaway WebView is built only to read the platform user agent string, and it is
        // destroyed at once.
        WebView webView = new WebView(getBaseContext());
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();

        initTasks();
    }

    /**
     * Loads images on 3 threads at priority NORM_PRIORITY - 2, serving the newest request first
     * (LIFO) and keeping one decoded size per image in memory. Disk files are named by the MD5 of
     * the image URI and live in the own cache folder under StoragePaths.imagesDir. Both loading
     * and failure show default_icon_loading.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, StoragePaths.imagesDir);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon_loading)
                .showImageOnFail(R.drawable.default_icon_loading)
                .cacheInMemory(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the in-memory bitmap cache is cleared here; the disk cache is kept.
        ImageLoader.getInstance().clearMemoryCache();
        LogUtil.debug(logTag, "app onLowMemory");
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        ImageLoader.getInstance().clearMemoryCache();
        LogUtil.debug(logTag, "app onTerminate");
    }

    /**
     * Public and mutable; it is not assigned in this class, so it starts null.
     */
    public static AMapLocation location;
}
