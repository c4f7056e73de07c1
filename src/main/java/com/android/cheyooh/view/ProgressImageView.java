/*
 * Draws a progress image by painting a bottom bitmap and then a top bitmap clipped to a band that
 * rises from the bottom edge as progress goes from 0 to 100. An error mode replaces both with a
 * single error bitmap. The bitmaps are decoded once and shared through LruBitmapCache by resource
 * id. setProgress and showError change the state and call invalidate, and onDraw renders whichever
 * mode is active.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.util.LruBitmapCache;

public class ProgressImageView extends View {

	/**
	 * Taken from LruBitmapCache when present, so other views may hold the same Bitmap objects.
	 */
	private Bitmap mBottomBitmap,//底部
					mTopBitmap,//上部
					mErrorBitmap;//错误图片
	/**
	 * Size of the bitmap drawn most recently: set from the bottom bitmap in init and reset in
	 * onDraw for the active mode.
	 */
	private int mWidth = 0,
				mHeight = 0;
	private Paint mPaint = null;
	private Path mPath = null;
	private PaintFlagsDrawFilter mDrawFilter = null;
	private int mProgress = 0;
	/**
	 * When true, onDraw draws only the error bitmap and ignores mProgress.
	 */
	private boolean mShowError = false;

	public ProgressImageView(Context context) {
		super(context);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mBottomBitmap = LruBitmapCache.getInstance(getContext()).getBitmap(R.drawable.progress_view_bottom);
		if(mBottomBitmap == null) {
			mBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_bottom);
			LruBitmapCache.getInstance(getContext()).putBitmap(R.drawable.progress_view_bottom, mBottomBitmap);
		}
		mTopBitmap = LruBitmapCache.getInstance(getContext()).getBitmap(R.drawable.progress_view_top);
		if(mTopBitmap == null) {
			mTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_top);
			LruBitmapCache.getInstance(getContext()).putBitmap(R.drawable.progress_view_top, mTopBitmap);
		}
		mErrorBitmap = LruBitmapCache.getInstance(getContext()).getBitmap(R.drawable.progress_view_error);
		if(mErrorBitmap == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// RGB_565 keeps no alpha channel and uses two bytes per pixel instead of the four of
			// ARGB_8888.
			mErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_error,opt);
			LruBitmapCache.getInstance(getContext()).putBitmap(R.drawable.progress_view_error, mErrorBitmap);
		}
		mWidth = mBottomBitmap.getWidth();
		mHeight = mBottomBitmap.getHeight();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPath = new Path();
		// Once set on a canvas, adds anti-aliasing and bitmap filtering to every draw on it,
		// including the scaled bitmap draws below.
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	}

	private void setClipPath() {
		// The fill height is the progress share of the bitmap height; e.g. progress 50 with height
		// 80 gives offset 40, so the path covers rows 40 to 80.
		int offset = (int) (((float)mProgress / 100f) * (float)mHeight);
		mPath.reset();
		mPath.moveTo(0, mHeight);
		mPath.lineTo(mWidth, mHeight);
		mPath.lineTo(mWidth, mHeight - offset);
		mPath.lineTo(0, mHeight - offset);
		mPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = null;
		if(mShowError) {
			mWidth = mErrorBitmap.getWidth();
			mHeight = mErrorBitmap.getHeight();
			rect = new Rect(0, 0, mWidth, mHeight);
			canvas.setDrawFilter(mDrawFilter);
			canvas.clipRect(0, 0, mWidth, mHeight);
			canvas.drawBitmap(mErrorBitmap, null, rect, mPaint);
		} else {
			mWidth = mBottomBitmap.getWidth();
			mHeight = mBottomBitmap.getHeight();
			rect = new Rect(0, 0, mWidth, mHeight);
			canvas.setDrawFilter(mDrawFilter);
			canvas.clipRect(0, 0, mWidth, mHeight);
			canvas.drawBitmap(mBottomBitmap, null, rect, mPaint);
			// Saves the canvas so the clip set below is undone by restore() and does not affect
			// later drawing.
			canvas.save();
			setClipPath();
			try {
				canvas.clipPath(mPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Drawn into the same rectangle as the bottom bitmap, but only the clipped band shows,
			// so the top image fills upward from the bottom.
			canvas.drawBitmap(mTopBitmap, null, rect, mPaint);
			canvas.restore();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the default measurement until a bitmap size is known, then replaces it with a
		// square whose side is mWidth.
		if (mWidth != 0 && mHeight != 0) {
			setMeasuredDimension(mWidth, mWidth);
		}
	}
	
	/**
	 * 设置进度, 范围0-100
	 * @param progress
	 */
	public void setProgress(int progress) {
		mShowError = false;
		// Values below 0 become 0 and values above 100 become 100; any call also leaves error
		// mode.
		if(progress < 0) {
			progress = 0;
		} else if(progress > 100) {
			progress = 100;
		}
		mProgress = progress;
		invalidate();
	}
	
	/**
	 * 设置是否显示错误图片
	 * @param show true 是, false 否
	 */
	public void showError(boolean show) {
		// A later setProgress call sets this back to false.
		mShowError = show;
		invalidate();
	}
}
