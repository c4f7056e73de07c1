package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;

import java.util.List;

/**
 * The violations of a query, one row each; a violation the agency can take (canProcess "1") has a
 * checkbox, and each tick or untick is told to the listener.
 */
public class ViolationListAdapter extends BaseListAdapter<TrafficViolation> {

    private OnAgencySelectionListener agencySelectionListener;

    public interface OnAgencySelectionListener {
        void onAgencySelectionChanged(boolean isSelected, TrafficViolation violation);
    }

    public ViolationListAdapter(Context context, List<TrafficViolation> list) {
        super(context, list);
    }

    public void setOnAgencySelectionListener(OnAgencySelectionListener listener) {
        this.agencySelectionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout params are ignored.
            convertView = getInflater().inflate(R.layout.item_violate_agency_detail, null);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.traffic_time_tv);
            holder.addressText = (TextView) convertView.findViewById(R.id.traffic_violation_address_tv);
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.moneyText = (TextView) convertView.findViewById(R.id.traffic_violation_money_tv);
            holder.pointsText = (TextView) convertView.findViewById(R.id.traffic_violation_points_tv);
            holder.feeText = (TextView) convertView.findViewById(R.id.agency_fee);
            holder.statusTipText = (TextView) convertView.findViewById(R.id.agency_status_tip);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.agency_check);
            // Hidden once when the row is built; reuse keeps it hidden.
            convertView.findViewById(R.id.agency_old_fee).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList is non-null here, since getCount is 0 without it.
        final TrafficViolation violation = mList.get(position);
        holder.timeText.setText(violation.getTime());
        holder.addressText.setText(violation.getLocation());
        holder.reasonText.setText(violation.getReason());
        holder.moneyText.setText(mContext.getString(R.string.violation_penalty, violation.getPenalty()));
        holder.pointsText.setText(mContext.getString(R.string.violation_points, violation.getPoints()));
        // Only "1" allows the agency; null or any other value does not.
        boolean canAgency = "1".equals(violation.getCanProcess());
        ((View) holder.feeText.getParent()).setVisibility(canAgency ? View.VISIBLE : View.GONE);
        holder.feeText.setText(mContext.getString(R.string.violation_agency_fee, violation.getFee()));
        holder.checkBox.setVisibility(canAgency ? View.VISIBLE : View.GONE);
        holder.statusTipText.setVisibility(canAgency ? View.GONE : View.VISIBLE);
        holder.statusTipText.setText(violation.getDaiBanReason());
        // Cleared so that setChecked on a reused row fires no checked-change listener left on it.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A violation the agency cannot take shows unticked even if isCheck is set; isCheck itself
        // is left as it is.
        holder.checkBox.setChecked(violation.isCheck && canAgency);
        // A click listener, so only a user tap updates isCheck and tells the listener. It is set
        // again on each bind to catch this row's violation.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                violation.isCheck = ((CheckBox) v).isChecked();
                if (agencySelectionListener != null) {
                    agencySelectionListener.onAgencySelectionChanged(violation.isCheck, violation);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView timeText, addressText, reasonText, moneyText, pointsText, feeText, statusTipText;
        CheckBox checkBox;
    }
}
