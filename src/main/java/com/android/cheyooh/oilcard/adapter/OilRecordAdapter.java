/*
 * Shows oil-card top-up records grouped under string keys, as one flat list. The first record of
 * each group also shows the group key in a header strip. findRecord walks the groups in map order
 * and subtracts each group's size to turn a flat position into a record. As it goes, it writes the
 * header title and a show flag into fields that getView reads right after the call. The
 * constructor and addGroups create a descending-key map, while setGroups installs the caller's map
 * as given.
 */
package com.android.cheyooh.oilcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.R;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 加油纪录adapter
 * 
 */
public class OilRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The iteration order of this map decides the order of rows and headers.
     */
    Map<String, LinkedList<OilRecordModel>> groups;

    /**
     * Indexed by the status code parsed from each record, with statusColors running in parallel;
     * for example, status "1" shows 交易成功 in color_555555.
     */
    private String[] statusTexts = { "交易失败", "交易成功", "已退款", "充值中" };
    private int[] statusColors = { R.color.color_ff3f00, R.color.color_555555, R.color.color_ff3f00, R.color.color_2cc033 };


    public OilRecordAdapter(Context context) {
        this.context = context;
        groups = new TreeMap<String, LinkedList<OilRecordModel>>().descendingMap();
    }

    /**
     * Groups that are null or empty add nothing to the count.
     */
    private int countItems() {
        int counts = 0;
        Set<String> keys = groups.keySet();
        for (String key : keys) {
            if (groups.get(key) == null || groups.get(key).size() <= 0) {
                continue;
            }
            counts += groups.get(key).size();
        }

        return counts;
    }

    /**
     * Shared scratch state written by findRecord; it reflects only the most recent position looked
     * up.
     */
    String headerTitle = "";
    boolean showHeader = true;

    /**
     * Example with groups A of 3 records and B of 2: position 4 passes A (4 minus 3 is 1) and
     * returns B's second record with the header hidden. Position 3 returns B's first record with
     * the title set to B and the header shown. A position beyond all groups returns null.
     */
    private OilRecordModel findRecord(int position) {
        Set<String> keys = groups.keySet();
        int length = 0;
        for (String key : keys) {
            length = groups.get(key).size();
            if (groups.get(key) == null || length <= 0) {
                continue;
            }
            if (position < length) {
                headerTitle = key;
                showHeader = position == 0;
                return groups.get(key).get(position);
            } else {
                position -= length;
            }
        }

        return null;
    }

    public void setGroups(Map<String, LinkedList<OilRecordModel>> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * A key already present gets the new records appended to its stored list. A new key stores the
     * caller's list object itself.
     */
    public void addGroups(Map<String, LinkedList<OilRecordModel>> groups) {
        if (this.groups == null) {
            this.groups = new TreeMap<String, LinkedList<OilRecordModel>>().descendingMap();
        }

        Set<String> keys = groups.keySet();
        for (String key : keys) {
            if (this.groups.containsKey(key)) {
                this.groups.get(key).addAll(groups.get(key));
            } else {
                this.groups.put(key, groups.get(key));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : countItems();
    }

    @Override
    public Object getItem(int position) {
        return findRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when groups change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OilRecordModel record = findRecord(position);

        OilRecordHolder holder;
        if (convertView == null) {
            holder = new OilRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oilcard_record_list, null);
            holder.header = (LinearLayout) convertView.findViewById(R.id.oil_record_header);
            holder.headerText = (TextView) convertView.findViewById(R.id.oil_record_header_text);
            holder.orderNum = (TextView) convertView.findViewById(R.id.oil_record_order_num);
            holder.date = (TextView) convertView.findViewById(R.id.oil_record_date);
            holder.nowPrice = (TextView) convertView.findViewById(R.id.oil_record_now_price);
            holder.state = (TextView) convertView.findViewById(R.id.oil_record_state);
            holder.price = (TextView) convertView.findViewById(R.id.oil_record_price);
            holder.cardNum = (TextView) convertView.findViewById(R.id.oil_record_card_num);
            holder.pic = (ImageView) convertView.findViewById(R.id.oil_record_pic);
            // The holder is stored under a keyed tag, and the same layout id is used as the key to
            // read it back.
            convertView.setTag(R.layout.item_oilcard_record_list, holder);
        } else {
            holder = (OilRecordHolder) convertView.getTag(R.layout.item_oilcard_record_list);
        }
        holder.header.setOnClickListener(null);
        // headerTitle and showHeader were set by the findRecord call at the top of this method.
        if (!showHeader) {
            holder.header.setVisibility(View.GONE);
        } else {
            holder.header.setVisibility(View.VISIBLE);
            holder.headerText.setText(headerTitle);
        }
        holder.orderNum.setText(context.getString(R.string.oil_card_order_num, record.getOrderId()));
        holder.date.setText(record.getTime());
        holder.nowPrice.setText("-" + String.valueOf(record.getPrice()));
        if (!TextUtils.isEmpty(record.getStatus())) {
            // Codes outside 0 to 3 leave the state view's text and color unchanged.
            int status = Integer.valueOf(record.getStatus());
            if (status >= 0 && status < statusTexts.length) {
                holder.state.setText(statusTexts[status]);
                holder.state.setTextColor(context.getResources().getColor(statusColors[status]));
            }
        }
        // Any type other than "sinopec", including "cnpc", shows the cnpc picture.
        if (record.getType().equals("cnpc")) {
            holder.pic.setImageResource(R.drawable.oil_card_recharge_cnpc);
        } else if (record.getType().equals("sinopec")) {
            holder.pic.setImageResource(R.drawable.oil_card_recharge_sinopec);
        } else {
            holder.pic.setImageResource(R.drawable.oil_card_recharge_cnpc);
        }
        // The card value is parsed as an integer before being placed in the format string.
        holder.price.setText(context.getString(R.string.oil_card_recharge_des, Integer.valueOf(record.getCardValue())));
        holder.cardNum.setText(record.getOilcard());
        return convertView;
    }

    class OilRecordHolder {
        LinearLayout header;
        TextView headerText;
        TextView orderNum;
        TextView date;
        TextView nowPrice;
        TextView state;
        ImageView pic;
        TextView price;
        TextView cardNum;
    }

}
