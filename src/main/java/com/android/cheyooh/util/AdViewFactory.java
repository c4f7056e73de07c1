/*
 * Turns popup ad data into a view, and reports clicks or the lack of an ad through
 * AdActionListener. createAdView reads the ad count and show type. It then calls createImageAd for
 * one full-size image, or createBannerAd for a rotating banner of every ad. Both builders forward
 * clicks, so the listener receives the clicked AdvertisementModel. startExitAnimation stands
 * apart: it hides a popup view that is already shown once its exit animation ends.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.f.b.info.AdPopupResultData;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.view.bannerview.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

/**
 * Builds ad views from popup ad data.
 */
public class AdViewFactory {

    /**
     * Callbacks for the host: onAdClicked carries the tapped ad, and onNoAd fires when
     * createAdView decides nothing should be shown.
     */
    public interface AdActionListener {
        public void onAdClicked(AdvertisementModel advertisementModel);

        public void onNoAd();
    }

    /**
     * Returns null whenever no ad is shown. A null resultData returns null without calling onNoAd,
     * while a zero count or an unrecognised show type does call it.
     */
    public static View createAdView(Context context, AdActionListener listener, AdPopupResultData resultData) {
        View adView = null;
        if (resultData != null) {
            if (resultData != null && resultData.getAdCount() > 0) {
                if (resultData.getShowType().equals("0")) {
                    // 全屏:显示第一个广告
                    adView = createImageAd(context, listener, resultData.getAdList().get(0));
                } else if (resultData.getShowType().equals("1")) {
                    // banner广告：显示所有广告
                    adView = createBannerAd(context, listener, resultData);
                } else if (resultData.getShowType().equals("2")) {
                    // 随机显示1个广告
                    int index = new Random().nextInt(resultData.getAdCount());
                    // The index comes from nextInt(getAdCount()), so with a count of 3 it is 0, 1
                    // or 2.
                    adView = createImageAd(context, listener, resultData.getAdList().get(index));
                } else {
                    // 不显示
                    if (listener != null) {
                        listener.onNoAd();
                    }
                }
            } else {
                // 不显示广告
                if (listener != null) {
                    listener.onNoAd();
                }
            }
        }
        return adView;
    }

    /**
     * Fills the parent and stretches the picture with FIT_XY, ignoring aspect ratio. ImageLoader
     * loads the image asynchronously, with display options built from R.drawable.transparent.
     */
    private static ImageView createImageAd(Context context, AdActionListener listener, final AdvertisementModel model) {
        ImageView adImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adImage.setLayoutParams(lp);
        adImage.setScaleType(ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(model.getPicUrl(), adImage,
                ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.transparent));
        // listener is checked for null at click time, so a null listener gives a view that ignores
        // taps.
        adImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(model);
                }
            }
        });
        return adImage;
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike GONE.
     */
    public static void startExitAnimation(Context context, final View popupView) {
        Animation exitAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_pic_article_exit);
        popupView.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                popupView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows every ad in one BannerView that fills the parent's width. Its height comes from the
     * activity_hight dimension, cut to whole pixels by the int cast. Page gestures and the page
     * chooser are turned off, and the switch period comes from the result's display time.
     */
    private static View createBannerAd(Context context, AdActionListener listener, AdPopupResultData resultData) {
        BannerView banChooserView = new BannerView(context, false);
        banChooserView.setBanners(resultData.getAdList());
        banChooserView.setViewPageGestureEndabled(false);
        banChooserView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.activity_hight)));
        banChooserView.setShowPageChooser(false);
        banChooserView.setPeriodTime(Float.valueOf(resultData.getDisplayTime()));
        banChooserView.startSwitch();
        // A click on any banner item forwards that item's model, the same as the single-image
        // path.
        banChooserView.setBannerClickListener(new OnAdActivityClickListener() {
            public void onAdItemClick(AdvertisementModel advertisementModel) {
                if (listener != null) {
                    listener.onAdClicked(advertisementModel);
                }
            }
        });
        return banChooserView;
    }
}
