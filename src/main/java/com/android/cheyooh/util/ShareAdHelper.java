/*
 * Opens the share sheet for an article, routes ad clicks to in-app screens, downloads or web
 * pages, and starts background network tasks. Each share method configures a OnekeyShare with the
 * item's title, text, URL and image, and rewrites the text per platform; on success it reports the
 * share URL through a NetTask on a new thread. handleAdClickWithTrack chooses by click type
 * between dispatchAdClick and the download path, which asks for confirmation on mobile data.
 * dispatchAdClick matches the link URL against markers and UrlMatcher tests in a fixed order. One
 * dispatch branch resolves a redirect URL asynchronously with tag 16, and AdTaskCallback closes
 * the loading dialog and opens the result.
 */
package com.android.cheyooh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.activity.illegal.IllegalHighPointActivity;
import com.android.cheyooh.activity.mall.MallActionActivity;
import com.android.cheyooh.activity.mall.MallCategoryListActivity;
import com.android.cheyooh.activity.mall.MallCategorysActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeActivity;
import com.android.cheyooh.activity.record.BillRecordActivity;
import com.android.cheyooh.activity.rescue.RescuePhoneActivity;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.ShareSuccessNetEngine;
import com.android.cheyooh.f.a.integral.DuibaUrlRequest;
import com.android.cheyooh.result.integral.DuibaUrlResult;
import com.android.cheyooh.task.AdcpcRequester;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.task.NetTask.TaskListener;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; the class keeps no state of its own.
 */
public class ShareAdHelper {

    /**
     * 为textview设置图片的方法
     * 
     * @param mActivity
     * @param tView
     *            TextView控件
     * @param drawableId
     *            图片的ResId
     * @param drawableType
     *            图片的处理类型
     */
    public static void setTextDrawable(Activity mActivity, EditText tView, int drawableId,
            int drawableType) {
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set to
        // its minimum size first; with empty bounds it would not show.
        Drawable drawable = mActivity.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // drawableType 0 to 3 places the drawable left, top, right or bottom; any other value
        // removes all four compound drawables.
        switch (drawableType) {
            case 0:
                tView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                tView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tView.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                tView.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * Same as shareDetailWithListener with no share-button listener.
     */
    public static void shareDetail(final Activity activity, final InfoDetailData data) {
        shareDetailWithListener(activity, data, null);
    }
    
    public static void shareDetailWithListener(final Activity activity, final InfoDetailData data, 
            PlatformListFakeActivity.OnShareButtonClickListener clickListener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                LogUtil.debug("ActivityUtil", "share onError");
            }

            // Runs after a completed share. The analytics event depends on whether the title
            // equals the share_title_str string. The share URL is then reported with a
            // ShareSuccessNetEngine on a new thread, with tag 1 and no callback set.
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
                // 分享成功的统计
                if (activity.getString(R.string.share_title_str).equals(data.getTitle())) {
                    MobclickAgent.onEvent(activity, "z4_2_7_3_1");
                } else {
                    MobclickAgent.onEvent(activity, "2_3_7_1_1_1");
                }
                LogUtil.debug("ActivityUtil", "share success");
                // 告诉后台分享成功
                BaseNetEngine mNetEngine = new ShareSuccessNetEngine(data.getShareurl());
                NetTask task = new NetTask(activity, mNetEngine, 1);
                Thread mThread = new Thread(task);
                mThread.start();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                LogUtil.debug("ActivityUtil", "share cancel");
            }
        });
        
        // Set only when given, so otherwise the sheet keeps its default button handling.
        if (clickListener != null) {
            oks.setOnShareButtonClickListener(clickListener);
        }
        oks.setTitle(data.getTitle());
        oks.setTitleUrl(data.getShareurl());
        oks.setText(data.getSharedetail());
        oks.setUrl(data.getShareurl());
        oks.setComment(activity.getString(R.string.share));
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(data.getShareurl());
        // A local image path wins over the image URL; with neither, the share carries no image.
        if (!TextUtils.isEmpty(data.getShareImagePath())) {
            oks.setImagePath(data.getShareImagePath());
            
        } else if (!TextUtils.isEmpty(data.getShareimage())) {
            oks.setImageUrl(data.getShareimage());
        }

        // Called for the chosen platform before sending. For Wechat, WechatMoments and QQ the text
        // becomes the title. Params that are WechatHelper.ShareParams are then switched to a
        // web-page share with the share detail as text, while the others keep the title.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String name = platform.getName();
                // The platform name is sent as the event label for every platform, before the
                // filter below.
                MobclickAgent.onEvent(activity, "2_3_7_1", name);
                if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) ||
                        name.equals(QQ.NAME)) {
                    paramsToShare.text = data.getTitle();
                    if (paramsToShare instanceof WechatHelper.ShareParams) {
                        WechatHelper.ShareParams wechatShareParams = (WechatHelper.ShareParams) paramsToShare;
                        wechatShareParams.shareType = Platform.SHARE_WEBPAGE;
                        wechatShareParams.text = data.getSharedetail();
                    }
                }
            }
        });
        
        // 设置是否显示静默分享界面
        oks.setSilent(false);

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        
        // Any exception from show is printed and swallowed, so the caller gets no signal that the
        // sheet did not open.
        try {
            oks.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * A reduced form of shareDetailWithListener. It sends no analytics events and takes no button
     * listener. Only the image URL is used, so a local image path is ignored, and
     * disableSSOWhenAuthorize is not called.
     */
    public static void shareDetailSimple(final Activity activity, final InfoDetailData data, boolean taskStatus) {
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                LogUtil.debug("ActivityUtil", "share onError");
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
                LogUtil.debug("ActivityUtil", "share success");
                // 告诉后台分享成功
                BaseNetEngine mNetEngine = new ShareSuccessNetEngine(data.getShareurl());
                NetTask task = new NetTask(activity, mNetEngine, 1);
                Thread mThread = new Thread(task);
                mThread.start();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                LogUtil.debug("ActivityUtil", "share cancel");
            }
        });
        oks.setTitle(data.getTitle());
        oks.setTitleUrl(data.getShareurl());
        oks.setUrl(data.getShareurl());
        oks.setText(data.getSharedetail());
        oks.setComment(activity.getString(R.string.share));
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(data.getShareurl());
        if (!TextUtils.isEmpty(data.getShareimage())) {
            oks.setImageUrl(data.getShareimage());
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String name = platform.getName();
                if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) ||
                        name.equals(QQ.NAME)) {
                    paramsToShare.text = data.getTitle();
                    if (paramsToShare instanceof WechatHelper.ShareParams) {
                        WechatHelper.ShareParams wechatShareParams = (WechatHelper.ShareParams) paramsToShare;
                        wechatShareParams.shareType = Platform.SHARE_WEBPAGE;
                        wechatShareParams.text = data.getSharedetail();
                    }
                }
            }
        });

        // 设置是否显示静默分享界面
        oks.setSilent(false);
        try {
            oks.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Downloads the ad's link under a file name guessed from the URL. On a mobile network the user
     * must confirm first; on other networks the download starts at once.
     */
    private static void confirmAndDownloadAd(final Context context, AdvertisementModel ad) {
        final String url = ad.getLinkUrl();
        final String fileName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error("ActivityUtil", "can not guess the file name");
        } else {
            // 提示下载
            if (NetworkUtils.isMobileNetwork(context)) {
                final TextDialog dialog = new TextDialog(context);
                dialog.setContent(context.getString(R.string.sure_to_download))
                        .showTitle(R.string.tip);
                dialog.showButton1(context.getString(R.string.yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                        DownloadApkService.startDownload(context, url, fileName);
                    }
                });
                dialog.showButton2(context.getString(R.string.no), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
                // The cast requires context to be an Activity in this branch. If that Activity is
                // finishing, the dialog is skipped and no download starts.
                if (!((Activity) context).isFinishing())
                    dialog.show();
            } else {
                DownloadApkService.startDownload(context, url, fileName);
            }
        }
    }

    public static void handleAdClick(final Context context,
            AdvertisementModel model, String posId) {
        handleAdClickWithTrack(context, model, null, posId);
    }
     
	/**
	 * Returns at once for a null model or an empty link URL, so dispatchAdClick can read the link
	 * without a null check. Click types 0 and 1 open in-app targets, 2 starts a download, and any
	 * other type is only logged.
	 */
	public static void handleAdClickWithTrack(final Context context, AdvertisementModel model, 
			String from, String posId) {
        if (model == null || TextUtils.isEmpty(model.getLinkUrl())) {
            return;
        }
        switch (model.getClickType()) {
            case 0:
            case 1:
                dispatchAdClick(context, model, from);
                break;
            case 2:
                confirmAndDownloadAd(context, model);
                break;
            default:
                LogUtil.error("ActivityUtil", "type error:" + model.getClickType());
                break;
        }
        
        // The posId report goes out after any click type, including the logged unknown ones,
        // whenever posId is non-empty.
        if (!TextUtils.isEmpty(posId)) {
        	AdcpcRequester.requestAd(context, model.getAdId(), model.getAdCode(), posId);
        }
    }
    
    /**
     * 一般的网络请求方式
     *
     * @param engine
     * @param callback
     */
    public static void requestWithCallback(final Context context, BaseNetEngine engine,
            TaskListener callback) {
        requestWithCallbackAndType(context, engine, callback, 0);
    }
    
    /**
     * 一般的网络请求方式
     *
     * @param engine
     * @param callback
     * @param tag
     */
    public static void requestWithCallbackAndType(final Context context, BaseNetEngine engine,
            TaskListener callback, int tag) {
        // Every call starts its own thread. The tag comes back to the listener as taskName, so one
        // listener can tell tasks apart, as AdTaskCallback does with 16.
        NetTask task = new NetTask(context, engine, tag);
        task.setCallback(callback);
        Thread mThread = new Thread(task);
        mThread.start();
    }
    
    /**
     * Same confirmation flow as confirmAndDownloadAd, but for a bare URL, and it logs under the
     * caller's class name.
     */
    public static void confirmAndDownloadApk(Context context, final String url) {
        final String fileName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.error(context.getClass().getSimpleName(), "can not guess the file name");
        } else {
            // 提示下载
            if (NetworkUtils.isMobileNetwork(context)) {
                final TextDialog dialog = new TextDialog(context);
                dialog.setContent(context.getString(R.string.sure_to_download))
                        .showTitle(R.string.tip);
                dialog.showButton1(context.getString(R.string.yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                        DownloadApkService.startDownload(context, url, fileName);
                    }
                });
                dialog.showButton2(context.getString(R.string.no), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
                // Here too context must be an Activity; if it is finishing, neither the dialog nor
                // the download happens.
                if (!((Activity) context).isFinishing())
                    dialog.show();
            } else {
                DownloadApkService.startDownload(context, url, fileName);
            }
        }
    }
    
    private static void dispatchAdClick(Context context, AdvertisementModel model, 
            String from) {
        
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (from != null) {
            intent.putExtra("from", from);
        }
		String linkUrl = model.getLinkUrl();
        // Branches are tried in order and the first match wins. The mall test must come first and
        // contain the sub-target tests, because "activity_target=mall" is also a substring of
        // "activity_target=mall_sub" and "activity_target=mall_poi_detail". A mall link with
        // "&param=" that names neither sub-target starts nothing. The day-sign branch below only
        // reports an integral event and opens no screen.
        if(linkUrl.contains("activity_target=mall")) {
            if(linkUrl.contains("&param=")) {
    			if(linkUrl.contains("activity_target=mall_sub")) {
    				openMallCategoryFromJson(context, linkUrl, intent);
    			} else if(linkUrl.contains("activity_target=mall_poi_detail")) {
    				openPoiDetailFromJson(context, linkUrl, intent);
    			}
    		} else {
    			intent.setClass(context, MallCategorysActivity.class);
    			context.startActivity(intent);
    		}
    	} else if (linkUrl.contains("activity_target=oilCard")) {
            MobclickAgent.onEvent(context, "z6");
            intent.setClass(context, OilCardRechargeActivity.class);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isCarQuotesUrl(linkUrl)) {
            MobclickAgent.onEvent(context, "z5");
            intent.setClass(context, CarQuotesMainActivity.class);
            context.startActivity(intent);
        }
        else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isLicenseUrl(linkUrl)) {
            intent.setClass(context, LicenseActivity.class);
            context.startActivity(intent);
        } 
        else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isRescueUrl(linkUrl)) {
            intent.setClass(context, RescuePhoneActivity.class);
            context.startActivity(intent);
        } 
        else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isBillRecordUrl(linkUrl)) {
            intent.setClass(context, BillRecordActivity.class);
            context.startActivity(intent);
        } 
        else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isIllegalUrl(linkUrl)) {
            intent.setClass(context, IllegalHighPointActivity.class);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isDaySignUrl(linkUrl)) {
            // handle day sign
            IntegralHelper.reportEvent(context, null, IntegralEvent.day_sign);
        } else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isAlipayUrl(linkUrl) 
                && UserInfo.isLogin(context)) {
            // 支付宝充值
            UserInfo userInfo = UserInfo.getUserInfo(context);
            // Reached only for a logged-in user; a logged-out user falls through to the later
            // tests.
            intent.setClass(context, ActivitiesActivity.class);
            // The timestamp is read once, so the signed string and the time parameter carry the
            // same value.
            String mTimestamp = String.valueOf(StringUtils.currentTimeSeconds());
            String mSign = SignUtil.sign("YOUR_SIGN_SALT" + userInfo.getMobile() + mTimestamp);
            intent.putExtra("url", NetworkUtils.toServer("http://pay.example/Alipay/Order/mobilepayment" 
                    + "?uid=" + userInfo.getUid() + "&mobile=" + userInfo.getMobile() + "&time=" 
                    + mTimestamp + "&sign=" + mSign));
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(linkUrl) && UrlMatcher.isDbRedirectUrl(linkUrl)) {
            // 兑吧处理, 显示Loading
            String url = null;
            // Everything after the first "dbredirect=" is kept, including any later parameters:
            // "a?dbredirect=b&c=d" gives "b&c=d". Without the marker, url stays null.
            if (linkUrl.contains("dbredirect=")) {
                url = linkUrl.substring(linkUrl.indexOf("dbredirect=") + "dbredirect=".length());
            }
            BaseNetEngine engine = new DuibaUrlRequest(url);
            // Tag 16 is the value AdTaskCallback checks. Its handlers hide the loading dialog
            // shown below and, on success, open the returned URL.
            NetTask task = new NetTask(context, engine, 16);
            task.setCallback(new AdTaskCallback(context));
            Thread thread = new Thread(task);
            thread.start();
            LoadingDialog.createLoadingDialog(context);
        } else if (!TextUtils.isEmpty(linkUrl)) {
            intent.setClass(context, ActivitiesActivity.class);
            intent.putExtra("url", linkUrl);
            // AD_ID is always present, as an empty string when the ad has no ID; imageUrl is added
            // only when the picture URL is non-empty.
            intent.putExtra("AD_ID", model.getAdId() != null ? model.getAdId() : "");
            if (!TextUtils.isEmpty(model.getPicUrl())) {
                intent.putExtra("imageUrl", model.getPicUrl());
            }
            context.startActivity(intent);
        }
    }
    
    private static void openMallCategoryFromJson(Context context, String url, Intent intent) {
        String comeFromType = null;
        String categoryId = null;
        // Takes the text from the first "{" to the first "}", so the param must be a flat JSON
        // object with no nested braces. For ...&param={"type":"store","sub_cate_id":"12"}, this
        // opens category 12 with the tab flag true.
        int indexStart = url.indexOf("{");
        int indexEnd = url.indexOf("}");
        if(indexStart != -1 && indexEnd != -1) {
            String splitedJsonStr = url.substring(indexStart, indexEnd + 1);
            JSONObject object;
            try {
                // A parse error leaves both values null, and optString gives an empty string for a
                // missing key. Either case fails the check below, and nothing starts.
                object = new JSONObject(splitedJsonStr);
                comeFromType = object.optString("type");
                categoryId = object.optString("sub_cate_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(comeFromType) && !TextUtils.isEmpty(categoryId)) {
            intent.setClass(context, MallCategoryListActivity.class);
            intent.putExtra("current_subcategory_id", categoryId);
            // Only "product" gives false; "store" and any other type give true.
            intent.putExtra("current_subcategory_tab", comeFromType.equals("product") ? 
                    false : comeFromType.equals("store") ? 
                            true : true);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到ActivitiesActivity
     *
     * @param context
     * @param url
     */
    public static void openActivitiesPage(Context context, String url, String imageUrl) {
        // Unlike dispatchAdClick, this method adds no NEW_TASK flag.
        Intent intent = new Intent(context, ActivitiesActivity.class);
        intent.putExtra("url", url);
        if (!TextUtils.isEmpty(imageUrl)) {
            intent.putExtra("imageUrl", imageUrl);
        }
        context.startActivity(intent);
    }
    
    private static void openPoiDetailFromJson(Context context, String url, Intent intent){
        String comeFromType = null;
        String categoryId = null;
        // Same brace extraction and checks as openMallCategoryFromJson, reading poi_id instead of
        // sub_cate_id.
        int indexStart = url.indexOf("{");
        int indexEnd = url.indexOf("}");
        if(indexStart != -1 && indexEnd != -1) {
            String splitedJsonStr = url.substring(indexStart, indexEnd + 1);
            JSONObject object;
            try {
                object = new JSONObject(splitedJsonStr);
                comeFromType = object.optString("type");
                categoryId = object.optString("poi_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(comeFromType) && !TextUtils.isEmpty(categoryId)) {
            intent.setClass(context, MallActionActivity.class);
            intent.putExtra("atctionType", "get_poiInfo");
            intent.putExtra("type", comeFromType);
            intent.putExtra("poiId", categoryId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    /**
     * Listener for the tag-16 redirect task. It keeps the Context it was built with and uses it to
     * open the resolved page. Every method ignores other tags.
     */
    static class AdTaskCallback implements TaskListener {

        Context context;

        public AdTaskCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onTaskRunError(int taskName) {
            // Errors, like cancellation, only hide the loading dialog.
            if (taskName == 16) {
                LoadingDialog.hideLoadingDialog();
            }
        }

        @Override
        public void onTaskRunSuccessful(int taskName, BaseNetEngine engine) {
            if (taskName == 16) {
                LoadingDialog.hideLoadingDialog();
                // The result is read as a DuibaUrlResult; an empty URL only closes the dialog and
                // opens no page.
                String url = ((DuibaUrlResult) engine.getResultData()).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    openActivitiesPage(context, url, null);
                }
            }
        }

        @Override
        public void onTaskRunCanceled(int taskName) {
            if (taskName == 16) {
                LoadingDialog.hideLoadingDialog();
            }
        }
    }

}
