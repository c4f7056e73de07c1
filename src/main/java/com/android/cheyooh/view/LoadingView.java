/*
 * Drives a wait panel that already sits inside a caller's view hierarchy; it is a plain helper,
 * not a View. The constructor looks up the panel's children by id and hides the large progress
 * bar. Each show method then sets the panel and its children for one state: loading, large
 * waiting, empty, or error with retry. Only the error state's retry tap calls the
 * IReloadDataDelegate. That tap switches to a refreshing message first, and the caller must later
 * call another show method or hideLoadingView.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.util.NetworkUtils;

/**
 * 加载view
 * 
 */
public class LoadingView {
	/**
	 * 大号的等待Progress
	 */
	private ProgressBar mLargeWaitPgb;

	/**
	 * 重新加载，刷新view
	 */
	private IReloadDataDelegate reloadDataDelegate;
	
	private ImageView imageView;

	private Context mContext;

	private View mView;

	/**
	 * 等待view
	 */
	private View mWaitView;

	/**
	 * 等待的Progress
	 */
	private ProgressBar mWaitPgb;

	/**
	 * 等待的显示文本
	 */
	private TextView mWaitTv;

	/**
	 * mView must contain every id looked up in initView. The large progress bar is used at once,
	 * so it must be found here.
	 */
	public LoadingView(Context mContext, View mView,
			IReloadDataDelegate reloadDataDelegate) {
		this.mView = mView;
		this.mContext = mContext;
		this.reloadDataDelegate = reloadDataDelegate;
		initView();
	}

	private void initView() {
		mWaitView = mView.findViewById(R.id.wait_view_layout);
		mWaitPgb = (ProgressBar) mView
				.findViewById(R.id.wait_view_layout_progress_bar);
		mWaitTv = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
		imageView = (ImageView) mView
				.findViewById(R.id.wait_view_layout_button);

		mLargeWaitPgb = (ProgressBar) mView
				.findViewById(R.id.wait_view_large_layout_progress_bar);
		mLargeWaitPgb.setVisibility(View.GONE);
	}

	public void hideLoadingView() {
		mWaitView.setVisibility(View.GONE);
	}

	/**
	 * Besides recoloring the panel, this switches to the large-progress state by hiding the small
	 * bar and the text.
	 */
	public void setBackgroundColor(int color) {
		mWaitView.setBackgroundColor(color);

		mLargeWaitPgb.setVisibility(View.VISIBLE);
		mWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.GONE);
	}

	public void showEmptyView(String message, int drawableID) {
		mWaitView.setVisibility(View.VISIBLE);
		mWaitPgb.setVisibility(View.GONE);
		mLargeWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);

		imageView.setBackgroundResource(drawableID);
		// The click listener is cleared so that an image left over from showErrorView does not
		// trigger a reload in the empty state.
		imageView.setOnClickListener(null);

		mWaitTv.setText(message);
		mWaitTv.setTextColor(mContext.getResources().getColor(R.color.text_grey));
	}

	public void showErrorView(String message, int drawableID) {
		// When no message is given, network availability picks the text. For example, offline
		// gives the net_error_retry string, and online gives loading_failed_retry.
		if (TextUtils.isEmpty(message)) {
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				message = mContext.getResources().getString(
						R.string.net_error_retry);
			} else {
				message = mContext.getResources().getString(
						R.string.loading_failed_retry);
			}
		}

		mWaitView.setVisibility(View.VISIBLE);
		mWaitTv.setVisibility(View.VISIBLE);
		mWaitTv.setText(message);
		mWaitPgb.setVisibility(View.GONE);
		mLargeWaitPgb.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);

		// Passing -1 selects the default retry drawable, and any other value is used as a drawable
		// resource id.
		if (drawableID == -1) {
			imageView.setBackgroundResource(R.drawable.wait_view_retry);
		} else {
			imageView.setBackgroundResource(drawableID);
		}

		// Each call replaces the previous listener, so only one reload is wired at a time.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWaitPgb.setVisibility(View.VISIBLE);
				mLargeWaitPgb.setVisibility(View.GONE);
				mWaitTv.setText(R.string.ptrl_refreshing_please_wait);
				mWaitView.findViewById(R.id.wait_view_layout_button)
						.setVisibility(View.GONE);
				mWaitView.setOnClickListener(null);
				// The delegate is called synchronously on the tap, so it must be non-null whenever
				// the error view is shown.
				reloadDataDelegate.reloadData();
			}
		});
		mWaitTv.setTextColor(mContext.getResources().getColor(
				R.color.color_292929));
	}

	/**
	 * The text color is left as the previous state set it, because the text is hidden here.
	 */
	public void showLargeWaitting() {
		mLargeWaitPgb.setVisibility(View.VISIBLE);

		mWaitPgb.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.GONE);
		mWaitView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	public void showLoadingView() {
		// 显示等待提示
		mWaitView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		mWaitTv.setVisibility(View.VISIBLE);
		mWaitTv.setText(R.string.loading_wait);
		mWaitPgb.setVisibility(View.VISIBLE);
		mLargeWaitPgb.setVisibility(View.GONE);
		mWaitTv.setTextColor(mContext.getResources().getColor(
				R.color.color_292929));
	}

	/**
	 * 重新刷新Data的接口
	 * 
	 */
	public interface IReloadDataDelegate {
		/**
		 * Called from the error view's retry tap, after the panel has switched to the refreshing
		 * message.
		 */
		void reloadData();
	}
}
