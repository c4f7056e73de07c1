/*
 * Feeds a ViewPager with one full-page image for each drawable resource ID in the list, and
 * reports taps on any page to one optional listener. Each page is a new ImageView that
 * instantiateItem adds to the container and destroyItem removes. Because that view is also the key
 * object, isViewFromObject compares by identity.
 */
package com.android.cheyooh.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> images;
	private OnPageClickListener listener;
	
	public GuidePagerAdapter(Context context, List<Integer> images) {
		this.images = images;
		this.context = context;
	}
	
	public void setOnPageClickListener(OnPageClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(images.get(position));
		// The listener is read at tap time, so it may be set after pages exist. The last page
		// reports true; for example, with three images that is position 2.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//对于最后一页
				if(position == getCount() - 1){
					if(listener != null){
						listener.onPageClick(true);
					}
				}else{
					if(listener != null){
						listener.onPageClick(false);
					}
				}
			}	
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface OnPageClickListener{
		/**
		 * 针对页面的点击事件
		 * 
		 * @param isLatest 是否为最后一页
		 */
		public void onPageClick(boolean isLatest);
	}
}
