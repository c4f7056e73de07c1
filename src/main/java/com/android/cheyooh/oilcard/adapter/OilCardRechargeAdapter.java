/*
 * Shows oil-card top-up denominations as tiles with a face value, an optional discount label, and
 * enabled and selected states copied from each model onto the frame and value views. A discount is
 * a fraction of the price, shown multiplied by ten with trailing zeros and a trailing dot removed.
 */
package com.android.cheyooh.oilcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.math.BigDecimal;

/**
 * 加油卡充值面额Adapter
 * 
 */
public class OilCardRechargeAdapter extends BaseListAdapter<OilCardRechargeValueModels> {

    public OilCardRechargeAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeValueHolder holder;
        if (convertView == null) {
            holder = new RechargeValueHolder();
            convertView = getInflater().inflate(R.layout.oil_card_recharge_values_item, null);
            holder.frame = convertView.findViewById(R.id.frame);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(holder);
        } else {
            holder = (RechargeValueHolder) convertView.getTag();
        }
        
        OilCardRechargeValueModels valueModel = mList.get(position);
        String value = valueModel.getCardValue();
        String valueText = mContext.getResources().getString(R.string.oil_card_recharge_value, value);
        holder.value.setText(valueText);
        float discount = valueModel.getDiscount();
        // Exact float comparison: only a discount of exactly 1 means no discount and hides the
        // label.
        if (discount != 1) {
            String discountText = mContext.getResources().getString(R.string.oil_card_recharge_discount, formatDiscount(discount));
            holder.discount.setText(discountText);
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }
        // State is set on both the frame and the value text, so selectors on both views change
        // together.
        if (valueModel.isEnabled()) {
            holder.frame.setEnabled(true);
            holder.value.setEnabled(true);
        } else {
            holder.frame.setEnabled(false);
            holder.value.setEnabled(false);
        }
        if (valueModel.isSelected()) {
            holder.frame.setSelected(true);
            holder.value.setSelected(true);
        } else {
            holder.frame.setSelected(false);
            holder.value.setSelected(false);
        }
        return convertView;
    }
    
    /**
     * Example: 0.95f is stored as about 0.9499999881, times ten is 9.499999881, rounding half-up
     * to two places gives "9.50", and stripping gives "9.5". 0.8f gives "8.00", then "8.0", then
     * "8".
     */
    private String formatDiscount(float discount) {
        BigDecimal b = new BigDecimal(discount).multiply(new BigDecimal(10));
        String bStr = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        if (bStr != null && (bStr.endsWith("0") || bStr.endsWith("."))) {
            bStr = bStr.substring(0, bStr.length() - 1);
        }
        return trimTrailingZeros(bStr);
    }
    
    /**
     * Recursively drops the last character while it is '0' or '.', and stops at the first other
     * character.
     */
    private String trimTrailingZeros(String f) {
        if (f.endsWith("0") || f.endsWith(".")) {
            f = f.substring(0, f.length() - 1);
            return trimTrailingZeros(f);
        } else {
            return f;
        }
    }
    
    private class RechargeValueHolder {
        View frame;
        TextView value;
        TextView discount;
    }
}
