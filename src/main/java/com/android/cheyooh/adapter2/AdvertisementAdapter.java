/*
 * Binds advertisement models to list rows that show a text line and an icon. getView inflates the
 * row once and caches both views in a holder stored as the view tag. It then refills them from the
 * model at the requested position each time the row is shown, using the list and inflater that
 * come from BaseListAdapter.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvertisementAdapter extends BaseListAdapter<AdvertisementModel> {

	public AdvertisementAdapter(Context context,List<AdvertisementModel> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	AdvertisementHolder holder;
        if (convertView ==  null) {
        	holder = new AdvertisementHolder();
        	convertView = getInflater().inflate(R.layout.financial_insurance_item_layout, null);
            holder.contentText = (TextView)convertView.findViewById(R.id.financial_insurance_item_content);
            holder.iconImage = (ImageView)convertView.findViewById(R.id.financial_insurance_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (AdvertisementHolder)convertView.getTag();
        }
        // Rows are filled only when the list has entries; otherwise the inflated row is returned
        // with its views untouched.
        if(mList!=null && mList.size()>0){
        	AdvertisementModel m = mList.get(position);
            holder.contentText.setText(TextUtils.isEmpty(m.getTitle())?"":m.getTitle());
            // The title color is applied only when the model supplies one, and Color.parseColor
            // expects a form such as #RRGGBB.
            if(!TextUtils.isEmpty(m.getColorTitle())){
                holder.contentText.setTextColor(Color.parseColor(m.getColorTitle()));
            }
            ImageLoader.getInstance().displayImage(m.getPicUrl(),
                    holder.iconImage,
                    ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
        }
        return convertView;
	}
	
    private static class AdvertisementHolder {
        TextView contentText;
        ImageView iconImage;
    }

}
