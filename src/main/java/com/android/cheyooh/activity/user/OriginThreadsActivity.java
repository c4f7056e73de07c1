/*
 * Shows the replies under one comment and lets the user reply to them, like them, or open the
 * article they belong to. The comment id, title, article id and comment count arrive as intent
 * extras, and a missing comment id closes the screen. Loading, publishing a reply and liking each
 * run a NetTask on a new thread. Each reports back through the task callbacks, which tell them
 * apart by ids 0, 2 and 3. Tapping a comment or sub-comment opens the reply panel and stores the
 * target in fatherCommentId and replyName, which sending, the login round trip and addSubComment
 * read later.
 */
package com.android.cheyooh.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.interfaces.CommentViewClickListener;
import com.android.cheyooh.interfaces.IUpdateLikeState;
import com.android.cheyooh.listener.CommentTextWatcher;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationReplyRequest;
import com.android.cheyooh.info.UserLikeRequest;
import com.android.cheyooh.f.a.user.CommentRepliesRequest;
import com.android.cheyooh.f.b.info.CommentsResultData;
import com.android.cheyooh.f.b.info.PublishChildCommentResultData;
import com.android.cheyooh.f.b.info.PublishCommentResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.comment.CommentView;
import com.android.cheyooh.view.comment.CommentsViewsFactory;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OriginThreadsActivity extends BaseActivity implements
		View.OnClickListener, NetTask.TaskListener, CommentViewClickListener,
		TitleBarLayout.TitleBarListener {

	private TextView commentTv;
	private LinearLayout commentContainer;
	private View waitView;
	private ProgressBar waitProgressBar;
	private TextView waitTextView;
	private NetTask loadCommentsTask;
	/**
	 * Father comments from the last successful load. addSubComment searches this list by comment
	 * id and uses the matching index into commentViews.
	 */
	private List<FatherCommontsModel> comments = new ArrayList<FatherCommontsModel>();
	private String title;
	private RelativeLayout originInfoLayout;
	/**
	 * One view per shown father comment, appended in the order the factory built them. Index i is
	 * expected to belong to comments index i.
	 */
	private LinkedList<CommentView> commentViews = new LinkedList<CommentView>();
	private LinearLayout editLayout;
	private View coverView;
	private CommentEditText commentEdit;
	private String nickName;
	private TextView sendButton;
	private NetTask childCommentTask;
	/**
	 * Id of the comment being replied to. startReply sets it and submitChildComment sends it,
	 * possibly much later after a login.
	 */
	private String fatherCommentId;
	private NetTask likeTask;
	/**
	 * Only the listener from the most recent like click is kept. The result of task 3 goes to
	 * whichever listener was stored last.
	 */
	private IUpdateLikeState likeListener;
	private String commentId;
	private String infoId;
	private String commentsSize;
	/**
	 * Static handler used only by hideReplyPanel to post the delayed hiding of the panel.
	 */
	private static Handler mainHandler = new Handler();
	/**
	 * Nickname of the sub-comment author being answered. It stays null or empty when replying to
	 * the father comment itself, and is cleared after a reply is added.
	 */
	private String replyName;

	@Override
	protected int getLayoutId() {
		return R.layout.origin_threads_layout;
	}

	@Override
	protected void initViews() {
		commentTv = (TextView) findViewById(R.id.comment_tv);
		commentContainer = (LinearLayout) findViewById(R.id.layout_container);
		commentTv.setText(getString(R.string.origin_info, title));
		originInfoLayout = (RelativeLayout) findViewById(R.id.layout_origin_info);
		originInfoLayout.setOnClickListener(this);

		editLayout = (LinearLayout) findViewById(R.id.rl_edit);
		coverView = findViewById(R.id.layout_conver);
		coverView.setOnClickListener(this);
		// Returns false so the touch is not consumed and the click listener on the same view can
		// still fire. Both paths close the keyboard and the panel.
		coverView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				hideReplyPanel();
				return false;
			}
		});

		commentEdit = (CommentEditText) findViewById(R.id.info_detail_comment);
		commentEdit
				.setInputMethodHideListener(new CommentEditText.InputMethodHideListener() {
					@Override
					public void hideInputMethod() {
						hideSoftInput();
						hideReplyPanel();
					}
				});
		sendButton = (TextView) findViewById(R.id.info_comment_send);
		sendButton.setOnClickListener(this);
		commentEdit.addTextChangedListener(new CommentTextWatcher(this,
				commentEdit, sendButton));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// The intent extras are read here. Without a comment id there is nothing to load, so the
		// screen closes.
		title = getIntent().getStringExtra("info_title");
		commentId = getIntent().getStringExtra("comment_id");
		infoId = getIntent().getStringExtra("info_id");
		commentsSize = getIntent().getStringExtra("comments_size");
		if (TextUtils.isEmpty(commentId)) {
			finish();
		}
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBarLayout.showNavigation(false);
		titleBarLayout.setTitleBarListener(this);
		titleBarLayout.setTitleText(R.string.origin_thread);
		// The wait views must be found before showLoading touches them, and the load starts as
		// soon as the title bar is ready.
		findWaitViews();
		showLoading();
		loadComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_origin_info:
			MobclickAgent.onEvent(this, "z4_2_5_3_4_1");

			// Opens the article with from set to 2 and passes the comment count through unchanged.
			Intent intent = new Intent(this, InformationDetailActivity.class);
			intent.putExtra("comments_size", commentsSize);
			intent.putExtra("from", 2);
			intent.putExtra("information_id", infoId);
			startActivity(intent);

			break;
		// Retry button, made visible and wired to this listener only by showLoadFailed.
		case R.id.wait_view_layout_button:
			showLoading();
			loadComments();
			break;
		case R.id.layout_conver:
			hideSoftInput();
			hideReplyPanel();
			break;

		case R.id.info_comment_send:
			// An empty edit box sends nothing and leaves the panel open.
			if (commentEdit.getText().length() < 1)
				return;
			if (UserInfo.isLogin(this)) {
				sendComment();
			} else {
				hideSoftInput();
				hideReplyPanel();
				goToLogin();
			}

			break;
		}
	}

	private void findWaitViews() {
		waitView = findViewById(R.id.wait_view_layout);
		waitProgressBar = (ProgressBar) waitView
				.findViewById(R.id.wait_view_layout_progress_bar);
		waitTextView = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
	}

	private void showLoading() {
		commentContainer.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitTextView.setText(R.string.loading_wait);
		// Clears the wait view's own click listener so that taps during loading do nothing.
		waitView.setOnClickListener(null);
		waitProgressBar.setVisibility(View.VISIBLE);
		waitTextView.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		commentContainer.setVisibility(View.VISIBLE);
		waitView.setVisibility(View.GONE);
	}

	/**
	 * Hides the progress bar and shows the retry button, which routes back through onClick as a
	 * fresh load.
	 */
	private void showLoadFailed() {
		commentContainer.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressBar.setVisibility(View.GONE);
		waitTextView.setText(R.string.load_faild_please_try_again);
		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(
				View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button)
				.setOnClickListener(this);
	}

	private void loadComments() {
		CommentRepliesRequest commentRepliesRequest = new CommentRepliesRequest(
				commentId);
		// Task id 0 marks the comment load. The task runs on a new thread, and its result comes
		// back through onTaskRunSuccessful or onTaskRunError.
		loadCommentsTask = new NetTask(this, commentRepliesRequest, 0);
		loadCommentsTask.setCallback(this);
		new Thread(loadCommentsTask).start();
	}

	/**
	 * A null or empty list draws nothing. The factory adds its views to commentContainer, and they
	 * are appended to commentViews, so each call adds another set.
	 */
	private void showComments(List<FatherCommontsModel> comments) {
		if (comments == null || comments.size() == 0) {
			return;
		}
		CommentsViewsFactory factory = new CommentsViewsFactory(comments,
				commentContainer, getLayoutInflater(), this, false);
		factory.addCommomtsView();
		commentViews.addAll(factory.getCommontsView());
	}

	@Override
	public void onBackClick() {

		// Only the load task is cancelled here; reply and like tasks started earlier are left
		// running.
		if (loadCommentsTask != null) {
			loadCommentsTask.cancel();
			loadCommentsTask = null;
		}
		finish();
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onNaviItemClick(int id) {
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onTaskRunCanceled(int id) {

	}

	@Override
	public void onTaskRunError(int id) {
		// A failure for id 0 shows the retry state, id 2 shows a toast, and id 3 tells the stored
		// like listener that the like failed.
		if (id == 0) {
			showLoadFailed();
		} else if (id == 2) {
			Toast.makeText(this, getString(R.string.publish_comment_fail),
					Toast.LENGTH_SHORT).show();
		} else if (id == 3) {
			likeListener.updateLikeState(false);
		}
	}

	@Override
	public void onTaskRunSuccessful(int id, BaseNetEngine result) {

		if (id == 0) {
			CommentsResultData commentsData = (CommentsResultData) result
					.getResultData();
			if (commentsData != null && commentsData.getErrorCode() == 0) {
				showContent();
				comments = commentsData.getFatherComments();
				// A successful response that carries no father comments is still shown as a load
				// failure.
				if (comments == null || comments.size() < 1) {
					showLoadFailed();
				} else {
					showComments(comments);
				}
			} else {
				showLoadFailed();
			}

		} else if (id == 2) {
			PublishCommentResultData commentsData = (PublishCommentResultData) result
					.getResultData();
			if (commentsData != null && commentsData.getErrorCode() == 0) {
				// The new reply is added locally before the box is cleared, because addSubComment
				// reads its content from commentEdit.
				addSubComment(commentsData.getFirstFatherCommentId(), commentsData.getCommentId());
				commentEdit.setText("");
				Toast.makeText(this,
						getString(R.string.publish_comment_successful),
						Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(this, "z4_2_5_3_4_5_1", fatherCommentId);
			}
		} else if (id == 3) {
			PublishChildCommentResultData childResultData = (PublishChildCommentResultData) result
					.getResultData();
			// Any non-zero error code reverts the like state through the listener.
			if (childResultData.getErrorCode() == 0) {
				likeListener.updateLikeState(true);
			} else {
				likeListener.updateLikeState(false);
			}
		}
	}

	/**
	 * commentId is the father comment id taken from the server response, and sucId is the new
	 * reply's id. Example: if comments[1] has that id, commentViews.get(1) gets a new floor built
	 * from the current edit text, the logged-in nickname and replyName. With no match, nothing is
	 * added.
	 */
	private void addSubComment(String commentId, String sucId) {
		UserInfo user = UserInfo.getUserInfo(this);
		nickName = user.getNickName();
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getCommentId().equals(commentId)) {
				CommentView commentView = commentViews.get(i);
				SubCommontsModel model = new SubCommontsModel();
				model.setContent(commentEdit.getEditableText().toString());
				model.setLike(false);
				// The time is a fixed just-now label, because no server time is available for the
				// new reply here.
				model.setTime("刚刚");
				model.setBeReplyName(replyName);
				model.setLikeNum("0");
				model.setCommentId(sucId);
				model.setFatherInfoId(commentId);
				model.setName(nickName);
				model.setBeReplyName(replyName);
				commentView.getFloorView().addSubFloorView(model);
				commentView.showFloorView();
				// Clearing replyName means the next reply targets the father comment unless a
				// sub-comment is tapped again.
				replyName = "";
			}
		}
	}

	/**
	 * Opens the panel and keyboard and records the target. Nothing is sent until the send button
	 * is pressed or a login returns.
	 */
	private void startReply(final String commentId) {
		showReplyPanel();
		showKeyboard();
		commentEdit.setHint(getString(R.string.reply_hint1));
		fatherCommentId = commentId;
	}

	private void showKeyboard() {
		// The edit box is made focusable and focused before showSoftInput is asked to open the
		// keyboard for it.
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) commentEdit
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentEdit, 0);
	}

	@Override
	public void likeClick(String commentId, int like,
			IUpdateLikeState likeListener) {
		this.likeListener = likeListener;
		// A different analytics event is logged for like == 1 than for any other value; the same
		// value is then submitted.
		if (like == 1) {
			MobclickAgent.onEvent(this, "z4_2_5_3_4_2");
		} else {
			MobclickAgent.onEvent(this, "z4_2_5_3_4_3");
		}
		submitLike(commentId, like);
	}

	@Override
	public void likeClickNew(String commentId, int like) {
	}

	private void submitLike(String commentId, int isLike) {
		UserLikeRequest userLikeRequest = new UserLikeRequest(commentId, isLike);
		// Task id 3 routes the result to likeListener in the callbacks.
		likeTask = new NetTask(OriginThreadsActivity.this, userLikeRequest, 3);
		likeTask.setCallback(OriginThreadsActivity.this);
		new Thread(likeTask).start();
	}

	@Override
	public void onCommentViewClick(String commentId) {
		MobclickAgent.onEvent(this, "z4_2_5_3_4_4");

		startReply(commentId);
	}

	@Override
	public void onSubCommentClick(String fatherId, String tobeReplyNickName,
			String commentId) {

		MobclickAgent.onEvent(this, "z4_2_5_3_4_5");
		// replyName is set first. The hint written by startReply is replaced last with one that
		// names the user being answered, while the reply itself still targets fatherId.
		replyName = tobeReplyNickName;
		onCommentViewClick(fatherId);
		startReply(fatherId);
		commentEdit.setHint(getString(R.string.reply_text, replyName));
	}

	private void submitChildComment(String content) {
		// Replies always target fatherCommentId on the server. A reply to a sub-comment differs
		// only by replyName in the local model.
		InformationReplyRequest replyRequest = new InformationReplyRequest(
				fatherCommentId, content, "info_child_comment");
		// Task id 2 marks a published reply in the callbacks.
		childCommentTask = new NetTask(this, replyRequest, 2);
		childCommentTask.setCallback(this);
		new Thread(childCommentTask).start();
	}

	private void hideSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				commentEdit.getApplicationWindowToken(), 0);
	}

	private void hideReplyPanel() {

		// The panel and the cover hide 100 ms after the call, not at once.
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				editLayout.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			}
		}, 100);

	}

	private void showReplyPanel() {
		editLayout.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sending hides the panel at once but leaves the text in the box. The text is cleared only
	 * when task 2 succeeds, so a failed send keeps it.
	 */
	private void sendComment() {
		submitChildComment(commentEdit.getEditableText().toString());
		hideSoftInput();
		hideReplyPanel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 102 from goToLogin, returning RESULT_OK, triggers a send. It uses the text
		// and fatherCommentId kept from before the login.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			sendComment();
		}
	}

	private void goToLogin() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.putExtra("forward", 1);
		startActivityForResult(intent, 102);
	}
}
