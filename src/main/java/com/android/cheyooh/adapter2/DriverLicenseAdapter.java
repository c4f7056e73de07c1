/*
 * Binds driver-license models to list rows that show a masked license number and the model's
 * wzReduce value. The row's two text views are cached in a holder kept as the view tag, so
 * recycled rows skip the lookups.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;
import com.android.cheyooh.adapter.BaseListAdapter;

public class DriverLicenseAdapter extends BaseListAdapter<DriverLicenseModel> {

    public DriverLicenseAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	DriverLicenseHolder holder;
        if (convertView ==  null) {
        	holder = new DriverLicenseHolder();
            convertView = getInflater().inflate(R.layout.home_fragment_license_list_item, null);
            holder.licenseNo = (TextView)convertView.findViewById(R.id.home_fragment_license_list_item_licenseNo);
            holder.remainDays = (TextView)convertView.findViewById(R.id.home_fragment_license_list_item_remain);
            convertView.setTag(holder);
        } else {
            holder = (DriverLicenseHolder)convertView.getTag();
        }
        
        // Rows are filled only when the list has entries; an empty or null list returns the
        // inflated row unchanged.
        if(mList!=null && mList.size()>0){
        	DriverLicenseModel m = mList.get(position);
        	// The number goes through the static maskLicenseNo helper on
        	// DriverLicenseQueryActivity before it is displayed.
        	holder.licenseNo.setText(DriverLicenseQueryActivity.maskLicenseNo(m.getLicenseNo()));
        	String wzReduce = m.getWzReduce();
        	// A null wzReduce is shown as 0.
        	wzReduce = wzReduce==null?"0":wzReduce;
        	holder.remainDays.setText(wzReduce);
        }
        return convertView;
    }
    
    private static class DriverLicenseHolder {
        TextView licenseNo;
        TextView remainDays;
    }

}
