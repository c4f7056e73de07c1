/*
 * Sends the tags from PushTagBuilder, together with the alias it saved, to JPush in one call. It
 * also reports a message status to the statistics request on a background thread. Results in both
 * cases are only logged.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.message.MessageClickRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送标签功能集成工具包
 */
public class PushTagManager {

    public static void applyAliasAndTags(Context context) {
        HashSet<String> tags = PushTagBuilder.buildTags(context);
        SharedPreferences sp = context.getSharedPreferences("pushTags", 0);
        // Defaults to "" when no alias has been saved yet, so one of PushTagBuilder's alias
        // methods needs to run first for a real alias to be sent.
        String alias = sp.getString("push_alias","");
        LogUtil.debug("JPush","alias:"+alias+",tags:"+tags.toString());
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The callback only logs the result code, alias and tag set; callers are told
                // nothing.
                LogUtil.debug("JPush", "i: " + i + ",s: " + s+",set: "+set.toString());
            }
        });
    }

    /**
     * 调用统计接口
     * @param context
     * @param activity_id
     * @param status
     * @param campaign_id
     * @param wz
     */
    public static void reportPushInfo(Context context,String activity_id,String status,String campaign_id,String wz){
        // Wraps the four values in a request that NetTask runs with command 0.
        MessageClickRequest msg_click = new MessageClickRequest(activity_id,status,campaign_id,wz);
        NetTask task = new NetTask(context, msg_click, 0);
        task.setCallback(new NetTask.TaskListener() {

            @Override
            public void onTaskRunSuccessful(int cmd,
                                            BaseNetEngine baseNetEngine) {
                LogUtil.info("PushTagUtil", "请求成功");

            }
            @Override
            public void onTaskRunError(int errCode) {
                LogUtil.info("PushTagUtil", "请求失败");

            }
            @Override
            public void onTaskRunCanceled(int cmd) {
                LogUtil.info("PushTagUtil", "请求取消");
            }
        });
        // Runs the task on a new plain thread and returns at once; its three callbacks only log.
        new Thread(task).start();
    }

}
