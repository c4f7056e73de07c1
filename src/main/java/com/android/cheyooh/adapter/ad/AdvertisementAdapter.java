/*
 * Binds AdvertisementModel entries from the list held by BaseListAdapter into grid cells of an
 * image and a title, loading the picture through Universal Image Loader. The cell layout depends
 * on the list size: exactly two ads use the landscape item layout, and any other count uses the
 * normal one.
 */
package com.android.cheyooh.adapter.ad;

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
 * 广告列表适配器
 */
public class
        AdvertisementAdapter extends BaseListAdapter<AdvertisementModel> {
public boolean clickable = false;

    public AdvertisementAdapter(Context context,List<AdvertisementModel> list) {
        super(context,list);
    }


    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of reaching the superclass.
        if(position < mList.size() && position >= 0){
        return super.getItem(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertisementModel adModel = null;
        // A position at or past the list end binds an empty model, which leaves the title empty.
        if(position < mList.size()){
            adModel = mList.get(position);
        }else{
            adModel = new AdvertisementModel();
        }
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // The layout is chosen once, when the cell is first inflated.
            if(mList.size() ==2){
                convertView = getInflater().inflate(R.layout.item_adgrid_land, null);
            }else{
                convertView = getInflater().inflate(R.layout.item_adgrid, null);
            }

            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_image);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.item_name);
            // The holder is stored under the item_adgrid layout id as key for either layout, so
            // the lookup below uses the same key.
            convertView.setTag(R.layout.item_adgrid,viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag(R.layout.item_adgrid);
        }

        //显示图片
        if(!TextUtils.isEmpty(adModel.getPicUrl())){
            ImageLoader.getInstance().displayImage(adModel.getPicUrl(), viewHolder.imageView);
        }

        // An empty title clears the text, so a recycled cell does not keep the previous ad's
        // title.
        if(!TextUtils.isEmpty(adModel.getTitle())){
          viewHolder.nameView.setText(adModel.getTitle());
            viewHolder.nameView.setText(adModel.getTitle());
        }else{
            viewHolder.nameView.setText("");
        }

        return convertView;
    }

    /**
     * Cache of the children views for a list item.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameView;
    }

}
