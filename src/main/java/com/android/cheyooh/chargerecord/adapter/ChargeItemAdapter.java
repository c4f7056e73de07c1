/*
 * Binds charge records to a list where each entry is either a date header row (item type 0) or a
 * record row. A header row shows a date and a total. A record row shows a consumption type name, a
 * whole-number amount and an optional remark. Header rows are reported as disabled so they cannot
 * be clicked. The two view types keep header and record layouts recycled apart, so the holder cast
 * in getView always matches the recycled view.
 */
package com.android.cheyooh.chargerecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.ChargeItem;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

public class ChargeItemAdapter extends BaseListAdapter<ChargeItem> {

    /**
     * Names looked up by the value of each record's type, loaded once from a string array
     * resource.
     */
    private String[] consumptionTypes;

    public ChargeItemAdapter(Context context) {
        super(context);
        consumptionTypes = mContext.getResources().getStringArray(R.array.consumption_type);
    }

    /**
     * Returning false makes the list ask isEnabled for each position, which is what lets header
     * rows be non-clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    // item type 0 is a date header row
    @Override
    public boolean isEnabled(int position) {
        return mList.get(position).getItemType() == 0 ? false : true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Must agree with getViewTypeCount; without the split, a record layout could be recycled into
     * a header position and the holder cast in getView would fail.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeItem item = mList.get(position);
        if (item.getItemType() == 0) {
            HeaderHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                convertView = getInflater().inflate(R.layout.item_record_detail_header_layout, null);
                headerHolder.date = (TextView) convertView.findViewById(R.id.charge_header_date);
                headerHolder.amount = (TextView) convertView.findViewById(R.id.charge_header_amount);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
            headerHolder.date.setText(item.getDate());
            // The amount is cast to int, dropping the fraction, so 12.9 shows as 12.
            headerHolder.amount.setText("支： " + (int) item.getAmount());
        } else {
            RecordItemHolder holder;
            if (convertView == null) {
                holder = new RecordItemHolder();
                convertView = getInflater().inflate(R.layout.item_record_detail_layout, null);
                holder.price = (TextView) convertView.findViewById(R.id.charge_item_price);
                holder.desc = (TextView) convertView.findViewById(R.id.charge_item_desc);
                holder.type = (TextView) convertView.findViewById(R.id.charge_item_type);
                convertView.setTag(holder);
            } else {
                holder = (RecordItemHolder) convertView.getTag();
            }

            // The type's value must be a valid index into consumptionTypes; a null type shows
            // empty text.
            holder.type.setText(item.getType() == null ? "" : consumptionTypes[item.getType().getValue()]);
            holder.price.setText("" + (int) item.getAmount());

            // Visibility is set in both branches because a recycled row may still carry the
            // previous record's state.
            if (TextUtils.isEmpty(item.getRemark())) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(item.getRemark());
            }
        }


        return convertView;
    }

    private static class HeaderHolder {
        TextView date;
        TextView amount;
    }

    private static class RecordItemHolder {
        TextView type;
        TextView desc;
        TextView price;
    }
}
