/*
 * Hosts a mall store, product or comment HTML5 page in a WebView and turns special links from that
 * page into native actions. The page's state lives in html5Model, which comes either from a
 * serialized intent extra or from a PoiInfo lookup whose result (task id 3 or 4) builds a fresh
 * model and loads its page. MallWebViewClient sends phone links to the dialer and links containing
 * "cheyoohaction=mall" to handleMallAction, which opens payment, detail, map or gallery screens.
 * The title bar's share and collect buttons read html5Model. Collect state is fetched by task 2
 * and toggled by task 1. Every task reports back through onTaskRunSuccessful or onTaskRunError,
 * keyed by its id.
 */
package com.android.cheyooh.activity.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.mall.MallH5ActionModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.activity.pay.PaySubmitOrderActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.mall.PoiInfo;
import com.android.cheyooh.f.b.mall.CollectCodeResult;
import com.android.cheyooh.f.b.mall.InfoOnlyResult;
import com.android.cheyooh.f.b.mall.StoreDetailResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.dialog.HintDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MallActionActivity extends BaseActivity implements
		View.OnClickListener, DownloadListener, PlatformActionListener,
		NetTask.TaskListener {
	private WebView webView;
	private LoadingDataView loadingView;
	/**
	 * Origin tag from the "from" extra, handed to ActivitiesActivity.launchByOrigin when the back
	 * button is pressed.
	 */
	private String fromSource = "";
	/**
	 * Null until the intent or a lookup result supplies it; the lookup branch for task ids 3 and 4
	 * replaces the whole object.
	 */
	private MallHTML5Model html5Model;

	/**
	 * Holds only the PoiInfo lookup task so onDestroy can cancel it; collect tasks are started
	 * without being kept.
	 */
	private NetTask taskRunner;

	private ImageView shareButton;
	private ImageView collectButton;
	private View collectProgressBar;

	@Override
	protected int getLayoutId() {
		return R.layout.mall_action_activity;
	}

	/**
	 * 从页面第一个div中读取分享标题、地址和图片
	 */
	class ShareInfoTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				Element firstDiv = Jsoup.connect(params[0]).get().body()
						.getElementsByTag("div").first();
				// Share fields are read only when the page's first div has at least three
				// children; otherwise html5Model is left as it is.
				if (firstDiv.children().size() >= 3) {
					Element eleTitle = firstDiv.getElementById(
							"mall_share_title");
					if (eleTitle != null
							&& TextUtils.isEmpty(html5Model.getName())) {
						html5Model.setName(eleTitle.attr("value"));
					}

					Element eleAddr = firstDiv.getElementById(
							"mall_share_address");
					if (eleAddr != null
							&& TextUtils.isEmpty(html5Model.getShareDetail())) {
						html5Model.setShareDetail(eleAddr.attr("value"));
					}

					Element eleImg = firstDiv.getElementById(
							"mall_share_image");
					if (eleImg != null
							&& TextUtils.isEmpty(html5Model.getShareImageUrl())) {
						html5Model.setShareImageUrl(eleImg.attr("value"));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void initViews() {
		loadingView = (LoadingDataView) findViewById(R.id.mall_action_activity_loading);

		shareButton = (ImageView) findViewById(R.id.title_share);
		collectButton = (ImageView) findViewById(R.id.title_collect);

		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);

		// Buttons are hidden while html5Model is null; the lookup branch calls this again once its
		// model exists.
		updateShareButtons();
		initWebView();
		// Without a model or URL nothing is loaded here; the PoiInfo branch loads the page later
		// from onTaskRunSuccessful.
		if(null == html5Model || TextUtils.isEmpty(html5Model.getUrl()))
			return;
		LogUtil.debug("mall action", html5Model.getOpenUrl(this));
		// Network images stay blocked until onPageFinished clears the flag.
		webView.getSettings().setBlockNetworkImage(true);
		webView.loadUrl(html5Model.getOpenUrl(this));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		Intent intent = getIntent();
		if (intent != null) {
			fromSource = intent.getStringExtra("from");
			// The extra key is spelled "atctionType"; openDetailPage writes the same key, so both
			// must change together.
			String actionType = intent.getStringExtra("atctionType");
			if ("detail".equals(actionType) || "comment".equals(actionType)) {
				Serializable model = intent
						.getSerializableExtra("store_product_comment_html5");
				if (model != null) {
					try {
						html5Model = ((MallHTML5Model) model);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				html5Model.setActionType(actionType);
			} else if ("get_poiInfo".equals(actionType)) {
				String type = intent.getStringExtra("type");
				// For type "store" and poiId "12" this yields "&type=store&poi_id=12".
				String params = "&type=" + type + "&poi_id="
						+ intent.getStringExtra("poiId");
				PoiInfo engine = new PoiInfo(params);
				// A store lookup reports as task 3 and a product lookup as task 4. Any other type
				// leaves taskRunner null, so nothing is started.
				if ("store".equals(type)) {
					// 获取具体的店或者厅的信息
					taskRunner = new NetTask(this,
							engine, 3);
				} else if ("product".equals(type)) {
					taskRunner = new NetTask(this,
							engine, 4);
				}
				if (taskRunner != null) {
					taskRunner.setCallback(this);
					new Thread(taskRunner).start();
				}
			}
		}
	}

	@Override
	protected void initTitleBar() {
		// Must be found before checkCollectState and showCollectProgress use it.
		collectProgressBar = findViewById(R.id.title_collect_progressBar);

		initBackButton();
		updateTitle();
		checkCollectState();
	}

	private class MallWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Phone links are checked first, so a URL holding both a phone prefix and the mall
			// marker goes to the dialer.
			String phoneUrl = extractPhoneNumber(url);
			boolean stopLoading = false;
			if (phoneUrl != null) {
				// 处理拨打电话: wtai, callto, tel
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneUrl));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The WebView never loads the phone URL itself, even when no dialer could be
				// started.
				stopLoading = true;
			} else {
				stopLoading = handleMallAction(view, url);
			}
			return stopLoading;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The share scrape starts on every page start while the name is still null; an empty,
			// non-null name does not trigger it.
			loadingView.showLoading();
			if (html5Model != null && html5Model.getName() == null) {
				new ShareInfoTask().execute(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingView.setVisibility(View.GONE);
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Returns true when the URL was consumed and the WebView must not load it. Only URLs
	 * containing "cheyoohaction=mall" are considered, and they are URL-decoded first so the type
	 * and JSON can be read. For example "...cheyoohaction=mall&type=map&param={...}" gives type
	 * "map" and a parsed action model.
	 */
	private boolean handleMallAction(WebView view, String url) {
		boolean stopLoading = false;
		if (url.contains("cheyoohaction=mall")) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// utf-8 exists
				e.printStackTrace();
			}
			String type = extractType(url);
			if (type != null) {
				if ("pay".equals(type)) {
					OrderPayModel model = parseOrderPayModel(url);
					if (model != null) {
						Intent intent = new Intent(context,
								PaySubmitOrderActivity.class);
						intent.putExtra("submit_pay_model", model);
						startActivity(intent);
					}
					// A "pay" link is always consumed, even when its JSON could not be parsed into
					// an order.
					stopLoading = true;
				} else if ("detail".equals(type)
						|| "comment".equals(type)) {
					MallHTML5Model info = parseH5Model(url);
					if (info != null) {
						// The new detail page inherits this page's share detail text.
						info.setShareDetail(html5Model.getShareDetail());
						info.setActionType(type);
						openDetailPage(info);
					}
					stopLoading = true;
				}

				// This parse runs for every type, including pay and detail. Only "map" and
				// "images" act on it; other types keep stopLoading as already set.
				MallH5ActionModel info = parseH5ActionModel(url);
				if (info != null) {
					if ("map".equals(type)) {
						String title = info.getStore_name();
						StoreModel storeModel = new StoreModel();
						storeModel.setName(title);
						storeModel.setLng(info.getLng());
						storeModel.setLat(info.getLat());
						openStoreMap(storeModel);
						stopLoading = true;
					} else if ("images".equals(type)) {
						// Gallery
						String id = info.getId();
						openGallery(info.getType(), id);
						stopLoading = true;
					}
				}
			}
		}
		return stopLoading;
	}

	/**
	 * Returns the text between "&type=" and "&param=": "x&type=map&param={..}" gives "map". It
	 * returns null when either marker is absent.
	 */
	private String extractType(String url) {
		int start = url.indexOf("&type=");
		int end = url.indexOf("&param=");
		if (start != -1 && end != -1) {
			start = start + "&type=".length();
			String typeJson = url.substring(start, end);
			return typeJson;
		}
		return null;
	}

	/**
	 * Takes the JSON from the first "{" through the first "}", e.g. "...&param={\"id\":\"7\"}"
	 * yields {"id":"7"}. A syntax error returns null.
	 */
	private MallH5ActionModel parseH5ActionModel(String url) {
		int start = url.indexOf("{");
		int end = url.indexOf("}");
		MallH5ActionModel info = null;
		if (start != -1 && end != -1) {
			String jsonStr = url.substring(start, end + 1);
			Gson mGson = new Gson();
			try{
				info = mGson.fromJson(jsonStr, MallH5ActionModel.class);
			}catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	private MallHTML5Model parseH5Model(String url) {
		int start = url.indexOf("{");
		int end = url.indexOf("}");
		MallHTML5Model info = null;
		if (start != -1 && end != -1) {
			String jsonStr = url.substring(start, end + 1);
			Gson mGson = new Gson();
			try{
				info = mGson.fromJson(jsonStr, MallHTML5Model.class);
			}catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Missing keys become "" through optString, and a missing "uprice" becomes NaN through
	 * optDouble rather than failing the parse.
	 */
	private OrderPayModel parseOrderPayModel(String url) {
		int start = url.indexOf("{");
		int end = url.indexOf("}");
		OrderPayModel model = null;
		if (start != -1 && end != -1) {
			String jsonStr = url.substring(start, end + 1);
			JSONObject json = null;
			try {
				json = new JSONObject(jsonStr);
				model = new OrderPayModel(json.optString("store_id"),
						json.optString("product_id"), json.optString("name"),
						json.optDouble("uprice"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return model;
	}

	private String extractPhoneNumber(String url) {
		String phoneUrl = null;
		String prefixes[] = new String[] { "wtai://wp/mc;", "callto:", "tel:" };
		for (String prefix : prefixes) {
			int index = url.indexOf(prefix);
			if (index != -1) {
				phoneUrl = url.substring(index + prefix.length());
				break;
			}
		}
		return phoneUrl;
	}

	private class MallChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		/**
		 * The JsResult is cancelled at once so page script does not wait on the dialog. Returning
		 * true stops WebView from showing its own alert, and the dialog is skipped while the
		 * activity is finishing.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			final HintDialog hintDialog = new HintDialog(MallActionActivity.this);
			hintDialog.setContent(message);
			hintDialog
					.showTitle(MallActionActivity.this.getString(R.string.tip));
			hintDialog.setOnClickListener(
					getString(R.string.confirm),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							hintDialog.cancel();
						}
					});
			result.cancel();
			if (!isFinishing()) {
				hintDialog.show();
			}
			return true;
		}

		/**
		 * 地理位置定位
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The callback's third argument is retain: a refusal is not remembered, while an allow
			// is kept for that origin.
			final TextDialog dialog = new TextDialog(MallActionActivity.this);
			dialog.showTitle(R.string.tip);
			dialog.setContent("\""
					+ origin + "\""
					+ getString(R.string.dialog_text_use_location));
			dialog.showButton1(getString(R.string.dialog_text_refuse),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 拒绝执行
							callback.invoke(origin, false, false);
							dialog.dismiss();
						}
					});
			dialog.showButton2(getString(R.string.dialog_text_allow),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 允许执行
							callback.invoke(origin, true, true);
							dialog.dismiss();
						}
					});
			if (!isFinishing()) {
				dialog.show();
			}
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	/**
	 * Share callbacks from ShareSDK are only logged; they don't change the screen.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtil.info("MallActionActivity", "share onError");
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.info("MallActionActivity", "share onCancel");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		LogUtil.info("MallActionActivity", "分享成功");
	}

	/**
	 * Opens another instance of this activity, passing the model under the keys initListeners
	 * reads for the detail and comment path.
	 */
	private void openDetailPage(MallHTML5Model model) {
		Intent intent = new Intent();
		intent.setClass(this, MallActionActivity.class);
		intent.putExtra("atctionType", model.getActionType());
		intent.putExtra("store_product_comment_html5", model);
		startActivity(intent);
	}

	private void openStoreMap(StoreModel model) {
		// The store is handed over through a static setter rather than the intent, so it must be
		// set before the activity starts.
		MallMapActivity.setStore(model);
		Intent intent = new Intent(MallActionActivity.this,
				MallMapActivity.class);
		startActivity(intent);
	}

	private void openGallery(String spType, String spId) {
		Intent intent = new Intent();
		intent.setClass(this, GalleryActivity.class);
		intent.putExtra("gallery_type", "mall_images");
		intent.putExtra("spType", spType);
		intent.putExtra("spId", spId);
		startActivity(intent);
	}

	/**
	 * Packs the share fields into an InfoDetailData, the form ShareAdHelper.shareDetailSimple
	 * takes.
	 */
	private void shareContent(String name, String content, String imagePath,
			String url) {
		InfoDetailData data = new InfoDetailData();
		data.setTitle(name);
		data.setSharedetail(content);
		data.setShareurl(url);
		data.setShareimage(imagePath);
		ShareAdHelper.shareDetailSimple(this, data, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_share) {
			// 分享处理
			shareContent(html5Model.getName(), html5Model.getShareDetail(),
					html5Model.getShareImageUrl(), html5Model.getOpenShareUrl());
		} else if (v.getId() == R.id.title_collect) {
			// 收藏处理, 从html5Model中取出收藏状态
			toggleCollect(html5Model.getCollectState());
		}
	}

	/**
	 * @param state
	 *            收藏状态 ，1：已收藏 0：未收藏
	 */
	private void toggleCollect(String state) {
		// A guest gets a toast and the login screen, and no request is sent.
		boolean needsLogin = !UserInfo.isLogin(this);
		if (needsLogin) { // 未登录
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, UserLoginActivity.class));
		} else {
			String userCollectUrl = html5Model.getMallCollectNetEngineParam();
			// 未收藏时传入 action=1（收藏），已收藏时传入 action=0（取消收藏）
			if ("0".equals(state)) {
				userCollectUrl += "&action=" + "1";
			} else {
				userCollectUrl += "&action=" + "0";
			}
			BaseNetEngine userCollectEngine = new BaseNetEngine(
					"mall_collect", new InfoOnlyResult(
							"mall_collect"), userCollectUrl);
			// Task id 1 routes the outcome to the collect branches of onTaskRunSuccessful and
			// onTaskRunError.
			NetTask task = new NetTask(this,
					userCollectEngine, 1);
			task.setCallback(this);
			new Thread(task).start();
			// The spinner replaces the button until task 1 reports success or error.
			showCollectProgress(true);
		}
	}

	private void showCollectProgress(boolean show) {
		if (show) {
			collectProgressBar.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.GONE);
		} else {
			collectProgressBar.setVisibility(View.GONE);
			collectButton.setVisibility(View.VISIBLE);
		}
	}

	private void updateTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (html5Model != null) {
			String type = html5Model.getType();
			// Comment types match by substring, the others exactly; an unmatched type leaves the
			// title text as the layout set it.
			if (type.contains("comment")) {
				titleText.setText(R.string.mall_html5_comment_detial);
			} else if ("store".equals(type)) {
				titleText.setText(R.string.mall_html5_store_detial);
			} else if ("product".equals(type)) {
				titleText.setText(R.string.mall_html5_product_detial);
			} else if ("package".equals(type)) {
				titleText.setText(R.string.mall_html5_package_detial);
			}
		}
	}

	private void updateShareButtons() {
		// Share and collect are hidden together when there is no model, for comment pages, and for
		// "package" items.
		if (html5Model == null || "comment".equals(html5Model.getActionType())
				|| "package"
						.equals(html5Model.getType())) {
			shareButton.setVisibility(View.GONE);
			collectButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.mall_action_activity_webView);
		WebSettings settings = webView.getSettings();
		// Page script, Web SQL database, DOM storage and geolocation are enabled, with the
		// geolocation database in the app's private "database" directory.
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Downloads started by the page go to onDownloadStart.
		webView.setDownloadListener(this);
		webView.setWebViewClient(new MallWebViewClient());
		webView.setWebChromeClient(new MallChromeClient());
	}

	private void initBackButton() {
		((ImageView) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returns to the screen chosen by the launch origin before this one
						// closes.
						ActivitiesActivity.launchByOrigin(context, fromSource);
						finish();
					}
				});
	}

	/**
	 * Runs only for a logged-in user with a model; the answer comes back as task id 2.
	 */
	private void checkCollectState() {
		if (UserInfo.isLogin(this) && html5Model != null) {
			String collectCodeUrl = html5Model
					.getMallDetectCollectNetEngineParam();
			BaseNetEngine netEngine = new BaseNetEngine(
					"mall_detect_collect",
					new CollectCodeResult(
							"mall_detect_collect"),
					collectCodeUrl);
			NetTask task = new NetTask(this, netEngine, 2);
			task.setCallback(this);
			new Thread(task).start();
		}
	}

	@Override
	public void onTaskRunError(int taskId) {
		// Only the collect task reports errors to the user; the message depends on the state
		// before the toggle.
		if (1 == taskId) {
			if ("1".equals(html5Model.getCollectState())) {
				Toast.makeText(this, R.string.user_collect_cancel_fail,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.user_collect_fail,
						Toast.LENGTH_SHORT).show();
			}
			showCollectProgress(false);
		}
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
		// 检查收藏状态
		if (2 == taskId) {
			// Task 2: "0" means not collected; any other code is treated as collected. The state
			// is stored so the next toggle sends the right action.
			CollectCodeResult result = (CollectCodeResult) engine.getResultData();
			if (result.getErrorCode() == 0) {
				// state: "0"：未收藏 "1"：已收藏
				String state = result.getCollectCode();
				if ("0".equals(state)) {
					html5Model.setCollectState("0");
					collectButton
							.setImageResource(R.drawable.mall_store_detail_collect);
				} else {
					html5Model.setCollectState("1");
					collectButton
							.setImageResource(R.drawable.mall_store_detail_collect_pressed);
				}
			}
		} else if (1 == taskId) {
			// Task 1: on success the stored state flips and the icon follows it, e.g. "1" becomes
			// "0" and shows the unpressed icon.
			InfoOnlyResult result = (InfoOnlyResult) engine.getResultData();
			if (result.getErrorCode() == 0) {
				// 取消收藏toast
				if ("1".equals(html5Model.getCollectState())) {
					html5Model.setCollectState("0");
					// 移除收藏,set collectButton unchecked
					collectButton
							.setImageResource(R.drawable.mall_store_detail_collect);
					Toast.makeText(this, R.string.user_collect_cancel_success,
							Toast.LENGTH_SHORT).show();
				} else {
					// 收藏toast
					html5Model.setCollectState("1");
					// 添加收藏 , set collectButton checked
					collectButton
							.setImageResource(R.drawable.mall_store_detail_collect_pressed);
					Toast.makeText(this, R.string.user_collect_success,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("1".equals(html5Model.getCollectState())) {
				Toast.makeText(this, R.string.user_collect_cancel_fail,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.user_collect_fail,
						Toast.LENGTH_SHORT).show();
			}
			// The spinner is restored on every task 1 outcome, success or server error.
			showCollectProgress(false);
		} else if (3 == taskId) {
			// Task 3 builds a store model from the lookup. Because initViews returned without
			// loading, this loads the page and refreshes the buttons, title and collect state.
			StoreDetailResult result = (StoreDetailResult) engine.getResultData();
			if (result.getErrorCode() == 0) {
				StoreModel store = result.getStore();
				html5Model = new MallHTML5Model();
				html5Model.setActionType("detail");
				html5Model.setType("store");
				html5Model.setStoreId(store.getId());
				html5Model.setUrl(store.getLink_url());
				html5Model.setShareImageUrl(store.getFrontImg());
				html5Model.setName(store.getName());
				html5Model.setShareDetail(store.getAddr());
				if (!TextUtils.isEmpty(html5Model.getUrl())) {

					webView.getSettings().setBlockNetworkImage(true);
					webView.loadUrl(html5Model.getOpenUrl(this));
					loadingView.showLoading();
					updateShareButtons();
					updateTitle();
					checkCollectState();

				}

			}
		} else if (4 == taskId) {
			// Task 4 builds a product model and only loads its page. Share buttons, title and
			// collect state are not refreshed here.
			StoreDetailResult result = (StoreDetailResult) engine.getResultData();
			if (result.getErrorCode() == 0) {
				ProductModel product = result.getProduct();
				html5Model = new MallHTML5Model();
				html5Model.setActionType("detail");
				html5Model.setType("product");
				html5Model.setProductId(product.getId());
				html5Model.setStoreId(product.getStoreId());
				html5Model.setUrl(product.getLink_url());
				html5Model.setShareImageUrl(product.getFrontImg());
				html5Model.setName(product.getName());

				if (!TextUtils.isEmpty(html5Model.getUrl())) {
					webView.getSettings().setBlockNetworkImage(true);
					webView.loadUrl(html5Model.getOpenUrl(this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is cleared before cancelling so a late result never reaches this destroyed
		// activity.
		if (taskRunner != null && taskRunner.isRunning()) {
			taskRunner.setCallback(null);
			taskRunner.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Non-empty download URLs go to ShareAdHelper.confirmAndDownloadApk.
		if (!TextUtils.isEmpty(url)) {
			ShareAdHelper.confirmAndDownloadApk(this, url);
		}
	}
}
