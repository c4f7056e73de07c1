/*
 * Extends the base engine for responses that carry a timestamp and can report "no new data", in
 * which case the cached copy is parsed instead. execute() stores the context, requires a
 * CachedResultData, and reads an unexpired cache first, otherwise the network, falling back to the
 * cache when the network is down or parsing fails.
 */
package com.android.cheyooh.f.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.PreferenceUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TimestampNetEngine extends BaseNetEngine {
    /**
     * Set only by execute; loadWithCache and loadFromCache read it, so execute must run before
     * either.
     */
    protected Context context;
    /**
     * Appended to every URL as the timestamp parameter; execute sets it back to "0" when caching
     * is off.
     */
    protected String timestamp = "0";

    protected void closeStream(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url != null) {
            // The base URL always contains "?m=", so the "&" branch is the usual one.
            if (url.indexOf("?") > 0) {
                url += "&timestamp=" + timestamp;
            } else {
                url += "?timestamp=" + timestamp;
            }
        }
        return url;
    }

    /**
     * Returns false only when no stream is obtained; after a parse failure it returns what
     * loadFromCache returns, and otherwise true.
     */
    protected boolean loadWithCache() {
        InputStream is = fetchStream(context);
        if (is != null) {
            ByteArrayOutputStream baos = null;
            try {
                // If buffering fails, baos stays null and the original, partly read stream is
                // parsed, and nothing is written to the cache.
                baos = StreamUtil.readAllBytes(is);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (baos != null) {
                is = new ByteArrayInputStream(baos.toByteArray());
            }
            if (!resultData.parse(is)) {
                closeStream(is);// 必须手动关闭is，因为其若为baos就不会被关闭
                return loadFromCache();
            } else if (resultData.hasNewData()) {// 成功获取新数据
                // New data is cached only when the result reports error code 0 and the body was
                // buffered.
                if (resultData.getErrorCode() == 0 && baos != null) {
                    cache.writeStream(new ByteArrayInputStream(baos
                            .toByteArray()));
                }
            } else {// 暂无新数据
                // With no cached file yet the response is stored; otherwise the cached body is
                // parsed into resultData in place of the empty reply.
                if (cache.getFile() == null) {
                    if (baos != null) {
                        cache.writeStream(new ByteArrayInputStream(baos
                                .toByteArray()));
                    }
                } else {
                    loadFromCache();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean execute(Context context) {
        this.context = context;
        // Other result types lack the new-data and error-code methods that loadWithCache relies
        // on.
        if (!(resultData instanceof CachedResultData)) {// 校验*请务必在创建该对象时，指定ResultData的值
            throw new RuntimeException(
                    "mResultData instanceof BaseTimestampResultData is false ! m = "
                            + getUrl());
        }
        if (useCache) {
            if (cache != null) {
                File cacheFile = cache.getFile();
                // When there is no cache file, only the key is set and the code goes on to the
                // network.
                if (cacheFile == null || !cacheFile.exists()) {
                    if (TextUtils.isEmpty(cache.getKey())) {
                        cache.setKey(buildUrl(this.context));
                    }
                } else if (!cache.isExpired()) {// 缓存存在且未过期：优先读取缓存
                    if (!loadFromCache()) {// 若文件存在但无法读取也从网络刷新
                        return loadWithCache();
                    } else {
                        return true;
                    }
                }
            }
        } else {
            timestamp = "0";
        }
        if (NetworkUtils.isNetworkAvailable(context)) {// 优先从网络获取数据
            return loadWithCache();
        } else {
            return loadFromCache();
        }
    }

    protected boolean loadFromCache() {
        boolean result = false;
        FileInputStream fis = null;
        if (cache.isEnabled()) {
            try {
                fis = cache.openRead();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (fis != null) {
            if (!resultData.parse(fis)) {
                // On a bad cached file, "0" is saved under the module name in preferences and the
                // file is deleted.
                PreferenceUtil.saveString(context, getUrl(),
                        "0");
                cache.delete();
            } else {
                result = true;
            }
            closeStream(fis);// 在外部手动关闭输入流，因为fis是缓存中的fis
        }
        return result;
    }
}
