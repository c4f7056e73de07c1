/*
 * Shows one page per mall category in a ViewPager, each page a grid of that category's
 * subcategories with image and title, and passes the tapped subcategory to an optional listener.
 * instantiateItem inflates a GridView, gives it a SubCategoryAdapter over the category's
 * subcategory list and attaches the click handler. destroyItem removes the same view, which
 * isViewFromObject matches by identity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MallCategoryPagerAdapter extends PagerAdapter {

	private OnCategoryClickListener listener;
	
	private Context context;
	private ArrayList<MallCategoryModel> categories;

	public MallCategoryPagerAdapter(Context context, ArrayList<MallCategoryModel> categories) {
		this.context = context;
		this.categories = categories;
	}
	
	public void setOnCategoryClickListener(OnCategoryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null category list gives zero pages.
		return categories == null ? 0 : categories.size();
	}

	/**
	 * Binds one category's subcategories to grid cells; a null list counts as empty.
	 */
	class SubCategoryAdapter extends BaseAdapter{
		
		ArrayList<MallSubCategory> subCategories;

		public SubCategoryAdapter(ArrayList<MallSubCategory> subCategories) {
			this.subCategories = subCategories;
		}

		@Override
		public int getCount() {
			return subCategories == null ? 0 : subCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return subCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_category_view, null);
				holder.image = (ImageView) convertView.findViewById(R.id.item_mall_image);
				holder.title = (TextView) convertView.findViewById(R.id.item_mall_category);
				// The holder is stored with the layout ID as the tag key and is read back the same
				// way on reuse.
				convertView.setTag(R.layout.item_mall_category_view, holder);
			}else{
				holder = (ViewHolder) convertView.getTag(R.layout.item_mall_category_view);
			}
			String picUrl = subCategories.get(position).getPicUrl();
			// Images load only for a non-empty URL, while the title is set on every bind.
			if(picUrl != null && picUrl.length()>0){
				ImageLoader.getInstance().displayImage(picUrl, holder.image);
			}
			holder.title.setText(subCategories.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {

			ImageView image;
			TextView title;

		}

	}
	
	@Override
	public Object instantiateItem(View view, int position) {
		// The layout's root must be a GridView for this cast.
		GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.item_allcategory_gridview, null);
		// getSubCategoryList may return null, in which case the grid shows no cells.
		gridView.setAdapter(new SubCategoryAdapter(categories.get(position).getSubCategoryList()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// The listener is checked first so no lookup runs without one. getItemAtPosition
				// returns the SubCategoryAdapter item, the MallSubCategory at that index.
				if(listener != null){
					MallSubCategory subCat = (MallSubCategory) parent.getItemAtPosition(position);
					listener.onCategoryClick(subCat);
				}
			}
		});
		((ViewPager) view).addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface OnCategoryClickListener {
		
		public void onCategoryClick(MallSubCategory category);
		
	}
}
