/*
 * Keeps one cached response per key as a file in StoragePaths.cacheDir. The file is named by the
 * hashCode of the key with timestamp parameters stripped, or of altKey when that is set.
 * writeStream stores a reply and openRead reads it back. isValid and isExpired judge freshness by
 * the file's modification time, restore refreshes that time, and delete or deleteWithTag remove
 * the file. getFile maps the keys to a file, and each method that touches the file goes through
 * it.
 */
package com.android.cheyooh.netengine.cache;

import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {
    /**
     * FileCache(String) always enables caching; the other constructors take the flag from the
     * caller.
     */
    private boolean enabled = false;
    // stream cache expiry, default is 1 day(1d).
    private long expireMillis = 24 * 60 * 60 * 1000;
    
    protected String key = null;
    private String altKey = null;

    public FileCache(String key) {
        this.enabled = true;
        this.key = key;
    }

    public FileCache(boolean enabled) {
        this.enabled = enabled;
    }

    public FileCache(boolean enabled, long expire, String key) {
        this.key = key;
        this.enabled = enabled;
        this.expireMillis = expire;
    }

    public FileCache(boolean enabled, String key) {
        this.key = key;
        this.enabled = enabled;
    }

    /**
     * Replaces the default window of 86,400,000 ms (24 hours) that isExpired uses. DailyCacheFile
     * ignores this value.
     */
    public void setExpiry(long expire) {
        expireMillis = expire;
    }

    /**
     * Any existing file is deleted first. Write errors are swallowed, and any partial file is
     * deleted.
     */
    public void writeStream(InputStream is) {
        File cacheFile = getFile();
        logAccess("save");
        // logAccess runs before these checks, so a save is logged even when nothing is written. A
        // disabled cache, a null stream or a null file writes nothing.
        if (is == null || cacheFile == null || !enabled)
            return;
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        if (enabled) {
            try {
                OutputStream os = new FileOutputStream(cacheFile);
                StreamUtil.copyStream(is, os);
                os.close();
            } catch (IOException e) {
                cacheFile.delete();
            }
        }
    }

    /**
     * When set, altKey names the file instead of key.
     */
    public void setAltKey(String key) {
        altKey = key;
    }

    public boolean isExpired() {
        boolean expired = true;
        File cacheFile = getFile();
        if (cacheFile != null) {
            if (enabled && cacheFile.exists()) {
                long now = System.currentTimeMillis();
                long time = cacheFile.lastModified();
                // Math.abs makes a file dated more than expireMillis in the future count as
                // expired too. An expired file is deleted here, so a check alone can discard the
                // cache. A missing file, a disabled cache or a null file always reports expired.
                if (Math.abs(now - time) > expireMillis) {
                    cacheFile.delete();
                } else {
                    expired = false;
                }
            }
        }
        return expired;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAltKey() {
        return altKey;
    }

    public void deleteWithTag(String tag) {
        File cacheFile = getFile();
        if (cacheFile != null && cacheFile.exists()) {
            logAccess("delete(" + tag + ")");
            cacheFile.delete();
        }
    }

    public String getKey() {
        return key;
    }

    public void logAccess(String tag) {
        if (key != null || altKey != null) {
            // Logs the path with the same hashCode naming that getFile uses, preferring altKey.
            if (altKey == null) {
                LogUtil.debug("cache " + tag, StoragePaths.cacheDir
                        + File.separator + key.hashCode() + "\n" + key);
            } else {
                LogUtil.debug("cache " + tag, StoragePaths.cacheDir
                        + File.separator + altKey.hashCode() + "\n" + altKey);
            }
        }
    }

    public File getFile() {
        File dir = null;
        File ret = null;
        // Returns null when neither key is set.
        if (key != null || altKey != null) {
            dir = new File(StoragePaths.cacheDir);
            if (!dir.mkdirs()) {
                if (altKey == null) {
                    // Strips timestamp parameters so that requests differing only in timestamp
                    // share one file. For example, "m=a&timestamp=12_3" becomes "m=a". The stored
                    // key itself is rewritten, and altKey takes precedence over key when it is
                    // set.
                    key = key.replaceAll("(&|\\?)timestamp=[0-9_]*", "");
                    ret = new File(
                            StoragePaths.cacheDir + File.separator + key.hashCode());
                } else {
                    altKey = altKey.replaceAll("(&|\\?)timestamp=[0-9_]*", "");
                    ret = new File(
                            StoragePaths.cacheDir + File.separator + altKey.hashCode());
                }
            }
        }
        return ret;
    }

    public FileInputStream openRead() throws FileNotFoundException {
        File cacheFile = getFile();
        logAccess("read");
        // Throws FileNotFoundException when the file does not exist; isValid is the check for
        // that.
        return new FileInputStream(cacheFile);
    }

    public void delete() {
        File cacheFile = getFile();
        if (cacheFile != null && cacheFile.exists()) {
            logAccess("delete");
            cacheFile.delete();
        }
    }

    /**
     * True when an enabled cache holds a file that has not expired by this cache's rule.
     */
    public boolean isValid() {
        File cacheFile = getFile();
        // The cheaper checks run first, so isExpired is reached only for an existing file.
        // FileCache.isExpired may delete that file as a side effect.
        return enabled && cacheFile != null && cacheFile.exists() && !isExpired();
    }

    /**
     * Keeps the stored reply in use after a failed refresh: its time is set to now, so it counts
     * as fresh for another expiry period.
     */
    public void restore() {
        File cacheFile = getFile();
        if (cacheFile != null && cacheFile.exists()) {
            logAccess("restore");
            cacheFile.setLastModified(System.currentTimeMillis());
        }
    }
}
