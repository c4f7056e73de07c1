/*
 * Lists a user's cars with the plate number, fine, penalty points and violation count. setList
 * measures every plate at 21sp and keeps the widest in itemWidth. getView then gives every plate
 * label that same width plus fixed padding, so the labels line up down the list. setList has to
 * run before rows are drawn, or itemWidth is still 0.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.DensityUtil;

import java.util.List;

public class CarViolationAdapter extends BaseListAdapter<UserCarInfo> {

    public CarViolationAdapter(Context context) {
        super(context);
    }
    
    private float itemWidth;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        CarViolationHolder holder;
        if (convertView ==  null) {
            holder = new CarViolationHolder();
            convertView = getInflater().inflate(R.layout.home_fragment_violate_list_item, null);
            holder.plateText = (TextView)convertView.findViewById(R.id.car_man_item_lpn);
            holder.penaltyText = (TextView)convertView.findViewById(R.id.car_man_item_penalty);
            holder.scoreText = (TextView)convertView.findViewById(R.id.car_man_item_score);
            holder.illegalText = (TextView)convertView.findViewById(R.id.car_man_item_wz);
            convertView.setTag(holder);
        } else {
            holder = (CarViolationHolder)convertView.getTag();
        }
        
        UserCarInfo car = mList.get(position);
        
        /**
         * plateText宽度有车牌的长度决定，最长的车牌长度就是宽度
         */
        ViewGroup.LayoutParams params = holder.plateText.getLayoutParams();
        // Adds 25dp to the widest measured plate. With the 7dp padding set on each side below, the
        // text area ends up 11dp wider than that plate.
        params.width = (int) itemWidth+DensityUtil.dip2px(mContext, 25.0F);
        holder.plateText.setLayoutParams(params);
        holder.plateText.setPadding(DensityUtil.dip2px(mContext, 7.0F), 0, DensityUtil.dip2px(mContext, 7.0F), 0);
        
        String plate = car.getLpn();
        // Inserts a dot after the first two characters, so a plate such as AB1234 shows as
        // AB•1234. Plates of two characters or fewer are shown as given.
        if(plate.length()>2){
        	plate = plate.substring(0, 2)+"•"+plate.substring(2);
        }
        holder.plateText.setText(plate);
        // An empty fine, points or count string is shown as zero followed by its unit suffix, and
        // any other value gets the same suffix appended.
        holder.penaltyText.setText(car.getFine().equals("") ? "0元" : car.getFine() + "元");
        holder.scoreText.setText(car.getPoints().equals("") ? "0分" : car.getPoints() + "分");
        holder.illegalText.setText(car.getIllegalCount().equals("") ? "0条" : car.getIllegalCount() + "条");
        return convertView;
    }
    
    private static class CarViolationHolder {
        TextView plateText;
        TextView penaltyText;
        TextView scoreText;
        TextView illegalText;
    }

	@Override
	public void setList(List<UserCarInfo> list) {
		super.setList(list);
		if(list!=null){
			Paint mP = new Paint();
			// A fresh Paint at 21sp measures each plate. A null list skips the measuring and
			// leaves itemWidth at its previous value.
			mP.setTextSize(DensityUtil.sp2px(mContext, 21.0F));
			float maxWidth = 0.0F;
			for(UserCarInfo u : list){
				String plate = u.getLpn();
				float w = mP.measureText(plate);
				if(w>maxWidth){
					maxWidth = w;
				}
			}
			itemWidth = maxWidth;
		}
	}
    
}
