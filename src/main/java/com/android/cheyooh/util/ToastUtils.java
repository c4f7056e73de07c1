/*
 * Shows messages through one shared Toast that is created on the first call and reused afterwards,
 * with its text changed for each new message. A repeat of the last message is shown again only
 * when the time since the previous call exceeds the duration value. The int overloads look up a
 * string resource and delegate.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtils 封装 用于Toast提示
 * 同时短期内反复调用只提示一次，不会重复显示
 */
public class ToastUtils {

    /**
     * Text last passed to setText; each new message is compared with it to detect repeats.
     */
    private static String lastMessage ;
    
    /**
     * Made with the context of the first call and kept for every later call.
     */
    protected static Toast toast = null;
    private static long lastShowTime = 0;
    private static long currentShowTime = 0;

    /**
     * 默认是短显示
     * @param context
     * @param resId
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
    
    /**
     * 显示长还是短
     *
     * @param context
     * @param resId
     * @param duration
     */
    public static void showToast(Context context, int resId,int duration) {
        showToast(context, context.getString(resId),duration);
    }
    
    /**
     * 默认是短显示
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            if (message.equals(lastMessage)) {
                if (currentShowTime - lastShowTime > Toast.LENGTH_SHORT) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        // Records this call's time as the reference for the next repeat check.
        lastShowTime = currentShowTime;
    }

    /**
     * 短时间内反复调用只提示一次
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message,int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            if (message.equals(lastMessage)) {
                if (currentShowTime - lastShowTime > duration) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentShowTime;
    }
}
