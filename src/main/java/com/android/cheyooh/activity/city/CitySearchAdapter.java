package com.android.cheyooh.activity.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

/**
 * 搜索关键字结果列表适配器。
 * 
 *
 */
public class CitySearchAdapter extends BaseListAdapter<City> {
    public CitySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySearchViewHolder holder;

        if (convertView == null) {
            holder = new CitySearchViewHolder();
            convertView = getInflater().inflate(
                    R.layout.item_city_choice_search_result_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
            holder.provinceView = (TextView) convertView.findViewById(
                    R.id.city_province);
            convertView.setTag(holder);
        } else {
            holder = (CitySearchViewHolder) convertView.getTag();
        }

        City city = mList.get(position);
        holder.nameView.setText(city.getName());
        if (TextUtils.isEmpty(city.getProvince())) {
            holder.provinceView.setVisibility(View.GONE);
        } else {
            holder.provinceView.setVisibility(View.VISIBLE);
            // The province is shown with a trailing " - " before the name. A null or empty
            // province hides the view so no stray separator appears.
            holder.provinceView.setText(city.getProvince() + " - ");
        }

        return convertView;
    }

    /**
     * 城市搜索页面列表视图容纳类。
     * 
     *
     */
    private static class CitySearchViewHolder {
        TextView nameView;

        TextView provinceView;
    }
}
