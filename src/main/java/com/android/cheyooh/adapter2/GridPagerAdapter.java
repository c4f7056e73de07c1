/*
 * Pages through a fixed list of GridViews in a ViewPager, with each page being the GridView at the
 * same position. That GridView is also the key object that isViewFromObject compares against the
 * page view.
 */
package com.android.cheyooh.adapter2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
	
	private List<GridView> gridViews;
	
	public GridPagerAdapter(List<GridView> gridViews){
		this.gridViews = gridViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		try{
			((ViewPager)container).removeView(gridViews.get(position));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return gridViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try{
			// A view can have only one parent, so a GridView still attached elsewhere is detached
			// by clearing that parent before it is added to the pager.
			ViewGroup p = (ViewGroup) gridViews.get(position).getParent();
			if(p!=null)
				p.removeAllViews();
			((ViewPager)container).addView(gridViews.get(position), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return gridViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
