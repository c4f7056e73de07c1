/*
 * Provides a full-size wait panel with three states: loading, load failed with a retry button, and
 * network error. Tapping the retry image switches to the loading state at once. Two seconds later
 * it calls the registered OnLoadingDataListener. The caller must then switch to one of the other
 * states when the reload finishes.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;

public class LoadingDataView extends LinearLayout {
	public interface OnLoadingDataListener {
		void onReload(View view);
	}

	private OnLoadingDataListener click;
	private ImageView imageView;
	private View mView;
	private ProgressBar progress;
	private TextView textView;

	/**
	 * This Handler is static, so every instance shares it. It is bound to the Looper of the thread
	 * that first loads the class, and each posted Runnable keeps the tapped view reachable until
	 * it runs.
	 */
	private static Handler mHandler = new Handler();

	public LoadingDataView(Context context) {
		super(context);
		init();
	}

	public LoadingDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_wait_view, null);
		progress = (ProgressBar) mView
				.findViewById(R.id.wait_view_layout_progress_bar);
		textView = (TextView) mView
				.findViewById(R.id.wait_view_layout_textview);
		imageView = (ImageView) mView
				.findViewById(R.id.wait_view_layout_button);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showLoading();
				// The listener field is read when the Runnable runs, 2000 ms after the tap. A
				// listener set during the delay is therefore used, and a null one means the reload
				// does nothing.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (click != null) {
							click.onReload(v);
						}
					}
				}, 2000);
			}
		});
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setRelaodClick(OnLoadingDataListener click) {
		this.click = click;
	}

	/**
	 * Only the retry button is made clickable again; the progress bar is hidden.
	 */
	public void showLoadError() {
		progress.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.loading_failed_retry);
		imageView.setVisibility(View.VISIBLE);
		// The retry button gets its clickable flag back after showLoading cleared it.
		imageView.setClickable(true);
		imageView.setBackgroundResource(R.drawable.wait_view_retry);
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		mView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.ptrl_loading_please_wait);
		imageView.setVisibility(View.GONE);
		// The button stays non-clickable until showLoadError runs again, so repeated taps cannot
		// queue more delayed reloads.
		imageView.setClickable(false);
	}

	/**
	 * The retry image is hidden and no retry text is set, so this state offers no way to reload
	 * from the panel. The panel's own visibility is left unchanged.
	 */
	public void showNetError() {
		progress.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.net_err_load_failed);
	}

}
