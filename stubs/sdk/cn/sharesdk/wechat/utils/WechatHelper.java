// Stand-in for ShareSDK's WeChat helper: the share parameters of the WeChat platforms.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
        public int shareType;
    }
}
