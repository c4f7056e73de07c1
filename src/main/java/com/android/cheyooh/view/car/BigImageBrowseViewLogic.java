/*
 * Wraps one inflated big-image page. The layout's gesture image view and progress view are looked
 * up once at construction, and the image is fetched through Universal Image Loader only when
 * loadAndShowImage is first called. The loading callbacks switch between the progress view and the
 * image and report percentage progress. On failure they turn the progress view into a tap-to-retry
 * target, and each successful load writes the bitmap to the cache directory on a separate thread.
 * Drag queries and the drag and click listeners are passed straight through to the gesture image
 * view.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.view.ProgressImageView;
import com.android.cheyooh.view.scaleimageview.DragToBoundaryListener;
import com.android.cheyooh.view.scaleimageview.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BigImageBrowseViewLogic {
	private GestureImageView mImageView;
	private ProgressImageView mProgressImageView;
	private View mView;
	/**
	 * Set true as soon as a load is requested for a non-empty URL, not when it succeeds. Later
	 * loadAndShowImage calls therefore never request again, and after a failure only the retry tap
	 * loads. With an empty URL it stays false, so each call checks again.
	 */
	private boolean mIsLoaded = false;
	private String mBigImageUrl;
	
	public BigImageBrowseViewLogic(Context context,String bigImageUrl) {
		mBigImageUrl = bigImageUrl;
		init(context);
	}
	
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.big_image_browse_layout, null);
		mImageView = (GestureImageView)mView.findViewById(R.id.big_image_browse_gestureimageview);
		mProgressImageView = (ProgressImageView)mView.findViewById(R.id.big_image_browse_progress_view);
	}
	
	private void reloadImageView() {
		if (!TextUtils.isEmpty(mBigImageUrl)) {
			// The rectangle drawable is passed to the display options factory. The two listener
			// instances drive the progress view and the switch to the image for this request.
			ImageLoader.getInstance().displayImage(mBigImageUrl, mImageView, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small), new ImageLoadingListener(), new ImageProgressListener());
			mIsLoaded = true;
		}
	}
	
	public String getBigImageUrl() {
		return mBigImageUrl;
	}
	
	public View getView() {
		return mView;
	}
	
	public boolean isCanDragX() {
		return mImageView.isCanDragX();
	}
	
	public boolean isCanDragY() {
		return mImageView.isCanDragY();
	}
	
	public void loadAndShowImage() {
		if (!mIsLoaded) {
			reloadImageView();
		}
	}
	
	public void setDragToBoundaryListener(DragToBoundaryListener listener) {
		mImageView.setDragToBoundaryListener(listener);
	}
	
	public void setGestureImageViewClickListener(View.OnClickListener listener) {
		mImageView.setOnClickListener(listener);
	}
	
	private class ImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Saving runs on its own thread so PNG encoding and file writes stay off the
			// callback's thread. The views are switched right away without waiting for the save.
			new Thread(new SaveBitmap(loadedImage)).start();
			
			mProgressImageView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			mProgressImageView.showError(true);
		    // The progress view stays visible with its error state. Tapping it starts the same
		    // request again with fresh listeners.
		    mProgressImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The handler removes itself before loading, so extra taps during the retry
					// start no more requests. If the retry fails too, onLoadingFailed installs a
					// new handler.
					mProgressImageView.setOnClickListener(null);
					mProgressImageView.showError(false);
					ImageLoader.getInstance().displayImage(mBigImageUrl, mImageView, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small), new ImageLoadingListener(), new ImageProgressListener());
				}
			});
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mProgressImageView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}
		
	}
	
	private class ImageProgressListener implements ImageLoadingProgressListener {
		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			// Converts bytes so far into a whole percent, for example 512 of 2048 gives 0.25 * 100
			// = 25.
			mProgressImageView.setProgress((int)(((float)current / (float)total) * 100));
		}
	}
	
	// Writes the loaded bitmap as PNG into the cache directory, named by the URL's hash code.
	class SaveBitmap implements Runnable {
		Bitmap bitmap = null;
		public SaveBitmap(Bitmap bmp) {
			bitmap = bmp;
		}

		@Override
		public void run() {
			File dir = new File(StoragePaths.cacheDir);
			if(!dir.exists()){
				// mkdir creates only the last path level, so this relies on the parent of cacheDir
				// already existing.
				dir.mkdir();
			}

			// The file name is the URL's hashCode in decimal, so reloading the same URL maps to
			// the same file. Any old copy is deleted before it is rewritten.
			File bmpFile = new File(StoragePaths.cacheDir + File.separator + mBigImageUrl.hashCode());
			if (bmpFile.exists()) {
				bmpFile.delete();
			}
			BufferedOutputStream bos = null; 
			try {
				bos = new BufferedOutputStream(new FileOutputStream(bmpFile));
				// Only FileNotFoundException is caught here. The finally block flushes and closes
				// the stream whenever it was opened.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(bos != null){
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
}
