/*
 * Binds City items from the inherited mList into grid cells that show only the city name, reusing
 * recycled cells through a holder kept in each view's tag.
 */
package com.android.cheyooh.activity.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

public class CityGridAdapter extends BaseListAdapter<City> {

    public CityGridAdapter(Context context) {
        super(context);
    }
    
    private static class CityViewHolder {
        TextView cityNameView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // A new cell is inflated without a parent and its TextView is cached in the tag, so
        // recycled cells skip findViewById.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = getInflater().inflate(R.layout.item_city_choice_list_grid_item, null);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        City city = mList.get(position);
        holder.cityNameView.setText(city.getName());
        return convertView;
    }

}
