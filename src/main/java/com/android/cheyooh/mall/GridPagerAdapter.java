/*
 * Splits a flat list of strings into pages of nine and shows each page in a ViewPager as a
 * three-column grid, reporting the tapped string to an optional listener. getCount derives the
 * page count from the list size. instantiateItem slices that page's strings with getPageItems and
 * hands them to a GridItemAdapter, which also picks each cell's background from its row and
 * column.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

	private OnGridItemClickListener listener;
	private List<String> items;
	private Context context;
	
	public GridPagerAdapter(Context context, List<String> items) {
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Returns a new list holding indices from page*9 up to the list end; with 20 items, page 2
	 * yields indices 18 and 19.
	 */
	private List<String> getPageItems(int page) {
		List<String> pageItems = new ArrayList<String>();
		int end = (page + 1) * 9;
		if (items.size() < (page + 1) * 9) {
			end = items.size();
		}
		for (int i = page * 9; i < end; i++) {
			pageItems.add(items.get(i));
		}
		return pageItems;
	}
	
	public void setOnItemClickListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Rounds up and returns at least 1, so an empty list still gets one empty page; 10 items give
	 * (10+8)/9 = 2.
	 */
	@Override
	public int getCount() {
		// 每页9项，向上取整
		return items.size() <= 9 ? 1 : (items.size() + 8) / 9;
	}

	@Override
	public Object instantiateItem(View view, final int position) {
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		
		final List<String> pageItems = getPageItems(position);
		if (pageItems != null) {
			GridItemAdapter adapter = new GridItemAdapter(position, pageItems);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// This position is the cell's index inside the page, not the page index,
						// which this parameter shadows.
						listener.onGridItemClick(pageItems.get(position));
					}
				}
			});
		}
		
		((ViewPager) view).addView(grid);
		return grid;
	}
	
	/**
	 * Pages copy their words when built, so every page is rebuilt once the words arrive.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private class GridItemAdapter extends BaseAdapter {
		
		List<String> items;
		
		public GridItemAdapter(int page, List<String> items) {
			this.items = items;
		}
		
		/**
		 * A cell is in the first column when (position+1)%3 is 1, as for positions 0, 3 and 6, and
		 * row counts only full rows of three. With 7 cells, row is 2, so positions 0 to 5 use the
		 * first pair of drawables and position 6 uses the second pair.
		 */
		private void setItemBackground(View view, int position) {
			int row = getCount() / 3;
			int currentRow = position / 3;
			int column = (position + 1) % 3;
			if (currentRow < row) {
				if (column == 1) {
					view.setBackgroundResource(R.drawable.mall_hot_search_item_b_selector);
				} else {
					view.setBackgroundResource(R.drawable.mall_hot_search_item_lb_selector);
				}
			} else {
				if (column == 1) {
					view.setBackgroundResource(R.drawable.mall_hot_search_grid_item_bg);
				} else {
					view.setBackgroundResource(R.drawable.mall_hot_search_item_l_selector);
				}
			}
		}
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mall_hot_search_grid_item, null);
				tv = (TextView) convertView.findViewById(R.id.mall_hot_search_item_textview);						
				// The TextView is cached with the layout ID as the tag key, so later binds skip
				// findViewById.
				convertView.setTag(R.layout.mall_hot_search_grid_item, tv);
			} else {
				tv = (TextView) convertView.getTag(R.layout.mall_hot_search_grid_item);
			}
			
			tv.setText(items.get(position));
			setItemBackground(tv, position);
			
			return convertView;
 		}
	}
	
	public interface OnGridItemClickListener {
		
		public void onGridItemClick(String item);
		
	}
}
