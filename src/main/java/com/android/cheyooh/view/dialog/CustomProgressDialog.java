/*
 * Shows a titled progress bar with a percentage label and an optional cancel button, and offers a
 * static helper that shows a platform ProgressDialog instead.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;

public class CustomProgressDialog extends Dialog {
	private Button mCancelBtn;
	private TextView mProgressTv;
	private ProgressBar mProgressBar;
	private TextView mTitleTv;

	public CustomProgressDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init(context);
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_layout);

		mTitleTv = (TextView) findViewById(R.id.custom_progress_title_tv);
		mProgressBar = (ProgressBar) findViewById(R.id.custom_progress_bar);
		mProgressTv = (TextView) findViewById(R.id.custom_progress_tv);
		mCancelBtn = (Button) findViewById(R.id.custom_progress_btn);

		mProgressBar.setProgress(0);
	}

	/**
	 * Independent of this class's layout: it creates, configures and shows a standard
	 * ProgressDialog and returns it so the caller can dismiss it.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public void setProgress(int value) {
		mProgressBar.setProgress(value);
		// The label is the raw value plus a percent sign, e.g. 42 gives "42%"; the value is not
		// clamped here.
		mProgressTv.setText(value + "%");
	}

	public void setTitle(int strId) {
		mTitleTv.setText(strId);
	}

	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
	}

	public void showCancelButton(View.OnClickListener l) {
		// Makes the button visible and attaches the listener; the dialog does not dismiss itself
		// on this click, so closing is left to the listener.
		mCancelBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setOnClickListener(l);
	}
}
