/*
 * Renders a news feed that mixes two kinds of row. Models of type 1 or 4 use an article layout
 * with picture, title, date and comment count, and any other type uses a single advertising image.
 * Each kind's holder is stored under a view tag keyed by its layout id. A recycled view is reused
 * only when it already carries a holder of the needed kind, and is inflated afresh otherwise.
 * Titles are grayed when ReadNewsDatabase marks the item as read.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.util.ThreadCountUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.List;

public class InformationAdapter extends BaseListAdapter<InformationModel> {

	private Context context;
	
	public InformationAdapter(Context context,List<InformationModel> list) {
		super(context,list);
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		InformationModel info = mList.get(position);
		
		if(info.getType()==1 || info.getType()==4){
			InformationItemHolder h;
			// A view built for the other row kind has no tag under this key, which forces a new
			// inflation here.
			if(convertView==null||convertView.getTag(R.layout.information_item_layout)==null){
				h = new InformationItemHolder();
				convertView = getInflater().inflate(R.layout.information_item_layout, null);
				h.icon = (ImageView)convertView.findViewById(R.id.information_item_icon_iv);
				h.titleText = (TextView)convertView.findViewById(R.id.information_item_title_tv);
				h.dateText = (TextView)convertView.findViewById(R.id.information_item_date_tv);
				h.commentsText = (TextView)convertView.findViewById(R.id.information_item_comments_tv);
				convertView.setTag(R.layout.information_item_layout, h);
			}else{
				h = (InformationItemHolder)convertView.getTag(R.layout.information_item_layout);
			}
			// Glide requests must start on the main thread. Off the main thread, or when the
			// picture URL is empty, the default picture is set directly instead.
			if(TextUtils.isEmpty(info.getPic()) || !Util.isOnMainThread()){
				h.icon.setImageResource(R.drawable.info_list_default_pic);
			}else{
				Glide.with(context).load(info.getPic()).centerCrop()
					.placeholder(R.drawable.info_list_default_pic)
					.crossFade()
					.into(h.icon);
			}
			
			// mContext comes from the superclass. When it is absent it is filled from the
			// constructor's context, so the database and resource lookups below have one.
			if(mContext == null)
				mContext = context;
			if(ReadNewsDatabase.getInstance(mContext).isRead(info.getId())){
				h.titleText.setTextColor(mContext.getResources().getColor(R.color.color_8b8b8b));
			}else{
				h.titleText.setTextColor(mContext.getResources().getColor(R.color.color_292929));
			}
			h.titleText.setText(info.getTitle());
			if(info.getType()==1){
				String date = info.getDate();
				// Drops the first five characters of the date, so a ten-character date keeps its
				// last five.
				if(date!=null)
				h.dateText.setText(date.substring(5, date.length()));
				
				String comments = info.getComments();
				// Only type 1 rows show a comment count, formatted by ThreadCountUtil. Type 4 rows
				// hide the count and show the date in full.
				if(comments!=null){
					h.commentsText.setVisibility(View.VISIBLE);
					h.commentsText.setText(ThreadCountUtil.formatThreadCount(mContext,comments));
				}
			}else if(info.getType()==4){
				h.dateText.setText(info.getDate());
				h.commentsText.setVisibility(View.GONE);
			}
			
		}else{
			AdBannerHolder h;
			if(convertView==null||convertView.getTag(R.layout.information_item_layout_advertising)==null){
				h = new AdBannerHolder();
				convertView = getInflater().inflate(R.layout.information_item_layout_advertising, null);
				h.adImage = (ImageView)convertView.findViewById(R.id.information_item_advertising);
				convertView.setTag(R.layout.information_item_layout_advertising, h);
			}else{
				h = (AdBannerHolder)convertView.getTag(R.layout.information_item_layout_advertising);
			}
			if(TextUtils.isEmpty(info.getPic()) || !Util.isOnMainThread())
				h.adImage.setImageResource(R.drawable.info_list_default_pic);
			else{
				Glide.with(context).load(info.getPic()).centerCrop()
					.placeholder(R.drawable.info_list_default_pic)
					.crossFade()
					.into(h.adImage);
			}
		}
	
		return convertView;
	}
	
	private class InformationItemHolder{
		ImageView icon;
		TextView titleText;
		TextView dateText;
		TextView commentsText;
	}
	
	private class AdBannerHolder{
		ImageView adImage;
	}
}
