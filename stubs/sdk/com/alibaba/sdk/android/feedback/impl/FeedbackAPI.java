// Stand-in for the Alibaba feedback SDK: the feedback service has no server here, so starting it does nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public final class FeedbackAPI {

    private FeedbackAPI() {
    }

    public static void init(Application application, String appKey, String appSecret) {
    }
}
