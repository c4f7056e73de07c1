/*
 * Loads the current user's profile under the user_detailInfo action set in the constructor.
 * fetchUserInfoAsync runs this request in a NetTask on a new thread and reports to the given
 * listener. handleUserInfoResult turns a finished result into a saved UserInfo.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserDetailResultData;
import com.android.cheyooh.task.NetTask;

/**
 * 获取用户详细信息
 */
public class UserDetailRequest extends BaseNetEngine {

    public UserDetailRequest(Context context) {
        this.requestMode = 0;
        this.baseUrl = "user_detailInfo";
        this.resultData = new UserDetailResultData(context, baseUrl);
    }

    /**
     * 根据结果封装成UserInfo对象
     */
    public static UserInfo handleUserInfoResult(Context context,
            UserDetailResultData data) {
        UserInfo user = null;
        // Returns null for a missing result, a nonzero error code or a result with no user.
        // saveUserInfo is called only for a non-null user.
        if (data != null && data.getErrorCode() == 0) {
            user = data.getUserInfo();
            if (user != null) {
                UserInfo.saveUserInfo(context, user);
            }
        }
        return user;
    }

    /**
     * 获取用户信息
     *
     * @param context  上下文
     * @param position 请求的数据 或者在回调中传递的值
     * @param listener 回调监听
     * @return 请求任务
     */
    public static NetTask fetchUserInfoAsync(Context context, int position,
            NetTask.TaskListener listener) {
        UserDetailRequest request = new UserDetailRequest(context);
        NetTask task = new NetTask(context, request, position);
        task.setCallback(listener);
        new Thread(task).start();
        return task;
    }

    @Override
    protected String getUrl() {
        return baseUrl;
    }
}
