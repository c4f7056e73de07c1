/*
 * Builds full-screen guide overlays and a home-page advertisement dialog. createLoadingDialog
 * shows one of four guide images, chosen by a type constant, and keeps the dialog in a static
 * field so hideLoadingDialog can cancel it. createAdgDialog passes the inflated layout to
 * requestAD, which runs an ad request on a new thread. Only when the reply holds a first ad with a
 * picture URL does the callback size and fill the image, build adDialog and show it. The static
 * state flag records whether the last request reached that point.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.AdRecommendAdsRequest;
import com.android.cheyooh.f.b.info.AdListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ShareAdHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public class GuideDialog {

    /**
     * Type codes 1 to 5, each one above the previous. HOME_AD selects the ad path in
     * createAdgDialog, and the other four each select a guide image in createLoadingDialog.
     */
    public static final int SIGN_ALREADY_LOGIN_GUIDE = 1;
    public static final int SIGN_NOT_LOGIN_GUIDE = SIGN_ALREADY_LOGIN_GUIDE + 1;
    public static final int WZ_AGENCY_GUIDE = SIGN_NOT_LOGIN_GUIDE + 1;
    public static final int HOME_AD = WZ_AGENCY_GUIDE + 1;
    public static final int HOME_SIGN_GUIDE = HOME_AD + 1;
    /**
     * Set true only when a request yields an ad with a non-empty picture URL; every other outcome
     * of requestAD, including cancel and error, sets it false.
     */
    static boolean state = false;
    public static Dialog loadingDialog;
    /**
     * Holds the most recently built ad dialog. It is assigned in the network callback, and the
     * close button and background tap cancel whatever it holds at click time.
     */
    public static Dialog adDialog;

    /**
     * Any resId other than HOME_AD inflates the layout and does nothing with it. The returned
     * value is adDialog as it stands when requestAD returns, since the dialog for this request is
     * only assigned later inside the network callback.
     */
    public static Dialog createAdgDialog(final Context context, int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_guide, null);
        if (resId == HOME_AD) {
            RelativeLayout adLayout = (RelativeLayout) view.findViewById(R.id.rl_home_ad);
            requestAD(context, adLayout, view);
        }
        return adDialog;
    }

    /**
     * For an unrecognised resId no guide image is made visible, but the dialog is still built and
     * shown. Each call replaces loadingDialog, so hideLoadingDialog reaches only the latest one.
     */
    public static Dialog createLoadingDialog(final Context context, int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_guide, null);
        if (resId == SIGN_ALREADY_LOGIN_GUIDE) {
            ImageView iv = (ImageView) view.findViewById(R.id.iv_isfirst_login);
            iv.setVisibility(View.VISIBLE);
        } else if (resId == SIGN_NOT_LOGIN_GUIDE) {
            ImageView iv = (ImageView) view.findViewById(R.id.iv_isfirst_not_login);
            iv.setVisibility(View.VISIBLE);
        } else if (resId == WZ_AGENCY_GUIDE) {
            ImageView iv = (ImageView) view.findViewById(R.id.iv_isfirst_see_wz_agency);
            iv.setVisibility(View.VISIBLE);
        } else if (resId == HOME_SIGN_GUIDE) {
            ImageView iv = (ImageView) view.findViewById(R.id.iv_home_sign_guide);
            iv.setVisibility(View.VISIBLE);
            // The sign guide image gets a height equal to the screen width; on a 1080-pixel-wide
            // screen it becomes 1080 pixels tall.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv
                    .getLayoutParams();
            linearParams.height = width;// 高度设为屏幕宽度
            iv.setLayoutParams(linearParams);
        }

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_guide_dialog);
        loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        // A tap anywhere on the root layout cancels the dialog, in addition to the back presses
        // and outside touches allowed below.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.cancel();

            }
        });
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view);// 设置布局
        loadingDialog.show();
        return loadingDialog;
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    private static void requestAD(final Context context, final RelativeLayout mAdLayout, final View view) {

        AdRecommendAdsRequest request = new AdRecommendAdsRequest();
        // The callback compares against this id and drops any result reported under a different
        // one.
        final int taskId = 1;
        NetTask task = new NetTask(context, request, taskId);
        task.setCallback(new NetTask.TaskListener() {
            @Override
            public void onTaskRunCanceled(int id) {
                state = false;
            }

            @Override
            public void onTaskRunError(int id) {
                state = false;
            }

            @Override
            public void onTaskRunSuccessful(int id, BaseNetEngine result) {
                if (id != taskId) {
                    state = false;
                    return;
                }
                // A missing result or any non-zero error code ends the request without showing
                // anything.
                AdListResultData ard = (AdListResultData) result.getResultData();
                if (ard == null || ard.getErrorCode() != 0) {
                    state = false;
                    return;
                }
                ArrayList<AdvertisementModel> data = ard.getAds();
                if (data != null && data.size() > 0) {
                    // Only the first ad in the list is used; the rest are ignored.
                    final AdvertisementModel model = data.get(0);
                    final String picUrl = model.getPicUrl();
                    if (!TextUtils.isEmpty(picUrl)) {
                        state = true;

                        mAdLayout.setVisibility(View.VISIBLE);
                        final ImageView mIv = (ImageView) mAdLayout.findViewById(R.id.iv_home_id);
                        final ImageView close = (ImageView) mAdLayout.findViewById(R.id.iv_close);
                        // The close button is wired now but stays hidden until the image has
                        // loaded in onResourceReady.
                        close.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (adDialog != null) {
                                    adDialog.cancel();
                                }
                            }
                        });
                        mIv.setVisibility(View.VISIBLE);
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mIv
                                .getLayoutParams();
                        linearParams.height = width;// 高度设为屏幕宽度
                        mIv.setLayoutParams(linearParams);

                        if (!TextUtils.isEmpty(picUrl)) {
                            // Glide is only started on the main thread. If the callback arrives on
                            // another thread the image is never loaded, so the close button and
                            // the ad click handler are never set.
                            if (Util.isOnMainThread()) {
                                final GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(mIv) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> animation) {
                                        // Until this runs the image has no click handler, so taps
                                        // on it before the picture arrives trigger no ad action.
                                        super.onResourceReady(resource, animation);
                                        close.setVisibility(View.VISIBLE);
                                        mIv.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The click goes to ShareAdHelper together with the
                                                // fixed statistics key.
                                                ShareAdHelper.handleAdClick(context, model, "ad_cpc_statistics_v5");
                                            }
                                        });
                                    }
                                };

                                Glide.with(context)
                                        .load(picUrl)
                                        .crossFade() //显示动画，请删除以去除动画
                                        .into(target);
                            }
                        }

                        // The dialog reuses the view inflated in createAdgDialog, and a tap on its
                        // root layout cancels it, as with the guide dialogs.
                        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_guide_dialog);
                        adDialog = new Dialog(context, R.style.Dialog_Fullscreen);
                        layout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                adDialog.cancel();

                            }
                        });
                        adDialog.setCancelable(true);
                        adDialog.setCanceledOnTouchOutside(true);
                        adDialog.setContentView(view);// 设置布局
                        adDialog.show();
                    } else {
                        state = false;
                    }
                } else {
                    state = false;
                }
            }
        });

        // NetTask is run as a Runnable on its own thread, so the request does not block the
        // caller.
        Thread thread = new Thread(task);
        thread.start();
    }
}
