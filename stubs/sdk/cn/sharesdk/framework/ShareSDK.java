// Stand-in for the ShareSDK framework: sharing goes through the stand-in OnekeyShare panel, so there is
// nothing to start.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
