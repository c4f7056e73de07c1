/*
 * Shows the paged comment list for one information item, and lets the user post top-level
 * comments, reply to comments and like them. Every network call is a NetTask run on its own
 * thread, tagged with a task type: 0 loads a page, 1 publishes a comment, 2 publishes a reply and
 * 3 sends a like. The results come back through onTaskRunSuccessful and onTaskRunError. The models
 * in fatherComments and the views in commentViews are kept in the same order, so an index in one
 * finds the matching entry in the other. The reply panel and the soft keyboard are shown and
 * hidden together, and replyMode records whether the next send is a reply.
 */
package com.android.cheyooh.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.net.engine.comment.CommentListEngine;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationReplyRequest;
import com.android.cheyooh.info.UserLikeRequest;
import com.android.cheyooh.f.b.info.CommentsResultData;
import com.android.cheyooh.f.b.info.PublishCommentResultData;
import com.android.cheyooh.f.b.info.PublishChildCommentResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.listener.CommentTextWatcher;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.comment.CommentView;
import com.android.cheyooh.view.comment.CommentsViewsFactory;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class CommontsListActivity extends BaseActivity implements
		View.OnClickListener, NetTask.TaskListener, CommentViewClickListener,
		TitleBarLayout.TitleBarListener {

	/**
	 * Shared by every instance and used only to delay hiding the reply panel.
	 */
	private static Handler handler = new Handler();

	private LinearLayout commentContainer;
	private View waitView;
	private ProgressBar waitProgressBar;
	private TextView waitTextView;
	private ImageView retryButton;

	private CommentEditText commentEdit;
	private TextView sendButton;

	private LinearLayout editLayout;
	private TextView detailCommentTextView;
	private View convertLayer;

	/**
	 * Read from the launching intent and used to build the page request and to publish top-level
	 * comments.
	 */
	private String informationId;
	/**
	 * Id of the comment being replied to, set by replyTo and read when the reply is sent and when
	 * its success is logged.
	 */
	private String parentCommentId;
	/**
	 * Name shown as the reply target in the hint and in the new sub-comment, cleared after the
	 * sub-comment is added.
	 */
	private String replyToName;
	private String nickName;

	/**
	 * Passed through from the launching intent and handed back unchanged in the result on back.
	 */
	private String size;

	/**
	 * Footer view that loads the next page; it is added to commentContainer only while pages
	 * remain.
	 */
	private View moreView;
	private NetTask loadCommentsTask;
	private NetTask publishCommentTask;
	private NetTask replyTask;
	private NetTask likeTask;
	private CommentListEngine loadCommentsRequest;

	/**
	 * Holds the next page to request: after each successful load it becomes the server's current
	 * page plus one.
	 */
	private int pageIndex = 0;
	/**
	 * Total page count reported by the server; the footer stays while pageIndex is less than this.
	 */
	private int pageSize;

	/**
	 * Top-level comment models in display order, with fresh posts added at the front to mirror
	 * commentViews.
	 */
	private LinkedList<FatherCommontsModel> fatherComments = new LinkedList<FatherCommontsModel>();

	/**
	 * Guards the footer against a second click while a page load is in flight, and is cleared on
	 * success or error of task 0.
	 */
	private boolean loadingMore = false;

	private LinkedList<CommentView> commentViews = new LinkedList<CommentView>();

	private boolean replyMode = false;
	private IUpdateLikeState likeStateListener;

	/**
	 * Updates the footer text and shows its spinner only while waiting.
	 */
	private void showLoadMore(int resourceId, boolean waiting) {
		((TextView) moreView.findViewById(R.id.tv_load_more))
				.setText(resourceId);
		moreView.findViewById(R.id.wait_view_layout_progress_bar)
				.setVisibility(waiting ? View.VISIBLE : View.GONE);
	}

	private void publishComment(String content) {
		InformationReplyRequest request = new InformationReplyRequest(informationId, content,
				"information_pub_comment_new");
		// Task type 1 sends the result to the publish branch of the callbacks.
		publishCommentTask = new NetTask(this, request, 1);
		publishCommentTask.setCallback(this);
		new Thread(publishCommentTask).start();
	}

	private void likeComment(String commentId, int likeState) {
		UserLikeRequest request = new UserLikeRequest(commentId, likeState);
		// Task type 3; the result is reported through likeStateListener.
		likeTask = new NetTask(this, request, 3);
		likeTask.setCallback(this);
		new Thread(likeTask).start();
	}

	/**
	 * Relies on index i meaning the same comment in fatherComments and commentViews. It reads the
	 * text from commentEdit, so it must run before the edit box is cleared.
	 */
	private void appendSubComment(String fatherCommentId, String subCommentId) {
		SubCommontsModel model;
		nickName = UserInfo.getUserInfo(this).getNickName();
		for (int i = 0; i < fatherComments.size(); i++) {
			if (fatherComments.get(i).getCommentId()
					.equals(fatherCommentId)) {
				CommentView floorView = commentViews.get(i);
				model = new SubCommontsModel();
				model.setContent(commentEdit.getEditableText().toString());
				model.setLike(false);
				model.setTime(
						"刚刚");
				model.setBeReplyName(replyToName);
				model.setLikeNum("0");
				model.setCommentId(subCommentId);
				model.setFatherInfoId(fatherCommentId);
				model.setName(nickName);
				model.setBeReplyName(replyToName);
				floorView.getFloorView().addSubFloorView(model);
				floorView.showFloorView();
				// Cleared inside the match, so a second matching id would get an empty reply name.
				replyToName = "";
				floorView.hideDividerView();
			}
		}
	}

	/**
	 * Builds views only for a non-empty page, appends them to commentContainer, and records them
	 * in commentViews in the same order as the models.
	 */
	private void addCommentViews(List<FatherCommontsModel> cModels) {
		if (cModels == null || cModels.size() == 0) {

		} else {
			CommentsViewsFactory factory = new CommentsViewsFactory(cModels,
					commentContainer, getLayoutInflater(), this, true);
			factory.addCommomtsView();
			commentViews.addAll(factory.getCommontsView());
		}
	}

	private void publishSubComment(String content) {
		InformationReplyRequest request = new InformationReplyRequest(parentCommentId, content,
				"info_child_comment");
		// Task type 2 is the reply branch. The request is keyed by parentCommentId rather than
		// informationId.
		replyTask = new NetTask(this, request, 2);
		replyTask.setCallback(this);
		new Thread(replyTask).start();
	}

	/**
	 * Opens the panel in reply mode for the given comment; onSubCommentClick then replaces the
	 * hint set here.
	 */
	private void replyTo(String commentId) {
		showReplyPanel();
		showKeyboard();

		commentEdit.setHint(getString(R.string.reply_hint1));
		replyMode = true;
		parentCommentId = commentId;
	}

	/**
	 * Puts a just-published comment at the top of the list without reloading. The model and the
	 * view both go in at index 0 so the two lists stay aligned.
	 */
	private void appendFatherComment(String commentId) {
		nickName = UserInfo.getUserInfo(this).getNickName();
		FatherCommontsModel model = new FatherCommontsModel();
		model.setContent(commentEdit.getEditableText().toString());
		model.setLike(false);
		model.setTime("刚刚");
		model.setLikeNum("0");
		model.setCommentId(commentId);
		model.setName(nickName);

		CommentView commentView = new CommentsViewsFactory(model,
				getLayoutInflater(), this, true).createCommontView();
		commentViews.addFirst(commentView);
		commentContainer.addView(commentView.createCommontView(), 0);
		fatherComments.addFirst(model);
		// Focusing the new first child scrolls the list to show it.
		commentContainer.getChildAt(0).setFocusable(true);
		commentContainer.getChildAt(0).setFocusableInTouchMode(true);
		commentContainer.getChildAt(0).requestFocus();
	}

	private void bindWaitView() {
		waitView = findViewById(R.id.wait_view_layout);
		waitProgressBar = (ProgressBar) waitView
				.findViewById(R.id.wait_view_layout_progress_bar);
		waitTextView = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		retryButton = (ImageView) waitView
				.findViewById(R.id.wait_view_layout_button);
	}

	/**
	 * Swaps the list for the wait view with a spinner and removes any click handler from the wait
	 * view.
	 */
	private void showWaiting() {
		commentContainer.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitTextView.setText(R.string.loading_wait);
		waitView.setOnClickListener(null);
		waitProgressBar.setVisibility(View.VISIBLE);
		waitTextView.setVisibility(View.VISIBLE);
	}

	private void showCommentList() {
		commentContainer.setVisibility(View.VISIBLE);
		waitView.setVisibility(View.GONE);
	}

	/**
	 * Unlike showEmpty, this wires the retry button to onClick, which reloads the current
	 * pageIndex.
	 */
	private void showLoadFailed() {
		commentContainer.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressBar.setVisibility(View.GONE);
		waitTextView.setText(R.string.load_faild_please_try_again);
		retryButton.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(this);
		retryButton.setBackgroundResource(R.drawable.wait_view_retry);
	}

	private void showEmpty() {
		commentContainer.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressBar.setVisibility(View.GONE);
		waitTextView.setText(R.string.no_comment);
		retryButton.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(null);
		retryButton.setBackgroundResource(R.drawable.no_data);
	}

	private void createLoadRequest() {
		// Built once; startLoad sets the page index again before each run, so the same request
		// object serves every page.
		loadCommentsRequest = new CommentListEngine(informationId, pageIndex);
	}

	private void startLoad() {
		loadCommentsRequest.setPageIndex(pageIndex);
		loadCommentsTask = new NetTask(this, loadCommentsRequest, 0);
		loadCommentsTask.setCallback(this);
		new Thread(loadCommentsTask).start();
	}

	private void showReplyPanel() {
		editLayout.setVisibility(View.VISIBLE);

		detailCommentTextView.setVisibility(View.GONE);
		convertLayer.setVisibility(View.VISIBLE);

	}

	/**
	 * The panel goes back to the collapsed comment bar 100 ms later, after the keyboard hide has
	 * been requested.
	 */
	private void hideReplyPanelDelayed() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				editLayout.setVisibility(View.GONE);

				detailCommentTextView.setVisibility(View.VISIBLE);

				convertLayer.setVisibility(View.GONE);
			}

		}, 100L);
	}

	/**
	 * Picks the request by replyMode. The edit text is not cleared here; the success callbacks
	 * clear it after they have read it.
	 */
	private void sendComment() {
		if (replyMode == false) {
			publishComment(commentEdit.getEditableText().toString());
		} else {
			publishSubComment(commentEdit.getEditableText().toString());
			replyMode = false;
		}
		hideKeyboard();
		hideReplyPanelDelayed();
	}

	private void gotoLogin() {

		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.putExtra("forward", 1);
		// Request code 102 is matched in onActivityResult to resend the pending text after a
		// successful login.
		startActivityForResult(intent, 102);
	}

	private void showKeyboard() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();

		InputMethodManager manager = (InputMethodManager) commentEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(commentEdit, 0);
	}

	/**
	 * Hides the keyboard through the token of whatever view holds focus; nothing happens if no
	 * view is focused.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		View v = this.getCurrentFocus();

		if (v != null) {
			IBinder windowToken = v.getApplicationWindowToken();

			if (windowToken != null)
				imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_commonts_list;
	}

	@Override
	protected void initViews() {
		detailCommentTextView = (TextView) findViewById(R.id.info_detail_comment_tv);
		detailCommentTextView.setOnClickListener(this);

		editLayout = (LinearLayout) findViewById(R.id.rl_edit);

		commentContainer = (LinearLayout) findViewById(R.id.layout_container);
		bindWaitView();
		// Each footer click loads pageIndex, which already points at the next page; loadingMore
		// stops repeat clicks until the task reports back.
		moreView = new CommentsViewsFactory().createMoreView(getLayoutInflater());
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loadingMore) {
					loadingMore = true;
					showLoadMore(R.string.loading_wait, true);
					startLoad();
				}
			}
		});

		convertLayer = findViewById(R.id.layout_conver);
		convertLayer.setOnClickListener(this);

		// Returning false lets the touch go on to the click listener, so onClick runs the same
		// hiding again.
		convertLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				hideReplyPanelDelayed();
				return false;
			}
		});

		commentEdit = (CommentEditText) findViewById(R.id.info_detail_comment);
		// Called by the edit text when it drops the keyboard, so the panel closes along with it.
		commentEdit.setInputMethodHideListener(new CommentEditText.InputMethodHideListener() {

			@Override
			public void hideInputMethod() {
				hideKeyboard();
				hideReplyPanelDelayed();
			}
		});
		sendButton = (TextView) findViewById(R.id.info_comment_send);
		sendButton.setOnClickListener(this);

		// The watcher is given the send button and the edit box.
		commentEdit.addTextChangedListener(new CommentTextWatcher(
				this, commentEdit, sendButton));
	}

	@Override
	protected void initData() {
		// The request is built from informationId, so initListeners must already have read the
		// extras.
		createLoadRequest();
		showWaiting();
		startLoad();
	}

	@Override
	protected void initListeners() {
		informationId = getIntent().getStringExtra("information_id");
		size = getIntent().getStringExtra("size");

	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}

	/**
	 * A state of 1 logs one analytics event and any other value logs the other. Only the last
	 * listener is kept, so a newer like replaces the one waiting for an earlier result.
	 */
	@Override
	public void likeClick(String commentId, int state,
			IUpdateLikeState listener) {

		if (state == 1) {
			MobclickAgent.onEvent(this, "2_3_3_4");
		} else {
			MobclickAgent.onEvent(this, "2_3_3_5");
		}
		likeStateListener = listener;
		likeComment(commentId, state);
	}

	@Override
	public void likeClickNew(String commentId, int state) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login from gotoLogin, sends the text still in the edit box, using the
		// current replyMode.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			sendComment();

		}
	}

	@Override
	public void onActionClick() {

	}

	/**
	 * Back, from the title bar or the system key, returns RESULT_OK with size and a from value of
	 * 2 to the caller.
	 */
	@Override
	public void onBackClick() {
		Intent intent = new Intent(CommontsListActivity.this,
				InformationDetailActivity.class);
		intent.putExtra("size", size);
		intent.putExtra("from", 2);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dim layer behind the panel closes the keyboard and the panel.
		case R.id.layout_conver:
			hideKeyboard();
			hideReplyPanelDelayed();
			break;
		// Tapping the collapsed bar opens the panel for a new top-level comment.
		case R.id.info_detail_comment_tv:
			MobclickAgent.onEvent(this, "2_3_3_10");

			showReplyPanel();
			replyMode = false;
			showKeyboard();
			commentEdit.setHint(getString(R.string.reply_hint));
			break;
		case R.id.info_comment_send:
			// Empty text is ignored. When the user is logged out, the panel closes and login
			// starts, but the text stays for onActivityResult.
			if (commentEdit.getText().length() >= 1) {
				if (UserInfo.isLogin(this)) {
					sendComment();
				} else {
					hideKeyboard();
					hideReplyPanelDelayed();
					gotoLogin();
				}
			}
			break;
		// Retries the page that failed, since pageIndex was not advanced.
		case R.id.wait_view_layout_button:
			showWaiting();
			startLoad();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onCommentViewClick(String commentId) {

		MobclickAgent.onEvent(this, "2_3_3_8");
		replyTo(commentId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onNaviItemClick(int index) {

	}

	/**
	 * replyMode and replyToName are set before replyTo. The hint then names the person being
	 * answered.
	 */
	@Override
	public void onSubCommentClick(String commentId, String replyTo, String cid) {

		MobclickAgent.onEvent(this, "2_3_3_9");

		replyMode = true;
		replyToName = replyTo;
		replyTo(commentId);

		commentEdit.setHint(getString(R.string.reply_text, replyToName));
	}

	@Override
	public void onTaskRunCanceled(int taskType) {

	}

	/**
	 * A page-load failure shows the full failure screen when pageIndex is 0, which means no page
	 * has loaded yet; otherwise only the footer text changes. Publish and reply failures show a
	 * toast (duration 0 is the short length), and a like failure reports false to the stored
	 * listener.
	 */
	@Override
	public void onTaskRunError(int taskType) {
		if (taskType == 0) {
			loadingMore = false;
			if (pageIndex == 0) {
				showLoadFailed();
			} else {
				showLoadMore(R.string.load_faild_please_try_again, false);
			}
		} else if (taskType == 1) {
			Toast.makeText(this, getString(R.string.publish_comment_fail), 0)
					.show();
		} else if (taskType == 2) {
			Toast.makeText(this, getString(R.string.publish_comment_fail), 0)
					.show();
		} else if (taskType == 3) {
			likeStateListener.updateLikeState(false);
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskType, BaseNetEngine request) {
		// Paging trace with three pages: the first reply has current page 0, so pageIndex becomes
		// 1 and the footer is added because 1 < 3. The next reply has current page 1; the footer
		// is removed and added again as pageIndex becomes 2. The last reply has current page 2;
		// pageIndex becomes 3 and the footer is removed.
		if (taskType == 0) {

			CommentsResultData data = (CommentsResultData) request
					.getResultData();

			loadingMore = false;

			if (data != null && data.getErrorCode() == 0) {
				showCommentList();

				if (pageIndex == 0) {
					MobclickAgent.onEvent(this, "2_3_3_1");
				} else {
					MobclickAgent.onEvent(this, "2_3_3_3_1");
				}

				List<FatherCommontsModel> cModels = data.getFatherComments();

				if (cModels != null) {
					fatherComments.addAll(cModels);

					pageSize = data.getTotalPage();
					pageIndex = data.getCurrentPage();

					// An empty first page shows the empty state and skips building views. A later
					// page first detaches the footer so it can be added again below the new views.
					if (pageIndex == 0) {
						if (cModels.size() == 0) {
							showEmpty();
							return;
						}
					} else {
						commentContainer.removeView(moreView);
					}
					pageIndex++;

					addCommentViews(cModels);

					Log.e("currentPoint", "mPageIndex:" + pageIndex
							+ "   mPageSize:" + pageSize);

					if (pageIndex < pageSize) {
						commentContainer.addView(moreView);
						showLoadMore(R.string.follow_thread_load_more, false);
					} else {
						if (pageIndex != 0) {
							commentContainer.removeView(moreView);
						}
					}
				} else {
					showLoadFailed();
				}
			} else {
				if (pageIndex == 0) {
					showLoadFailed();
				}
			}
		} else if (taskType == 1) {
			PublishCommentResultData commentsResultData = (PublishCommentResultData) request
					.getResultData();
			if (commentsResultData != null && commentsResultData.getErrorCode() == 0) {
				appendFatherComment(commentsResultData.getCommentId());

				Toast.makeText(this,
						getString(R.string.publish_comment_successful),
						Toast.LENGTH_SHORT).show();
				commentEdit.setText("");
				MobclickAgent.onEvent(this, "2_3_3_10_1");
			}
		} else if (taskType == 2) {
			PublishCommentResultData replyResultData = (PublishCommentResultData) request
					.getResultData();
			if (replyResultData != null && replyResultData.getErrorCode() == 0) {
				// The server's first parent id finds the top-level floor to add to, and the new
				// reply's id goes in the sub-comment model.
				appendSubComment(replyResultData.getFirstFatherCommentId(),
						replyResultData.getCommentId());
				commentEdit.setText("");
				Toast.makeText(this,
						getString(R.string.publish_comment_successful),
						Toast.LENGTH_SHORT).show();
				// The event id depends on whether replyToName is empty at this point, and the
				// parent comment id goes along as the label.
				MobclickAgent.onEvent(
						this,
						replyToName.equals("") ? "2_3_3_8_1" : "2_3_3_9_1",
						parentCommentId);
			}
		} else if (taskType == 3) {
			PublishChildCommentResultData resultData = (PublishChildCommentResultData) request
					.getResultData();
			// Any nonzero error code reports failure to the listener from the latest likeClick.
			if (resultData.getErrorCode() != 0) {
				likeStateListener.updateLikeState(false);
			} else {
				likeStateListener.updateLikeState(true);
			}
		}
	}
}
