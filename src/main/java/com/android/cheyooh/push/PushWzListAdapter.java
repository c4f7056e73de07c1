/*
 * List adapter that shows one row per violation record and recycles rows through a holder kept in
 * each view's tag.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

/**
 * 违章信息通知适配器
 *
 */
public class PushWzListAdapter extends BaseListAdapter<PushWZ> {

    public PushWzListAdapter(Context context, List<PushWZ> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WzViewHolder holder = null;
        PushWZ wz = mList.get(position);
        // A layout is inflated, and its six text views looked up, only when no recycled view is
        // passed in. Recycled views reuse the holder from their tag.
        if (convertView == null) {
            holder = new WzViewHolder();
            // Inflated with a null parent.
            convertView = getInflater().inflate(R.layout.item_wz_info, null);
            holder.lpnView = (TextView) convertView.findViewById(R.id.tv_lpn);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.pointsView = (TextView) convertView.findViewById(R.id.tv_points);
            holder.penaltyView = (TextView) convertView.findViewById(R.id.tv_penalty);
            holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (WzViewHolder) convertView.getTag();
        }
        holder.lpnView.setText(wz.getLpn());
        holder.timeView.setText(wz.getTime());
        // Points are shown after a fixed label as returned by the getter.
        holder.pointsView.setText("扣分:  " + wz.getPoints());
        // The penalty is cast to int, which drops any fraction: 200.5 shows as "200".
        holder.penaltyView.setText("罚款:  " + (int)wz.getPenalty());
        holder.locationView.setText(wz.getLocation());
        holder.reasonView.setText(wz.getReason());
        return convertView;
    }

    /**
     * Caches the six looked-up text views so recycled rows skip findViewById.
     */
    private static class WzViewHolder {
        TextView lpnView;
        TextView timeView;
        TextView pointsView;
        TextView penaltyView;
        TextView locationView;
        TextView reasonView;
    }

}
