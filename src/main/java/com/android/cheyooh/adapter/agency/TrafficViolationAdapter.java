/*
 * Lists traffic violations for agency payment, giving each a checkbox when it can be paid, and
 * tracks the chosen rows as a set of list positions. The constructor and setList preselect every
 * violation with status 0 and no positive points. createDetailView binds each row,
 * updateStatusView chooses between the checkbox and a status tip, and checkbox clicks update the
 * set and notify the OnCheckedChangeListener. getSelectedViolations turns the set back into
 * violation objects.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TrafficViolationAdapter extends BaseListAdapter<TrafficViolation> {

  /**
   * Holds indexes into mList rather than violations, so it only describes the current list;
   * setList rebuilds it whenever a non-null list is set.
   */
  public Set<Integer> selectedPositions = new HashSet<Integer>();

  /**
   * Until one is set through setCheckListener, checkbox clicks do not change selectedPositions.
   */
  OnCheckedChangeListener checkListener;

  public TrafficViolationAdapter(Context context, List<TrafficViolation> list) {
    super(context, list);
    // Preselects exactly the rows that updateStatusView gives a visible checkbox: status 0 and
    // points of 0 or below. For statuses [0, 1, 0] with points [0, 0, 3], only position 0 is
    // selected.
    if (null != list) {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).getStatus() == 0
                && list.get(i).getPoints() <= 0) {
          selectedPositions.add(i);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    return mList.get(position).getViewType();
  }

  @Override
  public boolean isEnabled(int position) {
    // Every row reports disabled, so the list's own item click never fires; clicks are handled by
    // the listeners createDetailView attaches to the row and its checkbox.
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return createDetailView(convertView, position);
  }

  /**
   * Returns null, not an empty list, when nothing is selected. Only selected violations with
   * exactly 0 points are returned, and they come out in HashSet order rather than list order.
   */
  public List<TrafficViolation> getSelectedViolations() {
    List<TrafficViolation> temp = null;
    if (null != selectedPositions && selectedPositions.size() != 0) {
      temp = new ArrayList<TrafficViolation>();
      Iterator<Integer> iterator = selectedPositions.iterator();
      while (iterator.hasNext()) {
        Integer index = iterator.next();
        if (mList.get(index).getPoints() == 0)
          temp.add(mList.get(index));
      }
    }
    return temp;
  }


  // 给item赋值。
  private View createDetailView(View convertView, final int position) {
    final TrafficViolation violation = mList.get(position);
    ViewHolder holder;
    if (null == convertView) {
      convertView = getInflater().inflate(R.layout.item_violate_agency_detail, null);
      holder = new ViewHolder();
      holder.timeText = (TextView) convertView.findViewById(R.id.traffic_time_tv);
      holder.moneyText = (TextView) convertView.findViewById(R.id.traffic_violation_money_tv);
      holder.pointsText = (TextView) convertView.findViewById(R.id.traffic_violation_points_tv);
      holder.addressText = (TextView) convertView
              .findViewById(R.id.traffic_violation_address_tv);
      holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
      holder.feeText = (TextView) convertView.findViewById(R.id.agency_fee);
      holder.statusTipText = (TextView) convertView.findViewById(R.id.agency_status_tip);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.agency_check);
      holder.oldFeeText = (TextView) convertView.findViewById(R.id.agency_old_fee);
      holder.oldFeeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Restores the box from the set on every bind, because a recycled view may carry another row's
    // checked state.
    if (selectedPositions != null) {
      boolean isChecked = selectedPositions.contains(position);
      holder.checkBox.setChecked(isChecked);
    }

    final ViewHolder checkHolder = holder;
    // A CheckBox toggles itself before this listener runs, so the code then sets the state
    // explicitly to keep the box and the set in agreement. With no checkListener, neither is
    // changed here, and the next bind resets the box from the set.
    holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (null != checkListener) {
          if (selectedPositions.contains(position)) {
            checkHolder.checkBox.setChecked(false);
            checkListener.onCheckedChanged(false, violation);
            selectedPositions.remove(position);
          } else {
            checkHolder.checkBox.setChecked(true);
            checkListener.onCheckedChanged(true, violation);
            selectedPositions.add(position);
          }
        }
      }
    });

    // Tapping a row whose status is not 0 shows a one-button tip dialog; tapping a status 0 row
    // does nothing.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mList.get(position).getStatus() != 0) {
          DialogUtils.showOneButtonDialog(
                  mContext,
                  mContext.getResources().getString(R.string.wz_agency_click_tip),
                  mContext.getResources().getString(R.string.wz_agency_ok));
        }
      }
    });

    String combinedTime = violation.getTime();
    if(TextUtils.isEmpty(combinedTime)) {
      combinedTime = "无时间信息";
    } else if (combinedTime.length() == 19) {
      combinedTime = combinedTime.substring(0, combinedTime.length() - 3);
    }
    // 设置状态
    updateStatusView(position, violation, holder);
    holder.feeText.setText("" + violation.getFee());
    holder.timeText.setText(combinedTime);
    holder.moneyText.setText("" + violation.getPenalty());
    holder.pointsText.setText(violation.getPoints() + "分");
    // The struck-through old fee is always the current fee plus 5, so a fee of 10 shows 15 crossed
    // out.
    holder.oldFeeText.setText("" + (violation.getFee() + 5));
    holder.addressText.setText(violation.getLocation());
    holder.reasonText.setText(violation.getReason());
    return convertView;
  }

  @Override
  public void setList(List<TrafficViolation> list) {
    if (null != list) {
      // After a new list is set, the status 0, no-point positions are selected, as in the
      // constructor.
      selectedPositions.clear();
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).getStatus() == 0
                && list.get(i).getPoints() <= 0) {
          selectedPositions.add(i);
        }
      }
    }
    // The selection is rebuilt before the base class takes the list; a null list leaves the old
    // selection in place.
    super.setList(list);
  }

  /**
   * Status 0 shows the checkbox only when points are 0 or below, and shows a tip otherwise.
   * Statuses 1 and 2 hide the checkbox and show a tip text, and any other status hides both. A
   * null holder does nothing.
   */
  public void updateStatusView(int position, TrafficViolation item, ViewHolder view) {
    if (view != null) {
      switch (item.getStatus()) {
        case 0://可处理
          if(item.getPoints() > 0){
            view.checkBox.setVisibility(View.GONE);
            view.statusTipText.setVisibility(View.VISIBLE);
            view.statusTipText.setText("不可代缴");
          } else {
            view.checkBox.setVisibility(View.VISIBLE);
            view.statusTipText.setVisibility(View.GONE);
          }
          break;
        case 1://不可处理
          view.checkBox.setVisibility(View.GONE);
          view.statusTipText.setVisibility(View.VISIBLE);
          view.statusTipText.setText("已下单");
          break;
        case 2:
          view.checkBox.setVisibility(View.GONE);
          view.statusTipText.setVisibility(View.VISIBLE);
          view.statusTipText.setText("不可代缴");
          break;
        default:
          view.checkBox.setVisibility(View.GONE);
          view.statusTipText.setVisibility(View.GONE);
      }
    }
  }

  private class ViewHolder {
    TextView timeText, moneyText, pointsText, addressText, reasonText, feeText, statusTipText;
    CheckBox checkBox;
    TextView oldFeeText;
  }

  /**
   * Must be set before checkbox clicks can reach selectedPositions and the caller.
   */
  public void setCheckListener(OnCheckedChangeListener checkListener) {
    this.checkListener = checkListener;
  }

  public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean isChecked, TrafficViolation violation);
  }
}
