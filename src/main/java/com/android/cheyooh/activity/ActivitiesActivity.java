/*
 * Hosts a WebView that shows a web page whose URL comes in the launch intent, rewrites that URL
 * for some activity_target values, and turns special links the page opens into native actions:
 * file downloads, share dialogs, dialing, handing off to payment apps, payment requests and login.
 * initListeners fills url and the other fields from the intent; initTitleBar and initViews read
 * url, so they depend on it having run first. Network work runs as NetTask threads, and the
 * results come back through onTaskRunSuccessful, where the task id chooses the branch. Payment
 * outcomes come back from OrderPayHandler through onPayStateChanged. Back navigation steps through
 * the WebView history before it finishes the screen and routes with launchByOrigin.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.integral.DuibaUrlRequest;
import com.android.cheyooh.request.pay.CybPaymentInfo;
import com.android.cheyooh.request.pay.CybPaymentResult;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.result.integral.DuibaUrlResult;
import com.android.cheyooh.parser.pay.PayConfirmParser;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.pay.AlipayHandler;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.util.CommonUtils;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个Activity使用的方式是:调用者使用包含参数的url启动,需要有特定的参数,这些参数在url地址中
 * 生成不同的webview界面,生成界面后,回传数据对调用者不是必须的
 */
public class ActivitiesActivity extends BaseActivity implements View.OnClickListener,
        NetTask.TaskListener, AlipayHandler.PayResultListener, TitleBarLayout.TitleBarListener {
    /**
     * Intent extra key under which the caller may pass an AdvertisementModel; initListeners reads
     * it.
     */
    public static String activityModelKey = "ACTIVITY_MODEL";
    private static String TAG = "ActivitiesActivity.Jordan";
    /**
     * A page link whose start matches this prefix, ignoring case, is a share command carrying
     * three single-quoted parameters, and it is not loaded as a page.
     */
    private static String shareUrlPrefix = "cheyoohaction:shareUrl";
    /**
     * Every task in this list that is still running is detached and cancelled in onDestroy.
     */
    private ArrayList<NetTask> tasks = new ArrayList<NetTask>();
    private NetTask loadTask;
    private WebView webView;
    private View waitView;
    private String url;// 从外面传递进来的第一个url地址
    private String currentUrl;// 内部访问的url地址
    private TitleBarLayout titleBar;
    private String adId;
    /**
     * Last non-empty title reported by the page; it is the default title and detail of the share
     * dialog.
     */
    private String pageTitle = "";
    private String shareUrl, imageUrl;
    /**
     * Maps page URL to its received title so onPageStarted can show a known title at once, for
     * example when going back to an earlier page.
     */
    private Map<String, String> titleMap = new HashMap<String, String>();
    /**
     * Created lazily in handlePayResult; startAlipay and startWeixinPay call it without a null
     * check, so they only work after that method has run.
     */
    private OrderPayHandler payHelper = null;
    /**
     * Set from the "activity" field of the order JSON in handleSpecialUrl and passed on to the
     * WeChat pay call and to the payment result report.
     */
    private String activityType = "";
    /**
     * Set when a platform button in the share sheet is tapped; onResume reports one share event
     * and clears it, so each share is counted once.
     */
    boolean shareClicked = false;

    private AdvertisementModel advertisement;

    /**
     * 用于标识调用该activity的类,返回时需要判断是否让程序退出
     */
    private String fromSource;

    /**
     * Chooses where to go after this screen closes, from the simple class name the caller passed
     * as "from". An empty or unknown origin does nothing, so the app just returns to the previous
     * screen. When coming from LoadingActivity, a missing saved city or city code opens the city
     * chooser with HomePageActivity as its target; otherwise it opens the home page. When coming
     * from PushReceiver, it opens the home page with CLEAR_TOP.
     */
    public static void launchByOrigin(Context context, String originClass) {

        if (TextUtils.isEmpty(originClass)) {
            return;
        }
        if (LoadingActivity.class.getSimpleName().equals(originClass)) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "home_setting",
                    Context.MODE_PRIVATE);
            String city = preferences.getString("currentCity", null);
            String cityCode = preferences.getString("currentCityCode", null);

            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(cityCode)) {
                CityChooseActivity.startForResult(context, "",
                        0, HomePageActivity.class);
            } else {
                // 从启动页面过来，跳到主页面
                Intent intent = new Intent(context, HomePageActivity.class);
                context.startActivity(intent);
            }
        } else if (PushReceiver.class.getSimpleName().equals(originClass)) {
            // 从推送点开，跳到主页面
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }

    /**
     * Dispatches a confirmed payment by type: 1 goes to Alipay, 2 goes to WeChat Pay, and any
     * other type only shows the server message. The pay helper is created here first because the
     * start methods depend on it.
     */
    private void handlePayResult(PayConfirmParser resultData) {
        PayConfirmResultModel model = resultData.getConfirmResult();
        if (payHelper == null) {
            payHelper = new OrderPayHandler(this);
            payHelper.setPayCallback(this);
        }

        if (resultData.getErrorCode() == 0) {
            if (model.getPayType() == 1) {// alipay
                startAlipay(model.getOrderId(), model.getAliPayInfo());
            } else if (model.getPayType() == 2) {// 微信支付
                startWeixinPay(model.getOrderId(), model.getWeiXinOrder());
            } else {
                Toast.makeText(context, resultData.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, resultData.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_webview;
    }

    /**
     * Applies all WebView settings and attaches the download, navigation and chrome clients before
     * the first load, so the callbacks also cover the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String url2Load) {
        webView = (WebView) findViewById(R.id.browser_layout_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        // The geolocation database lives in the app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 调整合适页面大小
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 以兼容模式处理页面中混合的http和https内容
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();

        // Scrollbar
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Files the page offers for download go to the app's download helper rather than
                // the WebView; empty URLs are ignored.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.download(ActivitiesActivity.this, url);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Page callbacks arrive after initViews has created waitView, so it is set by the
                // time this runs.
                if (waitView.getVisibility() == View.VISIBLE) {
                    waitView.setVisibility(View.GONE);
                }
                // 将内部访问的地址记录下来
                currentUrl = url;
                // 控制显示的按钮
                if (ActivitiesActivity.this.webView.canGoBack()) {
                    titleBar.showTitleBarCloseIcon();
                } else {
                    titleBar.hideTitleBarCloseIcon();
                }
                LogUtil.info(TAG, "onPageFinished: " + url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (titleMap.containsKey(url)) {
                    titleBar.setTitleText(titleMap.get(url));
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the link itself; only
                // handleSpecialUrl returning false lets an ordinary link load.
                boolean hasOverride = true;
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                    CommonUtils.download(ActivitiesActivity.this, url);
                } else if (url != null
                        && url.length() > shareUrlPrefix.length()
                        && url.substring(0, shareUrlPrefix.length()).equalsIgnoreCase(
                                shareUrlPrefix)) {
                    // Example: cheyoohaction:shareUrl('T','I','S') gives params T, I, S; the first
                    // is used as both the title and the detail.
                    String[] params = parseQuotedParams(url, 3);
                    shareUrl = params[2];
                    LogUtil.debug(TAG, "title: " + params[0] + " icoUrl:" + params[1] + " shareUrl:" + shareUrl);
                    showShareDialog(params[0], params[0], params[1], params[2]);
                } else {
                    // Any link containing a tel-style prefix anywhere is dialed instead of loaded,
                    // for example "tel:123" opens the dialer with 123.
                    String tel = extractTelNumber(url);
                    if (tel != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + tel));
                        try {
                            ActivitiesActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        hasOverride = handleSpecialUrl(view, url);
                    }
                }
                return hasOverride;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Asks the user before the page gets location access; allowing passes retain=true
                // so the choice is remembered for that origin, while refusing passes false for
                // both flags.
                final TextDialog textDialog = new TextDialog(ActivitiesActivity.this);
                textDialog.showTitle(R.string.tip);
                textDialog.setContent("\"" + origin + "\""
                        + getString(R.string.dialog_text_use_location));
                textDialog.showButton1(getString(R.string.dialog_text_refuse),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                callback.invoke(origin, false, false);
                                textDialog.dismiss();
                            }
                        });
                textDialog.showButton2(getString(R.string.dialog_text_allow),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                callback.invoke(origin, true, true);
                                textDialog.dismiss();
                            }
                        });
                if (!isFinishing()) {
                    textDialog.show();
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {

                // JavaScript alerts are shown in a native dialog. result.cancel() releases the
                // page script at once instead of waiting for the dialog, and returning true stops
                // the default alert.
                final HintDialog2 dialog = new HintDialog2(ActivitiesActivity.this);
                dialog.setContentText(message);
                dialog.setTitleText(ActivitiesActivity.this.getString(R.string.tip));
                dialog.setButton1(ActivitiesActivity.this.getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                result.cancel();
                if (!isFinishing()) {
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the bar keeps the previous title; non-empty ones
                // are also cached per URL for onPageStarted.
                if (!TextUtils.isEmpty(title)) {
                    pageTitle = title;
                    titleMap.put(view.getUrl(), title);
                    titleBar.setTitleText(pageTitle);
                }
                super.onReceivedTitle(view, title);
            }
        });
        // For happybuy links the page to show is the value of the second '&'-separated segment, up
        // to its next '='. Example: "a?activity_target=happybuy&t=X" splits into
        // ["a?activity_target=happybuy", "t=X"], so X is loaded.
        if (url2Load.contains("activity_target=happybuy")) {
            String[] params = url2Load.split("&");
            String urlTemp = params[1];
            String[] param = urlTemp.split("=");
            String targetUrl = param[1];
            LogUtil.debug("APP", "地址" + url2Load);
            webView.loadUrl(targetUrl);
        } else {
            webView.loadUrl(url2Load);
        }
    }

    @Override
    protected void initViews() {

        // The WebView is set up before the wait view exists; this works because page callbacks
        // arrive later on the main thread.
        setupWebView(url);
        initWaitView();
        // Fallback that hides the wait view after 3 seconds even if no page finishes loading.
        waitView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitView.getVisibility() == View.VISIBLE) {
                    waitView.setVisibility(View.GONE);
                }

            }
        }, 3000);
        // An ad click is reported only when the caller passed an AD_ID.
        if (!TextUtils.isEmpty(adId)) {
            IntegralHelper.reportEvent(this, adId, IntegralEvent.advertisement_click);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Runs before initTitleBar and initViews use url, so all URL rewriting happens here.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        adId = intent.getStringExtra("AD_ID");
        LogUtil.verbose(TAG, "Jordan_ URL = " + url);

        fromSource = intent.getStringExtra("from");

        if (intent.hasExtra("imageUrl")) {
            imageUrl = intent.getStringExtra("imageUrl");
        }

        advertisement = (AdvertisementModel) intent.getSerializableExtra(activityModelKey);

        // 如果是e代驾活动，需要传入从本地取出的手机号
        if (url != null
                && url.startsWith("http://h5.edaijia.cn/app/index.html")) {
            String phone = getPhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                // The rewritten URL is stored in the url field by appendPhoneParam itself.
                appendPhoneParam(url, phone);
            }
        }

        // Any parsing failure is ignored and leaves url as rewritten up to that point.
        try {
            String urlTemp = url;
            if(urlTemp != null) {
                Uri mUri = Uri.parse(url);
                String activityTarget = mUri.getQueryParameter("activity_target");
                // lbjp pages get platform, user id and app version, with empty values when
                // unknown. Example: "h?activity_target=lbjp" becomes
                // "h?activity_target=lbjp&platform=android&udid=U&version=V".
                if (!StringUtils
                        .isEmpty(activityTarget) && "lbjp".equals(activityTarget)) {
                    url += url.contains("?") ? "&" : "?";
                    url += "platform=android";
                    String udid = UserInfo.getUserLogInId(this);
                    String version = NetworkUtils.getVersionName(this);
                    url += "&udid=" + (udid == null ? "" : udid) + "&version=" + (version == null ? "" : version);
                }

                // dnkjshop pages get the user id when logged in, otherwise an empty id value.
                if(url.contains("activity_target=dnkjshop")) {
                    url += "&id=" + (UserInfo.isLogin(this) ? UserInfo.getUid(this) : "");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the phone only when the base URL already has a query ('?' after position 0); otherwise
     * url is left as it was.
     */
    private void appendPhoneParam(String baseUrl, String phone) {
        int index = baseUrl.indexOf("?");
        if (index > 0) {
            url = baseUrl + "&phone=" + phone;
        }
    }

    @Override
    protected void initTitleBar() {
        // The menu holds only the refresh item, at position 0 of onNaviItemClick.
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(true);
        titleBar.hideTitleBarCloseIcon();
        titleBar.setPopupWindowWidth(110);
        ArrayList<TitleBarLayout.NaviItem> navis = new ArrayList<TitleBarLayout.NaviItem>();
        navis.add(new TitleBarLayout.NaviItem(R.drawable.ic_menu_refresh, getString(R.string.webview_refresh)));
        titleBar.setNavigationList(navis);
        titleBar.setTitleBarListener(this);
        //隐私政策不加刷新
        if(!TextUtils.isEmpty(url) && url.equals("file:///android_asset/privacyPolicy/privacy_policy.html")) {
            titleBar.showNavigation(false);
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 is the login screen opened for an unlogged user tapping the points-shop
        // button; after a successful login a task fetches the URL to show, and the result arrives
        // in onTaskRunSuccessful.
        switch (requestCode) {
            case 16:
                if (resultCode == RESULT_OK) {
                    NetTask task = new NetTask(context, new DuibaUrlRequest(), 16);
                    task.setCallback(this);
                    new Thread(task).start();
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        goBackOrFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wait_view_layout_button:
                // Retry reloads the last finished page, or the initial URL if no page has finished
                // yet.
                if (TextUtils.isEmpty(currentUrl)) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(currentUrl);
                }
                showWaitingState();
                break;
        }
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared before cancelling so a cancelled task has no listener left
        // pointing at this destroyed screen.
        for (int i = 0; i < tasks.size(); i++) {
            NetTask task = tasks.get(i);
            if (task != null && task.isRunning()) {
                task.setCallback((NetTask.TaskListener) null);
                task.cancel();
            }
        }
        if (loadTask != null && loadTask.isRunning()) {
            loadTask.cancel();
        }

        // Clears the WebView cache and history when the screen is destroyed.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so it steps through page history before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNaviItemClick(int position) {

        // Menu clicks do nothing until a page has finished loading and set currentUrl.
        if (currentUrl != null) {

            // Position 0 reloads the current page; position 1 shares it.
            if (position == 0) {
                webView.loadUrl(currentUrl);
            } else if (position == 1) {

                String shareUrl = "";
                shareUrl += currentUrl;
                try {
                    Uri mUri = Uri.parse(shareUrl);
                    String activityTarget = mUri.getQueryParameter("activity_target");

                    String title = pageTitle;
                    if ("悦途返利平台送现金红包".equals(title)) {
                        showShareDialog(pageTitle, "投资立刻返现，最高返现高达375元，快来投资吧！", "http://files.app.example/download/share_icon.png",
                                shareUrl);
                    } else {
                        // Sharing an lbjp page needs the udid parameter added in initListeners;
                        // without it the user is told to log in and nothing is shared. With it,
                        // the share link gets share=lbjp and the app name becomes the title.
                        if (!StringUtils.isEmpty(activityTarget) && "lbjp".equals(activityTarget)) {
                            String udid = mUri.getQueryParameter("udid");
                            if (TextUtils.isEmpty(udid)) {
                                Toast.makeText(this, "老用户分享拉邦结派活动请先登陆", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                shareUrl += "&share=lbjp";
                                title = getResources().getString(R.string.app_name);
                            }
                        }
                        showShareDialog(title, pageTitle, imageUrl, shareUrl);
                    }
                } catch (Exception e) {
                    // If the URL cannot be parsed, the page is shared with its title as both title
                    // and detail.
                    showShareDialog(pageTitle, pageTitle, imageUrl, shareUrl);
                }

            }
        }

    }

    @Override
    protected void onResume() {
        // The share flow leaves this screen, so the tap is counted when the user comes back.
        if (shareClicked) {
            IntegralHelper.reportEvent(this, null, IntegralEvent.share_info);
            shareClicked = false;
        }
        super.onResume();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Task 2 shows a loading dialog, so it must be hidden on cancel as well as on error and
        // success.
        switch (taskId) {

            case 2: {
                LoadingDialog.hideLoadingDialog();
                break;
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        switch (taskId) {

            case 2: {
                LoadingDialog.hideLoadingDialog();
                break;
            }
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine data) {
        // Task 18 is the payment confirmation sent by handleSpecialUrl; only errorCode 0 goes on
        // to start a payment.
        if (taskId == 18) {// 支付确认

            PayConfirmParser resultData = (PayConfirmParser) data.getResultData();
            if (resultData.getErrorCode() != 0) {
                Toast.makeText(context, resultData.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                handlePayResult(resultData);
            }
            return;
        } else if (taskId == 16) {
            // Task 16 follows a login: it broadcasts the sign-in success, then loads the returned
            // URL if there is one.
            Intent intent = new Intent();
            intent.setAction("ccom.android.cheyooh.SING_SUCCESS");
            intent.putExtra("send_from", "WzQueryByCityFragment");
            sendBroadcast(intent);

            DuibaUrlResult result = (DuibaUrlResult) data.getResultData();
            String urlTemp = result.getUrl();
            if (!TextUtils.isEmpty(urlTemp)) {
                webView.loadUrl(urlTemp);
            }
            return;
        } else if (taskId == 2) {
            LoadingDialog.hideLoadingDialog();
            ViolationAgencyData handle = (ViolationAgencyData) data.getResultData();
            // A non-zero error shows the server message, or a fixed text when there is none.
            if (handle.getErrorCode() != 0 && context != null) {
                if (handle.getMessage() == null) {
                    ToastUtils.showToast(context, "获取违章代办信息异常");
                } else {
                    ToastUtils.showToast(context, handle.getMessage());
                }
            } else {
                ArrayList violations = handle.getViolations();
                Intent confirmIntent = new Intent(context, ViolateAgencyConfirmOrderActivity.class);
                // Violations are sorted before they go to the confirm-order screen; with none,
                // that screen opens without the extra.
                if (violations != null && violations.size() > 0) {// 需要查询违章
                    //对违章信息进行排序
                    Collections.sort(violations, new ViolationComparator());

                    confirmIntent.putExtra(ViolateAgencyConfirmOrderActivity.selectedViolateKey, violations);
                    startActivity(confirmIntent);
                } else {
                    startActivity(confirmIntent);
                }
            }
        } else {
            // Any other task id, for example the payment result report sent with id 0, reloads the
            // initial URL when the server returns errorCode 0.
            BaseResultData res = data.getResultData();
            if (res != null && res.getErrorCode() == 0) {
                LogUtil.info(TAG, "刷新成功");
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Single-button dialog used to show JavaScript alerts; its views are bound in the constructor,
     * so the setters can be called at once.
     */
    public class HintDialog2 extends Dialog {

        private TextView contentView;
        private TextView titleView;
        private Button button1;

        public HintDialog2(Context context) {
            super(context, R.style.custom_dialog_theme);
            initViews();
        }

        private void initViews() {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hint);

            titleView = (TextView) this.findViewById(R.id.hint_dialog_title_tv);
            contentView = (TextView) this.findViewById(R.id.hint_dialog_content_tv);
            button1 = (Button) this.findViewById(R.id.hint_dialog_button1);
        }

        /**
         * Null or empty text leaves the layout's own content text unchanged.
         */
        public void setContentText(String contentText) {
            if (contentText != null) {
                if (!"".equals(contentText)) {
                    contentView.setText(contentText);
                }
            }
        }

        public void setButton1(String buttonText, View.OnClickListener listener) {
            button1.setText(buttonText);
            button1.setOnClickListener(listener);
        }

        public void setTitleText(String title) {
            titleView.setText(title);
        }

    }

    private void startWeixinPay(String orderId, WeiXinOrder model) {
        // The "cyb_pay" tag and the stored activityType go with the WeChat order to the pay
        // helper.
        payHelper.weixinAgencyPay(orderId, model, "cyb_pay", activityType);
    }

    /**
     * Whatever statusCode and message the pay helper reports here, the same failure toast is
     * shown.
     */
    @Override
    public void onPayFinished(int statusCode, String message) {
        // 支付失败
        Toast.makeText(this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayStateChanged(String orderId, int payStatus) {
        // Status 1 or 3 is reported to the server on a background thread with task id 0; status 2
        // shows a failure toast; any other status is ignored.
        if (payStatus == 1 || payStatus == 3) {
            CybPaymentResult model = new CybPaymentResult("cyb_payment_result",
                    orderId, payStatus, activityType);
            NetTask task = new NetTask(this, model, 0);
            new Thread(task).start();

        } else if (payStatus == 2) {// 支付失败
            Toast.makeText(this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter url is the share image URL; the lbjp check reads this.url, the URL the screen
     * started with. For lbjp pages, a local app icon file is attached when it can be written.
     */
    private void showShareDialog(String title, String detail, String url, String shareUrl) {
        InfoDetailData data = new InfoDetailData();
        data.setTitle(title);
        data.setSharedetail(detail);
        data.setShareurl(shareUrl);
        data.setShareimage(url);
        Uri mUri = Uri.parse(this.url);
        String activityTarget = mUri.getQueryParameter("activity_target");
        if (!StringUtils
                .isEmpty(activityTarget) && "lbjp".equals(activityTarget)) {
            String image = saveShareIconPath();
            if (!TextUtils.isEmpty(image)) {
                data.setShareImagePath(image);
            }
        }

        ShareAdHelper.shareDetailWithListener(this, data,
                new PlatformListFakeActivity.OnShareButtonClickListener() {

                    @Override
                    public void onClick(View v, List<Object> items) {
                        shareClicked = true;
                    }
                });
    }

    //实现类似js之前的通信，使用固定格式的url前缀
    private boolean handleSpecialUrl(WebView view, String url) {
        boolean bhandled = true;
        // 活动支付url
        if (url.contains("activity_target=cyb_payment_info")) {
            // The order JSON arrives URL-encoded, so it is decoded before the braces are searched.
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            OrderPayModel orderModel = parseOrderModel(url);
            if (orderModel == null) {
                return bhandled;
            }
            activityType = orderModel.getActivity();
            CybPaymentInfo orderRequest = new CybPaymentInfo(orderModel.getOrder_id(), orderModel
                    .getType(), orderModel.getActivity());
            // Task 18 confirms the order on the server, and the result leads to handlePayResult.
            NetTask task = new NetTask(context, orderRequest, 18);
            task.setCallback(this);
            Thread bgThread = new Thread(task);
            bgThread.start();
        } else if (url.contains("activity_target=duiba_unlogin")) {
            // 需求:当用户没有登陆的时候,点击兑吧按钮那么跳转到登陆页面
            startActivityForResult(new Intent(this, UserLoginActivity.class),
                            16);
        } else if (url.contains("cheyoohaction=wz_agency")) {
            DialogUtils.showOneButtonDialog(this, "暂不支持违章代办", "确定");
        }
        else {
            bhandled = false;
        }
        return bhandled;
    }

    // 取出电话号码
    private String extractTelNumber(String rawUrl) {

        String tel = null;
        String[] telPrefixList = {"wtai://wp/mc;", "callto:", "tel:"};
        for (String prefix : telPrefixList) {
            int pos = rawUrl.indexOf(prefix);
            if (pos != -1) {
                tel = rawUrl.substring(pos + prefix.length());
                break;
            }
        }
        return tel;
    }

    private void startAlipay(String orderId, String alipayInfo) {
        payHelper.alipayPay(orderId, alipayInfo);
    }

    // 解析活动url中的参数，每个参数用单引号括起来
    private String[] parseQuotedParams(String source, int length) {
        String[] res = new String[length];
        Pattern pt = Pattern.compile("'(.*?)'");
        Matcher mt = pt.matcher(source);
        int i = 0;
        while (mt.find()) {
            String tmp = mt.group(1);
            if (tmp != null) {
                try {
                    res[i++] = URLDecoder.decode(tmp, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                res[i++] = "";
            }
        }
        return res;
    }

    // 解析活动url中的json串，作为model返回
    private OrderPayModel parseOrderModel(String source) {
        OrderPayModel model = null;
        int startPos = source.indexOf("{");
        int endPos = source.indexOf("}");
        if (startPos != -1 && endPos != -1) {
            String jsonStr = source.substring(startPos, endPos + 1);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                model =
                        new OrderPayModel(jsonObject.optInt("type"),
                                jsonObject.optString("activity"),
                                jsonObject.optString("order_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    private void initWaitView() {
        waitView = findViewById(R.id.wait_view_layout);
        // The wait view starts visible and is hidden by onPageFinished or by the 3-second
        // fallback.
        waitView.setVisibility(View.VISIBLE);
    }

    private void showWaitingState() {
        webView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.VISIBLE);
        ((TextView) waitView.findViewById(R.id.wait_view_layout_textview)).setText(R.string.loading_wait);
        // The retry listener is removed while loading, so the button cannot start a second load.
        waitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(null);
    }

    private void goBackOrFinish() {
        Log.e("mWebView.canGoBack()", webView.canGoBack() + "");
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The screen routes first and then finishes; without finish() back would leave this
            // screen open.
            launchByOrigin(this, fromSource);
            // 活动中如果没有这一句，按back不销毁界面
            finish();
        }
    }

    // 把应用图标保存到图片目录，返回其路径，写入失败时返回null
    private String saveShareIconPath() {
        // An icon file already on disk is reused and not written again.
        String imagesDir = StoragePaths.imagesDir;
        File imagesFile = new File(imagesDir);
        if (!imagesFile.exists())
            imagesFile.mkdirs();
        File shareIconFile = new File(imagesDir + "/ic_launcher_new.png");
        if (shareIconFile.exists()) {
            return imagesDir + "/ic_launcher_new.png";
        }
        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_new);
        try {
            FileOutputStream os = new FileOutputStream(shareIconFile);
            bt.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imagesDir + "/ic_launcher_new.png";
    }

    /**
     * The line number can be null or empty on many devices; the caller checks for that before
     * using it.
     */
    private String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
}
