/*
 * Binds wallet transaction records to rows that show a type label, an amount, a time and a status
 * label. Type 1 gets the takein label and a plain amount, and every other type gets the takeout
 * label and a minus sign. The two label arrays are loaded once, when the adapter is built.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.wallet.WalletDetailModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

public class WalletDetailAdapter extends BaseListAdapter<WalletDetailModel> {

    /**
     * Only the length of typeNames is used, as the upper bound for valid types. stateNames is
     * indexed directly by status.
     */
    String[] typeNames;
    String[] stateNames;

    public WalletDetailAdapter(Context context) {
        super(context);
        loadArrays();
    }
    
    private void loadArrays() {
        typeNames = mContext.getResources().getStringArray(R.array.wallet_out_type);
        stateNames = mContext.getResources().getStringArray(R.array.wallet_out_state);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailModel item = mList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_user_wallet_detail, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.wallet_detail_type);
            holder.amountText = (TextView) convertView.findViewById(R.id.wallet_detail_amount);
            holder.timeText = (TextView) convertView.findViewById(R.id.wallet_detail_time);
            holder.stateText = (TextView) convertView.findViewById(R.id.wallet_detail_state);
            // Keyed with the row layout id, matching the getTag call in the recycled branch.
            convertView.setTag(R.layout.item_user_wallet_detail, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.item_user_wallet_detail);
        }

        // Types 1 through typeNames.length get a label, and for any other type the type text is
        // left unchanged.
        if (item.getType() >= 1 && item.getType() <= typeNames.length) {
            if(item.getType() != 1) {
                holder.typeText.setText(mContext.getResources().getString(R.string.user_wallet_takeout));
            } else {
                holder.typeText.setText(mContext.getResources().getString(R.string.user_wallet_takein));
            }
        }

        // Status 0 maps to the first entry. A status outside the array leaves the state text
        // unchanged.
        if(item.getStatus() >= 0 && item.getStatus() < stateNames.length) {
            holder.stateText.setText(stateNames[item.getStatus()]);
        }

        // The minus sign is put in front of the formatted price. For type 2 the text is "-"
        // followed by mall_price formatted with the money value.
        if(item.getType() != 1) {
            holder.amountText.setText("-" + mContext.getString(R.string.mall_price, item.getMoney()));
        } else {
            holder.amountText.setText(mContext.getString(R.string.mall_price, item.getMoney()));
        }

        // The time is shown as the model returns it, with no formatting.
        holder.timeText.setText(item.getTime());

        return convertView;
    }

    class ViewHolder {
        TextView typeText;
        TextView amountText;
        TextView timeText;
        TextView stateText;
    }
}
