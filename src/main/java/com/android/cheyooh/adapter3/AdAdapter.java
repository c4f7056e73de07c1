/*
 * Binds advertisement models to grid cells from R.layout.item_grid_ads. Each cell shows the ad's
 * picture through the Universal Image Loader singleton and its title, and its background depends
 * on whether the ad carries a link URL. getView reads mList directly and falls back to a default
 * model for positions past the list.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告的适配器
 *
 */
public class AdAdapter extends BaseListAdapter<AdvertisementModel> {

    public AdAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getCount() {
        return super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        // Only positions inside mList reach the base lookup; negative or too-large positions
        // return null instead of throwing.
        if(position < mList.size() && position >= 0){
            return super.getItem(position);
        }
        return null;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;

        AdvertisementModel ad = null;
        // A position at or beyond mList.size() is bound from a new default AdvertisementModel
        // rather than indexing past the list.
        if(position < mList.size()){
            ad = mList.get(position);
        }else{
            ad = new AdvertisementModel();
        }

        if (convertView == null) {
            holder = new AdViewHolder();
            convertView = getInflater().inflate(R.layout.item_grid_ads, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_ad_icon);
            holder.redPointView = (ImageView) convertView
                    .findViewById(R.id.iv_red_point);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_ad_title);
            // The holder is stored as a keyed tag under the layout id, and the recycle branch
            // reads it back with that same key.
            convertView.setTag(R.layout.item_grid_ads, holder);
        } else {
            holder = (AdViewHolder) convertView
                    .getTag(R.layout.item_grid_ads);
        }
        
        if(!TextUtils.isEmpty(ad.getPicUrl())){
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ad.getPicUrl(), holder.imageView);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so cells without a picture keep
            // the same layout.
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        
        if(!TextUtils.isEmpty(ad.getTitle())){
            holder.titleView.setText(ad.getTitle());
        }else{
            // Clearing the text stops a recycled cell from showing the previous ad's title.
            holder.titleView.setText("");
        }
        
        // Both branches set a background, so a recycled cell never keeps the one chosen for the
        // previous ad.
        if(TextUtils.isEmpty(ad.getLinkUrl())){
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mall_white_gray_pressed));
        }
        return convertView;
    }

    class AdViewHolder {
        /* 小红点 */
        ImageView redPointView;
        /* ad图标 */
        ImageView imageView;
        /* ad标题 */
        TextView titleView;
    }

}
