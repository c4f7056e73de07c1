/*
 * Maps command names to server URLs read from an XML file named config in the app's private files
 * directory, and falls back to NetworkUtils.getDefaultUrl() when no mapping applies. One lazily
 * created instance caches the map. The first getUrlByCommand call with a non-null command parses
 * the file through praseUrlFromFile, and later calls use the cached map without rereading the
 * file. The static getNextUpdateTime reads the same file on its own to get the nexttime attribute.
 * Both readers accept the file only when its info element has type config and error 0.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 地址配置信息
 */
public class UrlConfigInfo {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static UrlConfigInfo sInstance = null;
    /**
     * Maps command to URL. It stays null until a usable item is parsed, and getUrlByCommand treats
     * null as not loaded yet.
     */
    private HashMap<String, String> mUrlMap = null;

    /**
     * Guards the first creation in getInstance.
     */
    static Object lock = new Object();

    private UrlConfigInfo() {
        super();
    }

    /**
     * 获取地址配置文件
     */
    public static File getConfigFile(Context context) {
        // Returns null for a null context; otherwise returns the path whether or not the file
        // exists.
        File file = null;
        if (context != null) {
            File inFile = context.getFilesDir();
            file = new File(inFile, "config");
        }
        return file;
    }

    /**
     * 静态函数，返回实例对象
     */
    public static UrlConfigInfo getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new UrlConfigInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * 返回配置文件中的下次更新时间，失败时返回 -1
     */
    public static long getNextUpdateTime(Context ctx) {
        // -1 is returned for a missing file, a rejected info element, a bad time or any exception
        // while reading.
        long l_time = -1;
        Map<String, String> tags = null;
        File file = getConfigFile(ctx);
        if (!file.exists()) {
            return l_time;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            // next() runs before the check, so START_DOCUMENT is passed over. The method returns
            // at the first info tag, so later elements are never read.
            while (type != XmlPullParser.END_DOCUMENT) {
                type = parser.next();
                if (type == XmlPullParser.START_TAG && parser.getName().equals("info")) {
                    tags = BaseResultData.parseAttributes(parser);
                    final String info_type = tags.get("type");
                    if (info_type == null || !info_type.equals("config")) {
                        return l_time;
                    }
                    final String err = tags.get("error");
                    if (err == null || !err.equals("0")) {
                        return l_time;
                    }
                    return parseTime(ctx, tags.get("nexttime"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return l_time;
    }

    /**
     * Parses in Locale.CHINA and the default time zone, and returns epoch milliseconds, or -1 when
     * the text does not match the pattern.
     */
    private static long parseTime(Context ctx, String timeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time = -1;
        try {
            Date cur = dateFormat.parse(timeStr);
            time = cur.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }

    /**
     * Returns true once the whole document has been read, even if no item was kept, in which case
     * mUrlMap stays null. Entries added before a later failure stay in mUrlMap, and later lookups
     * use them without reading the file again.
     */
    private boolean praseUrlFromFile(final Context ctx) {
        Map<String, String> tags = null;
        File file = getConfigFile(ctx);
        if (!file.exists()) {
            return false;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("info")) {
                            tags = BaseResultData.parseAttributes(parser);
                            final String info_type = tags.get("type");
                            if (info_type == null
                                    || !info_type.equals("config")) {
                                return false;
                            }
                            final String err = tags.get("error");
                            if (err == null || !err.equals("0")) {
                                return false;
                            }
                        } else if (tag.equals("item")) {
                            // Created only on the first item, so a file without items leaves the
                            // map null.
                            if (mUrlMap == null) {
                                mUrlMap = new HashMap<String, String>();
                            }
                            tags = BaseResultData.parseAttributes(parser);
                            final String key = tags.get("m");
                            final String url = tags.get("url");
                            // Items that lack either attribute are skipped, and a repeated m
                            // replaces the earlier URL.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                                mUrlMap.put(key, url);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                event = parser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据命令获取对应的地址，找不到时返回默认地址
     */
    public synchronized String getUrlByCommand(Context ctx, String command) {
        // synchronized so that only one caller at a time can parse the file and fill the map. Once
        // mUrlMap is non-null the file is never read again by this instance, so later edits to the
        // file are not picked up.
        if (command != null) {
            if (mUrlMap == null) {
                // A successful parse can still leave mUrlMap null when no item qualified, hence
                // the second check.
                if ( praseUrlFromFile(ctx) && mUrlMap != null ) {
                    String url = mUrlMap.get(command);
                    if ( TextUtils.isEmpty(url) ) {
                        url = NetworkUtils.getDefaultUrl();
                    }
                    return url;
                } else {
                    return NetworkUtils.getDefaultUrl();
                }
            } else {
                String url = mUrlMap.get(command);
                if ( TextUtils.isEmpty(url) ) {
                    url = NetworkUtils.getDefaultUrl();
                }
                return url;
            }
        } else {
            return NetworkUtils.getDefaultUrl();
        }
    }

    public static boolean shouldUrlConfigUpdate(final Context ctx) {
        return false;
    }

}
