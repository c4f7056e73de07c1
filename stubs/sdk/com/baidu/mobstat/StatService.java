// Stand-in for the Baidu mobile statistics SDK: page statistics are a service with no server here, so the
// calls are taken and nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
