/*
 * Downloads the app's URL configuration and stores it as the config file that UrlConfigInfo names.
 * buildUrl assembles the whole signed request itself instead of extending the parent's URL, and it
 * needs a registered uid. execute clears the old file, fetches the reply with httpGet and copies
 * it to disk.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.SignUtil;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlConfigNetEngine extends BaseNetEngine {

    @Override
    protected String getUrl() {
        return "config";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = null;
        String uid = UserInfo.getUid(context);
        // Without a uid no URL is built, and null is returned.
        if (uid == null) {
            LogUtil.error("UrlConfigNetEngine", "has not auto register..");
            return null;
        }
        String origUrl = NetworkUtils.getDefaultUrl();
        // A "?" at index 0 counts as absent. Either way "m=config" becomes the first added
        // parameter, and the rest follow with "&".
        if (origUrl.indexOf("?") > 0) {
            url = origUrl + "&m=" + getUrl();
        } else {
            url = origUrl + "?m=" + getUrl();
        }
        url += "&version=-1";
        url += "&uid=" + uid;
        String ver = NetworkUtils.getVersionName(context);
        url += "&ver=" + ver;
        String channel = NetworkUtils.getChannel(context);
        String encodedChannel;
        try {
            encodedChannel = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedChannel = channel;
        }
        url += "&channel=" + encodedChannel;
        // The key parameter signs uid, the sign key, the version name and the channel,
        // concatenated in that order. Changing any of these values, or their order, changes the
        // key.
        String priKey = NetworkUtils.getSignKey();
        // the signature is built from the unencoded channel
        String sign = SignUtil.sign(uid + priKey + ver + channel);
        
        url += "&key=" + sign;
        url += "&tagversion=va";
        return url;
    }
    
    @Override
    public boolean execute(Context context) {
        boolean ret = false;
        File rootDir = new File(StoragePaths.appRootDir);
        if (!rootDir.exists()) rootDir.mkdir();
        File configFile = UrlConfigInfo.getConfigFile(context);
        // The old file is removed before the request, so after a failed download no config file
        // remains.
        if (configFile.exists()) {
            configFile.delete();
        }
        InputStream is = null;
        is = httpGet(context);
        if (is == null) {
            LogUtil.error("UrlConfigNetEngine", "net error....");
        } else {
            OutputStream os;
            try {
                os = new FileOutputStream(configFile);
                StreamUtil.copyStream(is, os);
                os.close();
                // ret becomes true only after the whole stream has been copied and closed. A copy
                // failure deletes the partial file and leaves ret false.
                ret = true;
            } catch (Exception e) {
                if(configFile.exists()) {
                    configFile.delete();
                }
                e.printStackTrace();
            }
        }
        return ret;
    }

}
