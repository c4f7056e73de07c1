/*
 * Shows a captcha image with a text field for the user's answer, a title and two configurable
 * buttons. The image can be given directly or fetched from a URL on a new thread, whose result is
 * posted back through a handler bound to the main looper, so the views are touched only there.
 * Callers chain the setters, read the typed text with getInputWords, and supply the button
 * listeners, since this code attaches none of its own.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CaptchaDialog extends Dialog {

	private ImageView mCaptchaImageView = null;
	private EditText mEditTextView = null;
	private Button mLeftBtn = null;
	private Button mRightBtn = null;
	private TextView mTitleTv = null;
	private TextView mImageTip = null;

	private Handler mHandler;

	public CaptchaDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.captcha_code_dialog);
		initViews();
		// Built on the context's main looper, so posted CaptchaRunnables run on the UI thread
		// whichever thread posts them.
		mHandler = new Handler(context.getMainLooper());
	}

	// decode the image from the stream
	private Bitmap decodeCache(InputStream s) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap bmp = null;
		try {
			// Decode failures and out-of-memory errors are caught and give null, which
			// setCaptchaImage(Bitmap) ignores.
			bmp = BitmapFactory.decodeStream(s, null, o);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bmp;
	}

	// get the image from the url link
	private Bitmap getBitmapFromNet(String url) {
		Bitmap bitmap = null;
		if (url == null)
			return bitmap;
		try {
			URL u = new URL(url);
			HttpURLConnection hc = null;
			// On a CMWAP network the connection comes from NetworkUtils instead of the URL; either
			// way a 30 000 ms connect and read timeout applies and redirects are followed, and any
			// failure is printed and yields null.
			if (NetworkUtils.isCmwap(getContext())) {
				hc = NetworkUtils.openCmwapConnection(url);
			} else {
				hc = (HttpURLConnection) u.openConnection();
			}
			hc.setConnectTimeout(30 * 1000);
			hc.setReadTimeout(30 * 1000);
			hc.setInstanceFollowRedirects(true);
			NetworkUtils.addCommonHeaders(hc);
			InputStream in = hc.getInputStream();
			bitmap = decodeCache(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.title_text);

		mCaptchaImageView = (ImageView) findViewById(R.id.captcha_image);
		mEditTextView = (EditText) findViewById(R.id.captcha_edit);
		mImageTip = (TextView) findViewById(R.id.captcha_dialog_tip);

		mLeftBtn = (Button) findViewById(R.id.captcha_dialog_left_btn);
		mRightBtn = (Button) findViewById(R.id.captcha_dialog_right_btn);
	}

	// 禁用上下左右和确定键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public String getInputWords() {
		// get the words that user have input
		return mEditTextView.getText().toString();
	}

	public CaptchaDialog setCaptchaImage(Bitmap bitmap) {
		if (bitmap != null) {
			int w = bitmap.getWidth();
			// Bitmaps wider than 100 pixels get a fixed view height of 140 dp converted to pixels,
			// while narrower ones keep the layout's height; the tip is hidden only once a non-null
			// bitmap is shown, so a failed download leaves it visible.
			if (w > 100) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCaptchaImageView
						.getLayoutParams();
				params.height = DensityUtil.dip2px(getContext(), 140.0F);
				mCaptchaImageView.setLayoutParams(params);
			}
			mCaptchaImageView.setImageBitmap(bitmap);
			if (mImageTip != null) {
				mImageTip.setVisibility(View.GONE);
			}
		}
		return this;
	}

	/**
	 * Static and holding the dialog and bitmap explicitly, so the handler can apply a bitmap
	 * fetched off the UI thread.
	 */
	private static class CaptchaRunnable implements Runnable {

		private CaptchaDialog mDlg;
		private Bitmap mBitmap;

		public CaptchaRunnable(CaptchaDialog dlg, Bitmap bitmap) {
			mDlg = dlg;
			mBitmap = bitmap;
		}

		@Override
		public void run() {
			mDlg.setCaptchaImage(mBitmap);
		}
	}

	public CaptchaDialog setCaptchaImage(String url) {
		// Returns at once; the image appears later, when the posted runnable runs, and a null
		// bitmap from a failed fetch changes nothing.
		new Thread() {
			public void run() {
				Bitmap bitmap = getBitmapFromNet(url);
				mHandler.post(new CaptchaRunnable(CaptchaDialog.this, bitmap));
			}
		}.start();
		return this;
	}

	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
	}

	public CaptchaDialog showLeftButton(String text, View.OnClickListener l) {
		// A null or empty text keeps the button's current label, and a null listener keeps its
		// current one.
		if (text != null && !"".equals(text)) {
			mLeftBtn.setText(text);
		}

		if (l != null) {
			mLeftBtn.setOnClickListener(l);
		}
		return CaptchaDialog.this;
	}

	public CaptchaDialog showRightButton(String text, View.OnClickListener l) {
		if (text != null && !"".equals(text)) {
			mRightBtn.setText(text);
		}

		if (l != null) {
			mRightBtn.setOnClickListener(l);
		}
		return CaptchaDialog.this;
	}
}
