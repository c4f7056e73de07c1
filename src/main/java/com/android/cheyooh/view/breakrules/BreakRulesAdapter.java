/*
 * Pager adapter that turns a list of the user's cars into pages showing plate number, violation
 * count, fine and points; tapping a page opens the violation query screen for its car. With more
 * than one car it reports Integer.MAX_VALUE pages and maps each position to a car by position
 * modulo the list size, so the pager can scroll endlessly, while a single car gives a single page.
 * setDatas swaps the list, and because getItemPosition returns POSITION_NONE, the pager rebuilds
 * every page.
 */
package com.android.cheyooh.view.breakrules;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;

import java.util.List;

/**
 * 首页违章信息轮播的适配器
 */
public class BreakRulesAdapter extends PagerAdapter {
    private Context mContext;
    private List<UserCarInfo> mList;
    /**
     * Position of the most recently built page. The pager also builds neighbouring pages, so this
     * isn't necessarily the page on screen.
     */
    private int mPosition;

    public BreakRulesAdapter(Context context) {
        mContext = context;

    }

    /**
     * Removes the page view that instantiateItem returned as the page key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // 只有一辆车时不循环滚动
        if (mList != null && mList.size() == 1) {
            return mList.size();
        }
        // More than one car, or no list yet, reports Integer.MAX_VALUE so that positions can keep
        // growing in either direction from the middle start that BreakRulesView sets.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
        // pages are destroyed and rebuilt with the new data.
        return POSITION_NONE;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getSize() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public View instantiateItem(final ViewGroup container, int position) {
        this.mPosition = position;

        // Wraps the pager position onto the list; for example, position 201 with 4 cars shows car
        // 1.
        final UserCarInfo car = mList.get(position % mList.size());
        View view = LayoutInflater.from(mContext).inflate(R.layout.break_rules_adapter_item, null);

        TextView mBoardText = (TextView) view.findViewById(R.id.board_text);
        TextView mBreakText = (TextView) view.findViewById(R.id.break_text);
        TextView mFineText = (TextView) view.findViewById(R.id.fine_text);
        TextView mBuckleText = (TextView) view.findViewById(R.id.buckle_text);
        ImageView mAddBreakImg = (ImageView) view.findViewById(R.id.add_break_img);
        LinearLayout mBreakItemLayout = (LinearLayout) view.findViewById(R.id.break_item_layout);
        String carNum = car.getLpn();
        String carResult = "";
        // 车牌号前两位后加分隔点
        if (carNum.length() > 2) {
            // For example, XY123 becomes XY•123. Plates of two characters or fewer are shown as
            // they are.
            carResult = carNum.substring(0, 2) + "\u2022"
                    + carNum.substring(2);
        } else {
            carResult = carNum;
        }
        mBoardText.setTextColor(mContext.getResources().getColor(R.color.color_break_board));
        mBoardText.setText(carResult);

        // An empty, null or "0" count is shown as "0" in the plain color, and any other string is
        // shown as is in the highlight color. The fine and points below follow the same rule.
        if ("".equals(car.getIllegalCount()) || car.getIllegalCount() == null || "0".equals(car.getIllegalCount())) {
            mBreakText.setText("0");
            mBreakText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
        } else {
            mBreakText.setText(car.getIllegalCount());
            mBreakText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
        }
        if ("".equals(car.getFine()) || car.getFine() == null || "0".equals(car.getFine())) {
            mFineText.setText("0");
            mFineText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
        } else {
            mFineText.setText(car.getFine());
            mFineText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
        }

        if ("".equals(car.getPoints()) || car.getPoints() == null || "0".equals(car.getPoints())) {
            mBuckleText.setText("0");
            mBuckleText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
        } else {
            mBuckleText.setText(car.getPoints());
            mBuckleText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
        }
        // Tapping the page opens the violation query screen for this page's car.
        mBreakItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficViolationQueryActivity.start(mContext, car, 0);
            }
        });

        if (view != null) {

            // The page fills the pager, and the same view is returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Replaces the list and notifies the pager, which rebuilds all pages because of
     * getItemPosition.
     */
    public void setDatas(List<UserCarInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

}
