/*
 * Stores reminder state in the private preference file "remind" and sends reminder analytics
 * events through MobclickAgent. The enter time and the query success flag are written with commit,
 * which writes synchronously. When never saved, they read back as -1 and false. Both event senders
 * follow the same rule for attaching the user id.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.cheyooh.Models.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class RemindPreferences {

    public final static String FILE_NAME = "remind";
    public final static String KEY_ENTER_TIME = "enter_time";
    private final static String KEY_QUERY_WZ_SUCC = "query_wz_succ";

    public static void saveEnterTime(Context context){
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Wall-clock milliseconds, so a caller can compare the value with
        // System.currentTimeMillis().
        editor.putLong(KEY_ENTER_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static long getEnterTime(Context context){
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_ENTER_TIME, -1);
    }

    public static void markQueryWzSuccess(Context context){
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(KEY_QUERY_WZ_SUCC, true);
        editor.commit();
    }

    public static boolean isQueryWzSuccess(Context context){
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_QUERY_WZ_SUCC, false);
    }
    public static void sendRemindShowEvent(Context context){
        String uid = UserInfo.getUid(context);
        logEvent("send show event");
        // The uid goes out as the event label only when it is non-null, non-empty and not "-1";
        // otherwise the event is sent without a label.
        if(uid!=null && uid.length()!=0 && !uid.equals("-1")){
            MobclickAgent.onEvent(context, "remind_show", uid);
        }else{
            MobclickAgent.onEvent(context, "remind_show");
        }
    }

    /**
     * Uses the same uid rule as sendRemindShowEvent, under the remind_click_or_remove event id.
     */
    public static void sendRemindClickEvent(Context context){
        String uid = UserInfo.getUid(context);
        logEvent("send click or remove event");
        if(uid!=null && uid.length()!=0 && !uid.equals("-1")){
            MobclickAgent.onEvent(context, "remind_click_or_remove", uid);
        }else{
            MobclickAgent.onEvent(context, "remind_click_or_remove");
        }
    }

    public static void logEvent(String msg){

    }
}
