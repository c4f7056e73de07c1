/*
 * Shows one news item and lets the user comment on it, favorite it and share it. initListeners
 * reads the item id, comment-count text and source page from the launching Intent, and
 * initTitleBar, which relies on those values, starts the detail request on a background NetTask.
 * onTaskRunSuccessful loads the returned web URL into the WebView for task id 0 and handles a
 * published comment for task id 1. When the user is logged out, commenting and favoriting first
 * open UserLoginActivity with request code 102 or 104, and onActivityResult resumes the action;
 * code 103 returns the comment list's updated count.
 */
package com.android.cheyooh.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.listener.CommentTextWatcher;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationDetailRequest;
import com.android.cheyooh.info.InformationPubCommentRequest;
import com.android.cheyooh.f.b.info.InfoDetailResultData;
import com.android.cheyooh.f.b.info.PublishChildCommentResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.ThreadCountUtil;
import com.android.cheyooh.util.UrlMatcher;
import com.android.cheyooh.view.CommentEditText;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class InformationDetailActivity extends BaseActivity implements
		View.OnClickListener, NetTask.TaskListener {

	/**
	 * Shared by all instances; only used to delay the swap back to the share bar after the
	 * keyboard is hidden.
	 */
	private static Handler uiHandler = new Handler();

	private ImageView shareButton;
	private ImageView favorButton;
	TextView commentButton;

	private WebView webView;
	private View toolbarView;
	private View waitView;

	/**
	 * Holds the formatted display text, not a number; it is passed to the comment list, read back
	 * from it and returned to the calling list page.
	 */
	private String commentsSize = "";
	private String informationId;
	/**
	 * Mirrors the server's favorite state for this item; toggleFavorite passes the current value
	 * to SubmitRequestHandler and flips it only after success.
	 */
	private boolean collected = false;

	TextView commentCountView;

	private InfoDetailData infoDetail;
	private NetTask infoTask;
	private NetTask commentTask;

	/**
	 * Collects every detail request started by requestInfoDetail, so onDestroy can cancel them;
	 * each retry appends another entry.
	 */
	List<NetTask> tasks = new ArrayList<NetTask>();

	/*
	 * 以下参数用来存储要返回给列表的数据
	 */
	// 被评论的信息页面位于列表的位置
	private int modelPosition;
	// 信息页是从哪个页面来的
	private int fromSource;

	/**
	 * Set by the share button callback; initData reports share points once and clears it.
	 */
	boolean shared = false;

	private CommentEditText commentInput;
	private TextView sendButton;
	private RelativeLayout editLayout, shareLayout;

	/**
	 * The request code tells onActivityResult what to resume after a successful login: 102 sends
	 * the typed comment, 104 retries the favorite toggle.
	 */
	private void startLoginForResult(int requestCode) {
		Intent loginIntent = new Intent(this, UserLoginActivity.class);
		loginIntent.putExtra("forward", 1);
		startActivityForResult(loginIntent, requestCode);
	}

	/**
	 * Swaps the bottom bar between the share layout and the comment edit layout, showing or hiding
	 * the soft keyboard to match.
	 */
	private void setInputVisible(boolean visible) {
		LogUtil.debug("InformationDetailActivity", "visiable " + visible);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			shareLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			commentInput.requestFocus();

			LogUtil.debug("InformationDetailActivity", "imm.isActive() " + imm.isActive());
			imm.showSoftInput(commentInput, 0);
		} else {
			LogUtil.debug("InformationDetailActivity", "imm.isActive() " + imm.isActive());
			imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			// The swap back is posted 100 ms after the hide request, so the edit layout stays in
			// place while the keyboard starts closing.
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					editLayout.setVisibility(View.GONE);
					shareLayout.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	private void updateFavoriteIcon(boolean collected) {
		this.collected = collected;
		int icon = R.drawable.info_detail_favorite_btn_normal_star;
		if (this.collected) {
			icon = R.drawable.info_detail_favorite_btn_check_star;
		}
		favorButton.setImageResource(icon);
	}

	/**
	 * Task id 0 marks this as the detail request in the NetTask callbacks.
	 */
	private void requestInfoDetail() {
		showLoading();
		InformationDetailRequest idRequest = new InformationDetailRequest(
				informationId);
		infoTask = new NetTask(this, idRequest, 0);
		infoTask.setCallback(this);
		tasks.add(infoTask);
		new Thread(infoTask).start();
	}

	private void showLoading() {
		webView.setVisibility(View.GONE);
		toolbarView.setVisibility(View.GONE);

		waitView.setVisibility(View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_progress_bar)
				.setVisibility(View.VISIBLE);
		TextView waitText = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		waitText.setText(R.string.loading_wait);
		waitView.setOnClickListener(null);
	}

	/**
	 * The wait view stays visible here until DetailWebViewClient.onPageFinished hides it.
	 */
	private void showWebContent() {
		webView.loadUrl(infoDetail.getWeburl() + "0");
		webView.setVisibility(View.VISIBLE);
		toolbarView.setVisibility(View.VISIBLE);
	}

	/**
	 * The retry button is wired to onClick, which shows the progress state again and calls
	 * requestInfoDetail.
	 */
	private void showLoadFailed() {
		webView.setVisibility(View.GONE);
		toolbarView.setVisibility(View.GONE);

		waitView.setVisibility(View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_progress_bar)
				.setVisibility(View.GONE);
		TextView waitText = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		waitText.setText(R.string.load_faild_please_try_again);

		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(
				View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button)
				.setBackgroundResource(R.drawable.wait_view_retry);
		waitView.findViewById(R.id.wait_view_layout_button)
				.setOnClickListener(this);
	}

	/**
	 * After a successful comment, the next count is derived from the current display text rather
	 * than fetched again from the server.
	 */
	private void refreshCommentCount() {
		commentsSize = ThreadCountUtil.formatNextThreadCount(this, commentsSize);
		commentCountView.setText(commentsSize);
	}

	/**
	 * If the user is logged out, login opens with code 104, and onActivityResult calls this method
	 * again once login succeeds.
	 */
	private void toggleFavorite() {
		if (UserInfo.isLogin(InformationDetailActivity.this)) {

			SubmitRequestHandler submitHandler = new SubmitRequestHandler(this, "information", informationId,
						collected);
			
			submitHandler.setCallback(new SubmitRequestHandler.SubmitCallback() {

				@Override
				public void onSubmitSuccess() {
					// The event id is chosen from the state before the flip: "2_3_6_1" when
					// removing a favorite, "2_3_5_1" when adding one.
					MobclickAgent.onEvent(
							InformationDetailActivity.this,
							collected ? "2_3_6_1" : "2_3_5_1");
					// The flip happens only on success, so a failed request leaves the icon and
					// state unchanged.
					collected = !collected;
					updateFavoriteIcon(collected);

					int tipRes = R.string.cancel_collect_success;
					if (collected) {
						tipRes = R.string.collect_success;
						MobclickAgent.onEvent(InformationDetailActivity.this,
								"CollectionInformation");
						// 收藏积分
						IntegralHelper.reportEvent(InformationDetailActivity.this,
								null, IntegralEvent.collect_info);
					}
					Toast.makeText(InformationDetailActivity.this, tipRes,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSubmitFailure() {
					Toast.makeText(InformationDetailActivity.this,
							R.string.cancel_collect_failed, Toast.LENGTH_SHORT)
							.show();
				}
			});

			submitHandler.submit();
	
		} else {
			startLoginForResult(104);
		}
	}

	/**
	 * The comment list is expected to return the new count under "size"; code 103 routes that to
	 * onActivityResult.
	 */
	private void openCommentList() {
		Intent intent = new Intent(this, CommontsListActivity.class);
		intent.putExtra("information_id",
				informationId);
		intent.putExtra("size", commentsSize);
		startActivityForResult(intent, 103);
	}

	/**
	 * Empty text does nothing; otherwise the input is hidden and the comment is sent as task id 1.
	 */
	private void submitComment() {
		String content = commentInput.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			setInputVisible(false);
			InformationPubCommentRequest request = new InformationPubCommentRequest(
					informationId, content);
			commentTask = new NetTask(this, request, 1);
			commentTask.setCallback(this);
			new Thread(commentTask).start();
		}
	}

	/**
	 * For fromSource 1, the default, the Intent goes back with comments_size, and the list
	 * position serves as the result code. For 8193, the home page is opened through PushReceiver.
	 * Any other value just finishes.
	 */
	private void finishWithResult() {

		if (fromSource == 1) {
			Intent data = getIntent();
			data.putExtra("comments_size", commentsSize); // 用来设置评论数
			setResult(modelPosition, data);
		} else if (fromSource == 8193) {
			PushReceiver.openHomePage(context, fromSource);
		}
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.information_detail_layout;
	}

	/**
	 * Network images stay blocked until onPageFinished lifts the block, so the page text can
	 * render first.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {

		editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		commentButton = (TextView) findViewById(R.id.info_detail_comment_tv);
		commentButton.setOnClickListener(this);

		findViewById(R.id.ll_comment).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.info_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(true);
		toolbarView = findViewById(R.id.info_detail_toolbar);
		shareButton = (ImageView) findViewById(R.id.info_detail_share);

		favorButton = (ImageView) findViewById(R.id.info_detail_favor);

		commentInput = (CommentEditText) findViewById(R.id.info_detail_comment);
		// When CommentEditText reports that the keyboard is being dismissed, the edit bar closes
		// too, but only while the input method is active.
		commentInput.setInputMethodHideListener(new CommentEditText.InputMethodHideListener() {

			@Override
			public void hideInputMethod() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					setInputVisible(false);
				}
			}
		});
		// Focus drives the bar, so gaining focus opens the edit layout and losing it restores the
		// share layout.
		commentInput
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// 键盘显示或消失
						setInputVisible(hasFocus);
					}
				});

		sendButton = (TextView) findViewById(R.id.info_comment_send);
		sendButton.setOnClickListener(this);

		commentInput.addTextChangedListener(new CommentTextWatcher(this,
				commentInput, sendButton));

		waitView = findViewById(R.id.wait_view_layout);

		shareButton.setOnClickListener(this);
		favorButton.setOnClickListener(this);

		webView.setWebViewClient(new DetailWebViewClient());
		// Starts with the share bar showing and the keyboard hidden.
		setInputVisible(false);
		// Downloads triggered inside the page are confirmed and handled by ShareAdHelper, not by
		// the WebView.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				ShareAdHelper.confirmAndDownloadApk(InformationDetailActivity.this, url);
			}
		});
		// A read event is reported each time the views are set up.
		IntegralHelper.reportEvent(this, null, IntegralEvent.read_info);
	}

	@Override
	protected void initData() {
		if (shared) {
			IntegralHelper.reportEvent(this, null, IntegralEvent.share_info);
			shared =false;
		}
	}

	@Override
	protected void initListeners() {
		// The "from" extra defaults to 1, the list-page path in finishWithResult. The raw comment
		// count is formatted for display before use.
		Intent intent = getIntent();
		commentsSize = intent
				.getStringExtra("comments_size"); // 用来显示评论数
		modelPosition = intent.getIntExtra(
				"information_model_pos", 0); // 用来返回给列表页
		fromSource = intent.getIntExtra("from", 1);
		commentsSize = ThreadCountUtil.formatThreadCount(this, commentsSize);
		informationId = intent
				.getStringExtra("information_id");

		// Without an item id there is nothing to request, so the activity closes.
		if (TextUtils.isEmpty(informationId)) {
			LogUtil.debug("InformationDetailActivity", "information id is empty");
			finish();
		}
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_left_imagebutton).setOnClickListener(this);
		commentCountView = (TextView) findViewById(R.id.title_comment_count);
		commentCountView.setText(commentsSize);

		findViewById(R.id.ll_comment).setOnClickListener(this);

		requestInfoDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled login, are ignored, so the pending
		// action is dropped.
		if (resultCode == RESULT_OK) {
			if (requestCode == 102) {
				submitComment();
			} else if (requestCode == 103) {

				// 把评论条数更新一下
				commentsSize = data.getStringExtra("size");
				commentsSize = ThreadCountUtil.formatThreadCount(this, commentsSize);
				commentCountView.setText(commentsSize);
			} else if (requestCode == 104) {
				toggleFavorite();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_detail_comment_tv:
			LogUtil.info("InformationDetailActivity", "info_detail_comment_tv");
			MobclickAgent.onEvent(this, "2_3_4");
			setInputVisible(true);
			break;
		case R.id.info_comment_send:
			// When the user is logged out, the typed text is kept, so the submitComment call after
			// a login with code 102 sends it.
			if (commentInput.getText().length() > 0) {
				if (UserInfo.isLogin(InformationDetailActivity.this)) {
					submitComment();
				} else {
					setInputVisible(false); 
					startLoginForResult(102);
				}
			}

			break;
		case R.id.title_left_imagebutton:
			finishWithResult();
			break;
		case R.id.ll_comment:
			MobclickAgent.onEvent(this, "2_3_3");
			openCommentList();
			break;
		case R.id.info_detail_favor:
			if (collected) {
				MobclickAgent.onEvent(this, "2_3_6");
			} else {
				MobclickAgent.onEvent(this, "2_3_5");
			}
			toggleFavorite();
			break;
		case R.id.info_detail_share:

			MobclickAgent.onEvent(this, "2_3_7");
			MobclickAgent.onEvent(this, "ShareInformation");
			
			// The callback runs before the share is sent and only raises the flag; points are
			// reported later in initData.
			ShareAdHelper.shareDetailWithListener(this, infoDetail, new PlatformListFakeActivity.OnShareButtonClickListener() {
			    @Override
			    public void onClick(View v, List<Object> hello) {
			        // 分享接口调用之前此处回调，以增加分享分值
			    	shared = true;
			    }
			});
			break;
		// Resets the wait view to its loading look and hides the retry button before requesting
		// again.
		case R.id.wait_view_layout_button:
			findViewById(R.id.wait_view_layout_progress_bar)
					.setVisibility(View.VISIBLE);
			TextView waitText = (TextView) findViewById(R.id.wait_view_layout_textview);
			waitText.setText(R.string.loading_wait);
			waitView.findViewById(R.id.wait_view_layout_button).setVisibility(
					View.INVISIBLE);
			requestInfoDetail();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (tasks != null) {
			for (NetTask task : tasks) {
				if (task != null) {
					task.cancel();
					task.setCallback(null);
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		// do nothing
	}

	@Override
	public void onTaskRunError(int taskId) {
		if (taskId == 0) {
			showLoadFailed();
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine request) {
		if (taskId == 0) {
			InfoDetailResultData detailData = (InfoDetailResultData) request
					.getResultData();
			if (detailData.getErrorCode() != 0) {
				showLoadFailed();
			} else {
				infoDetail = detailData.getDetail();
				LogUtil.debug("cache", String.valueOf(infoDetail));
				if (infoDetail == null) {
					showLoadFailed();
				} else {
					ReadNewsDatabase.getInstance(this).markRead(
							infoDetail.getId());
					showWebContent();
					updateFavoriteIcon(infoDetail.isCollected());
					commentsSize = infoDetail.getComments() + "评论";
					commentsSize = ThreadCountUtil.formatThreadCount(this,
							commentsSize);
					commentCountView.setText(commentsSize);
				}
			}
		} else if (taskId == 1) {
			// For task 1, a non-zero error code is appended to the failure toast. On success the
			// input is cleared, the count advances and the comment list opens.
			PublishChildCommentResultData commentData = (PublishChildCommentResultData) request
					.getResultData();
			if (commentData.getErrorCode() != 0) {
				Toast.makeText(
						this,
						getString(R.string.publish_comment_fail)
								+ commentData.getErrorCode(),
						Toast.LENGTH_SHORT).show();
			} else {
				MobclickAgent.onEvent(this, "2_3_4_1");
				Toast.makeText(this,
						getString(R.string.publish_comment_successful),
						Toast.LENGTH_SHORT).show();
				commentInput.setText("");
				refreshCommentCount();
				openCommentList();
			}
		}
	}

	/**
	 * Routes links clicked in the page: car-quote URLs, the gallery action scheme, apk links,
	 * other http(s) links and everything else each take their own branch.
	 */
	private class DetailWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			waitView.setVisibility(View.GONE);
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.info("InformationDetailActivity", "onPageStarted : " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean retValue = true;
			// Returning true tells the WebView this method handled the URL, so the page itself
			// does not navigate.
			if (!TextUtils.isEmpty(url) && UrlMatcher.isCarQuotesUrl(url)) {
				Intent intent = new Intent(InformationDetailActivity.this,
						CarQuotesMainActivity.class);
				InformationDetailActivity.this.startActivity(intent);
			} else if (url != null
					&& url.length() > 35
					&& url.substring(0, 36).equalsIgnoreCase(
							"cheyoohaction:showInformationGallery")) {
				LogUtil.info("InformationDetailActivity", "show gallery");
				Intent intent = new Intent(InformationDetailActivity.this,
						GalleryActivity.class);
				try {
					// The text between the first "(" and the first ")" is URL-decoded and split on
					// commas. For example, "(abc%2C3)" decodes to "abc,3", giving id "abc" and
					// index 3. Anything other than exactly two parts opens nothing.
					String encodeUrl = url
							.substring(url.indexOf("(") + 1, url.indexOf(")"));
					String params = URLDecoder.decode(encodeUrl, "UTF-8");
					String[] paramsArray = params.split(",");
					if (paramsArray != null && paramsArray.length == 2) {
						String currId = paramsArray[0].trim();
						int currIndex = Integer.valueOf(paramsArray[1].trim());
						intent.putExtra("current_index",
								currIndex);
						intent.putExtra("information_id",
								currId);
						InformationDetailActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
					// A missing parenthesis or a non-integer index throws and ends up here, and
					// the method still returns true, so the link is swallowed.
					e.printStackTrace();
				}
			} else if ((url != null && url.indexOf("cyh_url_type=apk") > -1)
					|| (url != null && url.indexOf(".apk") > -1)) {
				// Apk links go to default handling, so the WebView's DownloadListener can pick
				// them up.
				retValue = super.shouldOverrideUrlLoading(view, url);
			} else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
				// Every other web link opens in ActivitiesActivity rather than replacing the
				// article page.
				Intent intent = new Intent(InformationDetailActivity.this,
						ActivitiesActivity.class);
				intent.putExtra("url", url);
				InformationDetailActivity.this.startActivity(intent);
			} else {
				retValue = super.shouldOverrideUrlLoading(view, url);
			}

			return retValue;
		}
	};
}
