/*
 * Lists point-earning tasks, each with a title, a per-time point label and the points already
 * earned, kept sorted by earned points. setTasks copies the given list into the adapter's own list
 * and then notifies. The overridden notifyDataSetChanged sorts that list before the view refresh,
 * so rows come out highest-earned first. getView reuses rows through a ViewHolder tag and builds
 * the label text from the task's event name and the stored user role.
 */
package com.android.cheyooh.integral;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralTask;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务行为Adapter
 *
 */
public class IntegralTaskAdapter extends BaseAdapter {

    Context context;//上下文

    List<IntegralTask> tasks;

    /**
     * 构造方法 
     * 
     * @param context 上下文
     */
    public IntegralTaskAdapter(Context context) {
        this.context = context;
        // The adapter owns this list; callers' lists are copied into it, not kept.
        this.tasks = new ArrayList<IntegralTask>();
    }

    /**
     * 修改数据
     * 
     * @param tasks 用户行为信息列表
     */
    public void setTasks(List<IntegralTask> tasks) {
        // A null argument is ignored and the current rows stay.
        if (tasks != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            notifyDataSetChanged();
        }
    }

    /**获取Adapter长度*/
    @Override
    public int getCount() {
        return tasks.size();
    }

    /**根据position获取对象*/
    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    /**根据position获取唯一ID*/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**根据position获取View*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and then recycled, and the tag holds their three TextViews.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_integral_task, null);
            vh.eventText = (TextView) convertView.findViewById(R.id.tv_integral_event);
            vh.maxText = (TextView) convertView.findViewById(R.id.tv_integral_max);
            vh.currentText = (TextView) convertView.findViewById(R.id.tv_integral_current);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 获取对象
        final IntegralTask task = tasks.get(position);

        vh.eventText.setText(task.getTitle());

        // 获取当前任务分数
        String nowPoints = task.getNow_points();

        // 获取最大任务分数
        String maxPoints = task.getMax_points();

        // A null event becomes empty so the equals checks below cannot throw.
        String event = task.getEvent() == null ? "" : task.getEvent();

        // Ad clicks always show 1 point. For example, max points "5" with event day_sign and role
        // "1" gives （5分/次,VIP会员翻倍）.
        maxPoints = event.equals("advertisement_click") ? "1" : maxPoints;
        maxPoints = "（" + maxPoints + "分/次";

        // 如果是 VIP会员
        if (UserInfo.getUserRole(context) != null && UserInfo.getUserRole(context).equals("1")) {
            if (event.equals("app_start")) {
                maxPoints = maxPoints + ",VIP会员翻倍";
            } else if (event.equals("day_sign")) {
                maxPoints = maxPoints + ",VIP会员翻倍";
            }
        }

        maxPoints = maxPoints + "）";
        vh.maxText.setText(maxPoints);

        // Cleared first because a recycled row may still hold the previous task's text; a null or
        // "0" value leaves it blank.
        vh.currentText.setText("");
        // 当前分数不为空且不为0时显示
        if (nowPoints != null) {

            if (!nowPoints.equals("0")) {
                // 显示已完成
                if (event.equals("register") || event.equals("complete_user_info") || event.equals("add_car")
                        || event.equals("add_driverlicense")) {
                    // One-time tasks (register, complete_user_info, add_car, add_driverlicense)
                    // show a done label in grey instead of a point count; other tasks show, for
                    // example, +10分 in red.
                    vh.currentText.setText("已完成");
                    vh.currentText.setTextColor(Color.parseColor("#909090"));
                } else {
                    vh.currentText.setText("+" + nowPoints + "分");
                    vh.currentText.setTextColor(Color.parseColor("#f74125"));
                }
            }

        }

        return convertView;
    }

    /**重写通知刷新方法*/
    @Override
    public void notifyDataSetChanged() {

        // Sorts by now points, highest first, on every notify, including the one in setTasks. For
        // example, "5", "12", "0" becomes 12, 5, 0. Non-null values must parse as integers; null
        // counts as 0.
        Collections.sort(tasks, new Comparator() {

            public int compareByPoints(IntegralTask o1, IntegralTask o2) {
                // The arguments are swapped (o2 against o1) to get descending order.
                return new Integer(o2.getNow_points() == null ? "0" : o2.getNow_points())
                        .compareTo(new Integer(o1.getNow_points() == null ? "0" : o1.getNow_points()));
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPoints((IntegralTask) lhs, (IntegralTask) rhs);
            }

        });

        // Runs after the sort so the views read the sorted order.
        super.notifyDataSetChanged();
    }

    /** 内部类，优化ListView的Item显示*/
    private class ViewHolder {
        TextView eventText;
        TextView maxText;
        TextView currentText;
    }

}
