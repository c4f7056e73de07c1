/*
 * Shows a checkable list of refund causes and records which rows are checked in one list shared by
 * all rows. The list holds position strings, not cause texts. getSelectedCount and getSelectedText
 * both read that list, so callers get positions in the order they were checked.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefundCauseAdapter extends BaseListAdapter<String> {

    /**
     * Holds position strings such as "0" or "3". A position is added when its box is checked and
     * removed when it is unchecked.
     */
    private List<String> selectedCauses = new ArrayList<String>();

    public RefundCauseAdapter(Context context) {
        super(context);
    }

    public int getSelectedCount() {
        return selectedCauses.size();
    }

    /**
     * Joins the stored positions with commas and no trailing comma. Checking row 2 and then row 0
     * gives "2,0", and with nothing checked the result is the empty string.
     */
    public String getSelectedText() {
        String result = "";

        for (int i = 0; i < selectedCauses.size(); i++) {

            if (i == selectedCauses.size() - 1) {
                result += selectedCauses.get(i);
            } else {
                result += selectedCauses.get(i) + ",";
            }
        }

        return result;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.user_order_refund_cause_item, null);
            holder.causeText = (TextView) convertView
                    .findViewById(R.id.user_order_refund_cause_item_causeText);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.user_order_refund_cause_item_box);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null or empty list the row is returned without binding.
        if (mList != null && mList.size() > 0) {

            String item = mList.get(position);
            holder.causeText.setText(item);

            // The old listener is detached before the checked state is restored. Otherwise
            // setChecked on a recycled row would fire the listener bound for the row's previous
            // position and add or remove that position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedCauses.contains(position + ""));

            // Selected causes are kept as their positions in the list
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The id string is compared by equals, so remove drops the matching position
                    // string.
                    String id = position + "";
                    if (isChecked) {
                        selectedCauses.add(id);
                    } else {
                        selectedCauses.remove(id);
                    }
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView causeText;
        CheckBox checkBox;
    }
}
