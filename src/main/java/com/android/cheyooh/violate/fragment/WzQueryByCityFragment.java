/*
 * Shows the traffic violations for one city and the host activity's car. When the stored rows are
 * recent it loads them from a local database; otherwise it runs a query. A query starts in
 * WZWebQueryManager, and its callback (result, no data, failure or captcha) leads to
 * startViolationQuery, which sends a WZQueryV5Request on a background NetTask with id 0. On
 * success the violations are saved, the list is filled, totals go to the activity and the agency
 * button is set. Pressing that button checks login and runs task id 2, whose result opens the
 * agency order screen.
 */
package com.android.cheyooh.violate.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.ViolationListAdapter;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.breakrules.query.WZQueryV5Request;
import com.android.cheyooh.breakrules.query.WZWebQueryManager;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.request.violate.ViolateAgencyRequest;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.parse.violation.TrafficViolationResultData;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.RemindPreferences;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.pull.PullLinearLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, list-item, agency-selection, task and pull-refresh listener, so each
 * callback below branches on a view id or task id rather than using separate listener objects.
 */
public class WzQueryByCityFragment extends Fragment
		implements
			OnClickListener,
			OnItemClickListener,
			ViolationListAdapter.OnAgencySelectionListener,
			NetTask.TaskListener,
			RefreshingListener {

	/**
	 * Argument key for the int tab position, read in initData and passed back to the activity
	 * together with the totals.
	 */
	public static String positionKey = "current_position";
	/**
	 * Argument key for the serialized City whose name drives every query and is passed on to the
	 * detail and edit screens.
	 */
	public static String cityKey = "current_city";
	public static String sharedFirstInKey = "shared_first_in";
	/**
	 * Intent action that refreshReceiver listens for once initData registers it.
	 */
	public static String refreshAction = "refresh_violation";
	private ViolationListAdapter violationAdapter;
	private PullToRefreshListView violationListView;
	
	/** 违章代办浮层展示布局定义 **/
	private LinearLayout agencyJumpLayout;
	private ImageView agencyJumpIcon;
	private TextView agencyJumpText;
	private View agencyFeeCountView;
	private TextView agencyCountText;
	private TextView agencyFeeTotalText;
	Button agencyPayButton;
	
	private TextView tipText;
	private ImageView loadingImage;
	private TextView queryTipText;
	
	private PullLinearLayout pullLayout;
	/**
	 * Created lazily by startQuery and reused by refreshQuery, so the callback attached in
	 * setQueryCallback stays in place across refreshes.
	 */
	private WZWebQueryManager violationQueryEngine;
	/**
	 * Response cache given to each query engine, keyed by the request's full URL; deleting it
	 * before a refresh forces a network fetch instead of a cached answer.
	 */
	private FileCache netEngine;
	/**
	 * Mirrors setUserVisibleHint; the captcha and retry dialogs and the activity nav item are only
	 * shown while this is true.
	 */
	boolean isUserVisible = false;
	/**
	 * agencyCount and agencyFeeTotal are running sums kept by onAgencySelectionChanged and clamped
	 * so they never drop below zero.
	 */
	protected int agencyCount = 0;
	protected int agencyFeeTotal = 0;
	private View rootView;
	private CaptchaDialog captchaDialog;
	private TrafficViolationQueryActivity queryActivity;
	/**
	 * Current violations for this plate, either read from the database in initData or replaced by
	 * each successful query result.
	 */
	private List<TrafficViolation> violations;
	private CityMuchModels.City queryCity;
	private UserCarInfo carInfo;
	/**
	 * Set from the edit-car result extras and read only by trackQueryEvent to choose the analytics
	 * event.
	 */
	private int fromSource = 0;
	private int queryPosition = 0;
	/**
	 * startIndex and pageSize are passed unchanged into every WZQueryV5Request; nothing in this
	 * class changes them from zero.
	 */
	private int startIndex = 0;
	private int pageSize = 0;
	/**
	 * Taken from the result's getTmbSite; when non-empty it is handed to the activity and its
	 * extra nav item is added.
	 */
	private String queryToken;
	/**
	 * Request id of the latest result or of the cached rows, sent by startAgencyTask to fetch
	 * agency details.
	 */
	private String requestId = "";
	/**
	 * Plate read from the title bar in initData, used as the database key for loading, deleting
	 * and saving rows.
	 */
	private String plateNumber;
	/**
	 * Every NetTask started here, kept so onDestroy can detach and cancel those still running.
	 */
	private ArrayList<NetTask> runningTasks = new ArrayList<>() ;
	private TextDialog textDialog = null;
	private Handler handler = new Handler();

	/**
	 * Must run after rootView is inflated and before initData, which relies on the list view,
	 * adapter and loading views set here. The adapter is built with the violations field while it
	 * is still null; initData and applyQueryResult later give it the real list through setList.
	 */
	private void initViews() {
		initPullLayout();
		agencyFeeCountView = rootView.findViewById(R.id.layout_agency_fee_count);
		agencyCountText = (TextView) agencyFeeCountView.findViewById(R.id.agency_count);
		agencyFeeTotalText = (TextView) agencyFeeCountView.findViewById(R.id.agency_fee_total);
		agencyPayButton = (Button) agencyFeeCountView.findViewById(R.id.agency_go_pay);
		agencyJumpLayout = (LinearLayout) rootView.findViewById(R.id.ll_wzagency_jump);
		agencyJumpIcon =(ImageView) rootView.findViewById(R.id.iv_agency_jump);
		agencyJumpText = (TextView) rootView.findViewById(R.id.tv_angency_jump);
		agencyPayButton.setOnClickListener(this);
		violationAdapter = new ViolationListAdapter(queryActivity, violations);
		violationAdapter.setOnAgencySelectionListener(this);
		violationListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		violationListView.setOnItemClickListener(this);
		violationListView.setRefreshListener(this);
		violationListView.needToRefreshOnFooter(false);
		violationListView.needToRefreshOnHeader(true);
		rootView.findViewById(R.id.ll_wzagency_jump).setOnClickListener(this);
	}
	
	/**
	 * Any broadcast with refreshAction drops the cached response first, so refreshQuery goes back
	 * to the network.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (netEngine != null) {
				netEngine.delete();
			}
			refreshQuery();
		}
	};
	private void showMessage(int resId, String code) {
		showStatus(getString(resId), code);
	}
	
	/**
	 * A null image shows the network error status instead of a dialog. The dialog is kept in a
	 * field so setUserVisibleHint can hide and reshow it as tabs change; the buttons and the
	 * cancel path clear the field after dismissing.
	 */
	private void showCaptchaDialog(Bitmap captcha) {
		if (captcha == null) {
			showStatus("网络异常，请稍后再试", "-1");
			return;
		}
		captchaDialog = new CaptchaDialog(queryActivity);
		if (captcha != null) {
			captchaDialog.setCaptchaImage(captcha);
		}
		captchaDialog.setTitle(queryActivity.getString(R.string.input_captcha));
		captchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface di) {
				// Cancelling also stops the web query engine and ends the pull-refresh spinner, so
				// the page does not stay in its loading state.
				trackCancelEvent();
				if (captchaDialog != null) {
					captchaDialog.dismiss();
					captchaDialog = null;
				}
				if (captcha != null) {
					violationQueryEngine.cancel();
				}
				showStatus(queryActivity.getString(R.string.query_canceled), "0");
				stopRefresh();
			}
		});
		captchaDialog
				.showLeftButton(queryActivity.getString(R.string.confirm),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (captchaDialog != null) {
									String captchaWords = captchaDialog
											.getInputWords();
									// Null or empty input only shows a toast and leaves the dialog
									// open for another try.
									if (captchaWords == null
											|| captchaWords.length() == 0) {
										ToastUtils.showToast(queryActivity,
												R.string.input_captcha,
												Toast.LENGTH_LONG);
									} else {
										if (captcha != null) {
											// The typed text goes back to the engine; the next
											// step arrives through the callback installed in
											// setQueryCallback.
											violationQueryEngine.submitCaptcha(captchaWords);
										} 
										showLoadingState();
										MobclickAgent.onEvent(queryActivity, "z1_3_4_4", "确定");
										if (captchaDialog != null) {
											captchaDialog.dismiss();
											captchaDialog = null;
										}
									}
								}
							}
						})
				.showRightButton(queryActivity.getString(R.string.cancel),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								trackCancelEvent();
								if (captchaDialog != null) {
									captchaDialog.dismiss();
									captchaDialog = null;
								}
								showMessage(R.string.query_canceled, "0");
								stopRefresh();
							}
						});
		// The dialog is built even when it cannot be shown now; it appears only if the activity is
		// not paused and this tab is visible, otherwise setUserVisibleHint shows it later.
		if (queryActivity.paused || !isUserVisible || captchaDialog == null || captchaDialog.isShowing()) {
			captchaDialog.dismiss();
		} else {
			captchaDialog.show();
		}
	}

	/**
	 * Every query task uses task id 0, which the task callbacks use to tell it apart from the
	 * agency task id 2. The shared cache is attached before the thread starts so the engine can
	 * read or fill it.
	 */
	private void startQueryTask(BaseNetEngine netEngine) {
		IntegralHelper.reportEvent(getActivity(), null, IntegralEvent.query_quotes);
		netEngine.setCache(this.netEngine);
		NetTask task = new NetTask(queryActivity, netEngine, 0);
		task.setCallback(WzQueryByCityFragment.this);
		new Thread(task).start();
		runningTasks.add(task);
	}
	
	/**
	 * Results of any other type are ignored here, so nothing is applied or tracked for them.
	 */
	private void handleQueryResult(BaseResultData result) {
		if (result instanceof TrafficViolationResultData) {
			TrafficViolationResultData rqResult = (TrafficViolationResultData) result;
			applyQueryResult(rqResult);
			MobclickAgent.onEvent(queryActivity, "z1_3_4_1", queryCity.getName());
		}
	}

	/**
	 * Stored rows for the plate are deleted before the empty check, so an empty result also clears
	 * the database. Example: two violations with penalties 200 and 100 and points 3 and 0 give
	 * setWzInfo(queryPosition, 2, 300, 3). The sort runs after the totals, which do not depend on
	 * order.
	 */
	private void applyQueryResult(TrafficViolationResultData result) {
		showCreateDialogTip();
		requestId = result.getRequestId();
		queryToken = result.getTmbSite();
		violations = result.getViolations();
		TrafficViolationDatabase.getInstance(queryActivity).deleteByLpn(plateNumber);
		if (violations == null || violations.size() == 0) {
			showNoViolation(result.getMessage(), "" + result.getErrorCode());
		} else {
			TrafficViolationDatabase.getInstance(queryActivity).saveViolations(violations, result.getRequestId(), result.isCanAgency());
			
			violationListView.setAdapter(violationAdapter);
			violationAdapter.setList(violations);
			showViolationList();
			
			int totalPeanalty = 0;
			int totalPoints = 0;
			for (TrafficViolation violation : violations) {
				totalPeanalty += violation.getPenalty();
				totalPoints += violation.getPoints();
			}
			queryActivity.setWzInfo(queryPosition, violations.size(),
					totalPeanalty, totalPoints);
			Collections.sort(violations, new ViolationComparator());
		}
		trackQueryEvent();
	}
	
	/**
	 * Offers cancel or editing the car. Edit opens EditCarActivity with request code 1003, whose
	 * OK result reruns the query in onActivityResult. The dialog shows now only if the tab is
	 * visible; otherwise the next setUserVisibleHint(true) shows it.
	 */
	private void showRetryDialog(String message) {
		if (getActivity() == null) return;
		textDialog = new TextDialog(getActivity());
		textDialog.setCanceledOnTouchOutside(false);
		textDialog.showTitle(R.string.tip);
		textDialog.setContent(message);
		textDialog.showButton1(R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (textDialog != null) {
					textDialog.dismiss();
					textDialog = null;
				}
			}
		});
		textDialog.showButton2(R.string.edit, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (textDialog != null) {
					openEditCar();
					textDialog.dismiss();
					textDialog = null;
				}
			}
		});
		if (isUserVisible && textDialog != null) {
			textDialog.show();
		}
	}

	/**
	 * Used by every status and error message: it hides the list and agency bar and puts the text
	 * in the tip view. The extra query tip appears only for code "0", which the cancel paths and
	 * an empty successful result pass; network errors pass "-1".
	 */
	private void showNoViolation(String msg, String code) {
		if (msg == null) {
			msg = getResources().getString(R.string.wz_query_no_violation);
		}
		
		violationListView.setVisibility(View.GONE);
		agencyJumpLayout.setVisibility(View.GONE);
		resetLoadingImage();
		tipText.setText(msg);
		if ("0".equals(code)) {
			queryTipText.setVisibility(View.VISIBLE);
		} else {
			queryTipText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Used when the result's deal status begins with "103", so the user is offered the retry
	 * dialog to fix the car details.
	 */
	private void showNoViolationWithDialog(String msg, String code, boolean showHelpDialog) {
		showNoViolation(msg, code);
		if (showHelpDialog) {
			showRetryDialog(msg);
		}
	}
	
	/**
	 * The enabled state shows the have-order text, blue color, active background and icon. The
	 * disabled state greys the text, hides the icon and turns off clicks on the layout.
	 */
	private void updateAgencyButton(boolean enableAgency) {

		if (enableAgency) {
			agencyJumpText.setText(R.string.have_agency_order);
			agencyJumpText.setTextColor(getResources().getColor(
					R.color.color_164c9e));
			agencyJumpLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_can_agency_bag));
			agencyJumpLayout.setEnabled(true);
			agencyJumpIcon.setVisibility(View.VISIBLE);
		} else {
			agencyJumpText.setText(R.string.no_agency_order);
			agencyJumpText.setTextColor(getResources().getColor(
					R.color.split_line));
			agencyJumpLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_cannot_agency_bag));
			agencyJumpLayout.setEnabled(false);
			agencyJumpIcon.setVisibility(View.GONE);
		}
	
	}
	
	
	
	/**
	 * Returns true as soon as one violation has the can-process value "1"; a null list gives
	 * false.
	 */
	private boolean hasProcessableViolation(List<TrafficViolation> tvList) {
		if (tvList == null || tvList.size() < 0) return false;
		for (TrafficViolation tv : tvList) {
			if ("1".equals(tv.getCanProcess())) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * In the loading layout, pulling the header reruns the query and pulling the footer does
	 * nothing. This method also binds the loading image and tip texts used by the status methods.
	 */
	private void initPullLayout() {
		pullLayout = (PullLinearLayout) rootView
				.findViewById(R.id.pull_to_refresh_view);
		pullLayout.setPullRefreshingListener(new RefreshingListener() {

			@Override
			public void onHeaderRefreshing() {
				refreshQuery();
			}

			@Override
			public void onFooterRefreshing() {

			}

		});
		loadingImage = (ImageView) rootView.findViewById(R.id.tipImage);
		tipText = (TextView) rootView.findViewById(R.id.tipText);
		queryTipText = (TextView) rootView.findViewById(R.id.queryTip);
	}

	/**
	 * The argument is the web step's content, or an empty string when it had no data or failed
	 * with a code other than -1 or -2. The cache key is set to the request's full URL before the
	 * task starts, so a repeat of the same request can be answered from cache.
	 */
	private void startViolationQuery(String captchaWords) {
		WZQueryV5Request request = new WZQueryV5Request(this.queryActivity,
				queryActivity.getUserCar(), queryCity, startIndex, pageSize,
				captchaWords);
		LogUtil.info("TrafficViolationQueryNetEngine",
				queryCity.getName());
		netEngine.setAltKey(request.getFullUrl(queryActivity));
		startQueryTask(request);
	}

	private void showStatus(String msg, String code) {
		showNoViolation(msg, code);
	}

	/**
	 * Runs once per inflated view, from onCreateView. An expiry of 180000 ms keeps cached
	 * responses for three minutes. Stored rows are reused only when the first row's last search
	 * time is within EXPIRE_MILLIS of now; with no plate, no rows or stale rows a fresh query
	 * starts.
	 */
	private void initData() {
		getActivity().registerReceiver(refreshReceiver, new IntentFilter(refreshAction));
		Bundle bundle = getArguments();
		if (bundle != null) {
			queryCity = (CityMuchModels.City) bundle.getSerializable(cityKey);
			queryPosition = bundle.getInt(positionKey);
		}
		carInfo = queryActivity.getUserCar();
		netEngine = new FileCache(true);
		netEngine.setExpiry(180000L);
		TitleBarLayout titleBarLayout = (TitleBarLayout) getActivity().findViewById(R.id.title_layout);
		plateNumber = titleBarLayout.getTitleText();
		if (!TextUtils.isEmpty(plateNumber)) {
			violations = TrafficViolationDatabase.getInstance(queryActivity).queryByLpn(plateNumber);
		}
		if (violations != null && violations.size() > 0 && System.currentTimeMillis() - violations.get(0).getLastSearchTime() < TrafficViolationDatabase.EXPIRE_MILLIS) {
			TrafficViolation violation = violations.get(0);
			requestId = violation.getRequestId();
			if (violation.isCanAgency() && hasProcessableViolation(violations)) {
				updateAgencyButton(true);
			} else {
				updateAgencyButton(false);
			}
			violationListView.setAdapter(violationAdapter);
			violationAdapter.setList(violations);
			showViolationList();
		} else {
			startQuery();
			showLoadingState();
		}
	}
	
	/**
	 * Needs queryCity and carInfo, which are set by initData or onActivityResult; the callback is
	 * attached right after the query is issued.
	 */
	private void startQuery() {
		if (violationQueryEngine == null) {
			violationQueryEngine = new WZWebQueryManager(getActivity());
		}
		violationQueryEngine.query(queryCity.getName(), carInfo.getLpn(), carInfo.getVin(), carInfo.getVfn());
		setQueryCallback();
	}
	
	/**
	 * Failure codes -1 and -2 end the attempt with a network message; any other failure still
	 * tries the server query with empty content.
	 */
	private void setQueryCallback() {
		violationQueryEngine.setCallback(new WZWebQueryManager.WZWebQueryCallback() {

			@Override
			public void onNoData() {
				LogUtil.debug("TrafficViolationQueryNetEngine",
						"----->onOldProcess");
				startViolationQuery("");
			}

			@Override
			public void onResult(String webContent) {
				LogUtil.debug("TrafficViolationQueryNetEngine",
						"----->onQueryResult:" + webContent);
				startViolationQuery(webContent);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				LogUtil.debug("TrafficViolationQueryNetEngine",
						"----->onQueryError" + errorCode + ": " + errorMsg);
				if (errorCode == -2 || errorCode == -1) {
					stopRefresh();
					showStatus("网络异常，请稍后再试", "-1");
				} else {
					startViolationQuery("");
				}
			}

			@Override
			public void onCaptcha(Bitmap captcha) {
				LogUtil.debug("TrafficViolationQueryNetEngine", "----->onCaptcha");
				showCaptchaDialog(captcha);
			}

		});
	}

	/**
	 * The query is posted to the main handler so the loading state is applied first. It reuses the
	 * engine and its callback when one already exists.
	 */
	private void refreshQuery() {
		showLoadingState();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (violationQueryEngine != null) {
					violationQueryEngine.query(queryCity.getName(), carInfo.getLpn(), carInfo.getVin(), carInfo.getVfn());
				} else {
					startQuery();
				}
			}
		});
	}

	/**
	 * Shows the pull layout with loading text and animation and hides the list and agency bar;
	 * showViolationList and hideLoadingState undo this.
	 */
	private void showLoadingState() {
		violationListView.setVisibility(View.GONE);
		agencyJumpLayout.setVisibility(View.GONE);
		pullLayout.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(R.string.wz_query_loading_text);
		queryTipText.setVisibility(View.GONE);
		startLoadingAnimation();
	}

	/**
	 * The background must be the animation resource, or the cast to AnimationDrawable fails.
	 */
	private void startLoadingAnimation() {
		loadingImage.setBackgroundResource(R.anim.wz_query_loading_progress_round);
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage
				.getBackground();
		loadingAnimation.start();
	}

	/**
	 * The nav item is added only while this tab is visible; otherwise setUserVisibleHint adds it
	 * when the tab becomes visible.
	 */
	private void showViolationList() {
		hideLoadingState();
		violationListView.setVisibility(View.VISIBLE);
		agencyJumpLayout.setVisibility(View.VISIBLE);
		if (isUserVisible && !TextUtils.isEmpty(queryToken)) {
			queryActivity.setTmbSite(queryToken);
			queryActivity.addTmbNavItem();
		}
	}

	private void hideLoadingState() {
		resetLoadingImage();
		pullLayout.setVisibility(View.GONE);
	}

	/**
	 * Replaces the animated background with a still frame, which ends the visible animation.
	 */
	private void resetLoadingImage() {
		loadingImage
				.setBackgroundResource(R.drawable.wz_query_loading_progress1);
	}

	private void stopRefresh() {
		if (pullLayout != null) {
			pullLayout.stopRefresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a TrafficViolationQueryActivity; the cast throws for any other
		// activity.
		queryActivity = (TrafficViolationQueryActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and initialized once, then reused. It is detached from any old
		// parent so it can be returned again when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_violate_query, null);
			initViews();
			initData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Callbacks are cleared before cancel so a finishing task cannot call back into a
		// destroyed fragment.
		for (int i = 0; i < runningTasks.size(); i++) {
			NetTask task = runningTasks.get(i);
			if (task != null && task.isRunning()) {
				task.setCallback((NetTask.TaskListener)null);
				task.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index is moved up by one before the adapter lookup, so a tap reported at position 0
		// reads item 1. Any item that is not a TrafficViolation is ignored.
		position++;
		Object object = parent.getAdapter().getItem(position);
		MobclickAgent.onEvent(queryActivity, "z1_3_4_8");
		if (object instanceof TrafficViolation) {
			TrafficViolation violation = (TrafficViolation) object;
			if (violation != null) {
				Intent intent = new Intent(queryActivity,
						ViolateDetailMapActivity.class);
				intent.putExtra("city", queryCity.getName());
				intent.putExtra("violation_model", violation);
				startActivity(intent);
			}
		}
	}

	/**
	 * Task 2 is the agency request, which shows a modal loading dialog; other tasks only stop the
	 * pull spinner.
	 */
	@Override
	public void onTaskRunCanceled(int taskid) {
		if (taskid != 2) {
			stopRefresh();
		} else {
			LoadingDialog.hideLoadingDialog();
		}
	}

	@Override
	public void onTaskRunError(int taskid) {
		if (taskid == 2) {
			LoadingDialog.hideLoadingDialog();
			ToastUtils.showToast(queryActivity, "网络异常，请稍后再试");
		} else {
			stopRefresh();
			showStatus("网络异常，请稍后再试", "-1");
		}
	}

	/**
	 * Task 0 is the violation query and task 2 is the agency request; task 1 does nothing, and any
	 * other id shows the not-found toast.
	 */
	@Override
	public void onTaskRunSuccessful(int taskid,BaseNetEngine netEngine) {
     if (taskid == 0) {
			violationListView.headerRefreshingCompleted();
			stopRefresh();
			// 设置标识为--已经成功查询违章信息
			RemindPreferences.markQueryWzSuccess(queryActivity);
			// A non-zero error code shows the server message, and a deal status beginning with
			// "103" also opens the retry dialog.
			BaseResultData result = netEngine.getResultData();
			if (result.getErrorCode() != 0) {
				String dealStatus = "";
				if (result instanceof TrafficViolationResultData) {
					dealStatus = ((TrafficViolationResultData) result).getDealStatus();
				}
				String msg = result.getMessage();
				if (dealStatus != null && dealStatus.startsWith("103")) {
					showNoViolationWithDialog(msg, result.getErrorCode() + "", true);
				} else {
					showStatus(msg, result.getErrorCode() + "");
				}
				MobclickAgent.onEvent(queryActivity, "z1_3_4_2", queryCity.getName());
			} else {
				// After the result is applied, the stored car is found by the first violation's
				// plate; if the violations carry changed car details, the updated car info is
				// saved.
				queryActivity.markCarInfoChanged();
				handleQueryResult(result);
				if (violations != null && violations.size() > 0) {
					UserCarInfo resultInfo = UserCarInfo.getHasChangedCarinfo(
							UserCarInfo.GetUserCarInfoByLpn(queryActivity,
									violations.get(0).getLpn()), violations);
					if (resultInfo != null) {
						resultInfo.updateCarInfo(queryActivity);
					}
				}
				// The agency button is enabled only when the server allows agency and at least one
				// violation can be processed.
				if (result.isCanAgency()&&hasProcessableViolation(violations)) {
					updateAgencyButton(true);
				} else {
					updateAgencyButton(false);
				}
			}
		} else if (taskid == 1) {
		} else if (taskid == 2) {
			LoadingDialog.hideLoadingDialog();
			ViolationAgencyData agencyData = (ViolationAgencyData) netEngine
					.getResultData();
			// On error only a toast is shown, with a default text when the server gives no
			// message. Otherwise the order screen opens, with the returned violations sorted and
			// attached when there are any.
			if (agencyData.getErrorCode() != 0 && this.queryActivity != null) {
				if (agencyData.getMessage() == null) {
					ToastUtils.showToast(queryActivity, "获取违章代办信息异常");
				} else {
					ToastUtils.showToast(queryActivity,
							agencyData.getMessage());						
				}
			} else {
				ArrayList<TrafficViolation> selectedViolates = agencyData
				.getViolations();

		Intent intent = new Intent(queryActivity,
				ViolateAgencyConfirmOrderActivity.class);
		if (selectedViolates != null && selectedViolates.size() > 0) {
			Collections.sort(selectedViolates, new ViolationComparator());
			intent.putExtra(
					ViolateAgencyConfirmOrderActivity.selectedViolateKey,
					selectedViolates);
		
			startActivity(intent);
		}else{
			//没有选中违章时，引导到违章代办选择订单界面
	  		startActivity(intent);
		}
	
			}
		} else {
			ToastUtils.showToast(queryActivity,
					R.string.no_wz_or_tcb_not_found);
		}
		
	}

	/**
	 * Keeps isUserVisible in step with the tab and moves any pending captcha or retry dialog and
	 * the activity nav item along with it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isUserVisible = isVisibleToUser;
		if (captchaDialog != null) {
			if (isVisibleToUser) {
				captchaDialog.show();
			} else {
				captchaDialog.dismiss();
			}
		}
		if(textDialog!=null){
			if(isVisibleToUser){
				textDialog.show();
			}else{
				textDialog.dismiss();
			}
		}
		if (isVisibleToUser && queryActivity != null) {
			if (!TextUtils.isEmpty(queryToken)) {
				queryActivity.setTmbSite(queryToken);
				queryActivity.addTmbNavItem();
			} else {
				queryActivity.removeTmbNavItem();
			}
		}
	}
	
	/**
	 * Shows the query tip only on the first tab, at most once per calendar day and at most three
	 * times in all, with count and date kept in the "userinfo" preferences. Example: count 2 with
	 * yesterday's date shows the tip and stores 3 with today's date, after which the tip never
	 * appears again.
	 */
	private void showCreateDialogTip(){
		if(isQueryActivityFirstTab()){
			SharedPreferences sp = queryActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			int show_dialog_times = sp.getInt("create_dialog_times", 0);
			if(show_dialog_times>= 3){
				return;
			}
			
			Date now_date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String now_datestr = sf.format(now_date);//短日期，yyyy-MM-dd
			String last_create_dialog_date = sp.getString("last_create_dialog_date", "");
			if(!last_create_dialog_date.equals(now_datestr)){//比较日期是否相同
				DialogUtils.showOneButtonDialog(queryActivity, queryActivity.getResources().getString(R.string.query_violate_tip), "确定");
				int times = sp.getInt("create_dialog_times", 0)+1;
				sp.edit().putInt("create_dialog_times", times)
				.putString("last_create_dialog_date", now_datestr)
				.apply();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_wzagency_jump:
				startAgencyResquest();
				break;
			default:
				break;
		}
	}

	/**
	 * Without login only the login prompt appears; its OK starts UserLoginActivity with request
	 * code 1, which onActivityResult handles. The analytics map keeps only the first two
	 * characters of the plate.
	 */
	private void startAgencyResquest() {
		if (checkLogin()) {
			startAgencyTask();
			TitleBarLayout titleBarLayout = (TitleBarLayout) getActivity().findViewById(R.id.title_layout);
			String lpn = titleBarLayout.getTitleText();
			if (!TextUtils.isEmpty(lpn)) {
				HashMap<String, String> map =new HashMap<String, String>();
				map.put("lpn", lpn.substring(0, 2));
				MobclickAgent.onEvent(queryActivity, "4_1", map);
			}
		}
	}
	private void trackCancelEvent() {
		MobclickAgent.onEvent(queryActivity, "z1_3_4_4", "取消");
	}
	/**
	 * fromSource 2 reports "1_7_1_6_1", values 1 and 3 report nothing, and any other value,
	 * including the default 0, reports "1_5_1".
	 */
	private void trackQueryEvent() {
		String event = null;
		switch (fromSource) {
		case 1:
			break;
		case 2:
			event = "1_7_1_6_1";
			break;
		case 3:
			break;
		default:
			event = "1_5_1";
		}
		if (event != null) {
			MobclickAgent.onEvent(queryActivity, event);
		}
	}
	/**
	 * Colors the text red from the third character up to, but not including, the last one; for
	 * example, a 10-character string gets indexes 2 to 8 colored.
	 */
	private void updateAgencyStats() {
		int colorRed = getResources().getColor(
				R.color.wz_query_color_fine_text_red);

		String strCount = getString(R.string.violate_agency_count,
				String.valueOf(agencyCount));
		SpannableStringBuilder style = new SpannableStringBuilder(strCount);
		style.setSpan(new ForegroundColorSpan(colorRed), 2,
				strCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyCountText.setText(style);

		String strTotalFee = getString(R.string.violate_agency_total,
				agencyFeeTotal);
		style = new SpannableStringBuilder(strTotalFee);
		style.setSpan(new ForegroundColorSpan(colorRed), 2,
				strTotalFee.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyFeeTotalText.setText(style);
	}

	/**
	 * Request code 1003 with OK comes from the edit-car screen: the new car replaces carInfo and
	 * the query reruns without cache. Result code -4 with request code 1 comes back from login; it
	 * sends a broadcast and then starts the agency task.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1003) {
			Bundle bundle = data.getExtras();
			UserCarInfo car = (UserCarInfo) bundle.getSerializable("user_car");
			fromSource = bundle.getInt("from");
			if (car != null) {
				carInfo = car;
				showLoadingState();
				if (netEngine != null) {
					netEngine.delete();
				}
				refreshQuery();
			}
		}else if (resultCode == -4 && requestCode == 1) {
			/*
			 * 扫码登录成功以后，跳转到确认订单详情
			 */
			Intent updateUserInfo = new Intent();
			updateUserInfo.setAction("ccom.android.cheyooh.SING_SUCCESS");
			updateUserInfo.putExtra("send_from", "WzQueryByCityFragment");
			queryActivity.sendBroadcast(updateUserInfo);
			startAgencyTask();
		}
	}
	
	@Override
	public void onFooterRefreshing() {
		
	}

	/**
	 * Pulling down on the list drops the cache so the refresh always asks the network.
	 */
	@Override
	public void onHeaderRefreshing() {
		if (netEngine != null) {
			netEngine.delete();
		}
		MobclickAgent.onEvent(queryActivity, "z1_3_4_5");
		refreshQuery();
	}
	private boolean checkLogin() {
		if (!UserInfo.isLogin(queryActivity)) {
			DialogUtils.showTwoButtonDialog(queryActivity,
					queryActivity.getResources().getString(R.string.login_prompt), 
					queryActivity.getResources().getString(android.R.string.ok),
					queryActivity.getResources().getString(android.R.string.cancel),
					new DialogUtils.OnButtonClickListener() {
						
						@Override
						public void confirmClick() {
							Bundle loginBundle = new Bundle();
							loginBundle.putInt("forward", 4);
							Intent intent = new Intent(getActivity(),
									UserLoginActivity.class);
							intent.putExtras(loginBundle);
							startActivityForResult(intent, 1);
						}
						
						@Override
						public void cancleClick() {
						}
					});
			return false;
		}else {
			return true;
		}
	}
	/**
	 * Sends the requestId from the latest result or cached rows. Task id 2 routes the reply to the
	 * agency branch of onTaskRunSuccessful.
	 */
	private void startAgencyTask(){
		LoadingDialog.createLoadingDialog(queryActivity);
		ViolateAgencyRequest agencyResquest = new ViolateAgencyRequest(requestId);
		NetTask task = new NetTask(queryActivity,
				agencyResquest, 2);
		task.setCallback(WzQueryByCityFragment.this);
		new Thread(task).start();
		runningTasks.add(task);
	}

	private void openEditCar() {
		if (getActivity() == null)
			return;
		Intent intent = new Intent(queryActivity, EditCarActivity.class);
		intent.putExtra("query_city", queryCity);
		intent.putExtra("car", carInfo);
		startActivityForResult(intent, 1003);
	}

	/**
	 * Each selection adds the violation's penalty plus fee and each deselection subtracts them,
	 * with both sums clamped at zero. Example: selecting penalty 200 with fee 20, then penalty 100
	 * with fee 10, gives count 2 and total 330; deselecting the first gives count 1 and total 110.
	 */
	@Override
	public void onAgencySelectionChanged(boolean isSelected,
			TrafficViolation violation) {
		if (isSelected) {
			agencyCount++;
			agencyFeeTotal += violation.getPenalty();
			agencyFeeTotal += violation.getFee();
		} else {
			agencyCount--;
			if (agencyCount <= 0) {
				agencyCount = 0;
			}
			agencyFeeTotal -= violation.getPenalty();
			agencyFeeTotal -= violation.getFee();
			if (agencyFeeTotal <= 0) {
				agencyFeeTotal = 0;
			}
		}
		updateAgencyStats();
	}
	/**
	 * 查询当前处于第一个tab
	 */
	private boolean isQueryActivityFirstTab(){
		// A missing activity leaves the index at -1, so the check returns false when the fragment
		// is detached.
		TrafficViolationQueryActivity activity = (TrafficViolationQueryActivity) getActivity();
		int index = -1;
		if(activity!=null){
			index = activity.getCurrentCityPosition();
		}
		return (index== 0);
	}
}
