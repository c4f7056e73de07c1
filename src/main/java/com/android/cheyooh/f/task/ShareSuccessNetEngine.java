package com.android.cheyooh.f.task;

import android.content.Context;
import android.net.Uri;

import com.android.cheyooh.result.UserCarsResultData;

/**
 * 分享成功后的统计
 */
public class ShareSuccessNetEngine extends BaseNetEngine {
    // 分享的WEB地址
    private String shareUrl;
    
    public ShareSuccessNetEngine(String shareUrl) {
        this.shareUrl = shareUrl;
        this.requestMode = 0;
        this.resultData = new UserCarsResultData("share_success");
    }
    
    @Override
    protected String getUrl() {
        return "share_success";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        } else {
            // This always joins with &, so it expects the base URL to already carry a query. The
            // share address is appended URL-encoded.
            url += "&url=" + Uri.encode(shareUrl);
        }
        return url;
    }
}
