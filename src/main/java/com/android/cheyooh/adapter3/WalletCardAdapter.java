/*
 * Renders wallet cards as rows from R.layout.item_user_wallet_card. Each WalletCardModel supplies
 * its view type and clickability through getType, its unit through getCardType, and its look
 * through getCardState. getView maps the state onto one of two color schemes and a label from the
 * R.array.state_name string array. Every state branch sets the same group of backgrounds and text
 * colors, so a recycled row never keeps styling from the card it showed before.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

/**
 * 优惠卡列表
 */
public class WalletCardAdapter extends BaseListAdapter<WalletCardModel> {

    public WalletCardAdapter(Context context, List<WalletCardModel> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView keep separate recycle pools for the type values 0 and 1 that
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type is used directly, so it must be 0 or 1; ListView requires a value below
        // getViewTypeCount.
        return mList.get(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose type is 0 are disabled, so ListView gives them no click or selection; any
        // other type is enabled.
        return mList.get(position).getType() != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mList is indexed directly by position, so position must lie within it; the card type
        // read here only picks the unit text.
        WalletCardModel wcm = mList.get(position);
        String cardType = wcm.getCardType();
        WalletCardViewHolder holder;
        if (convertView == null) {
            holder = new WalletCardViewHolder();
            // Both view types inflate this same layout, so the holder read in the recycle branch
            // always has the expected fields.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_user_wallet_card, null);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.wallet_card_type);
            holder.unitView = (TextView) convertView
            		.findViewById(R.id.tv_danwei);
            holder.cardNoView = (TextView) convertView
                    .findViewById(R.id.wallet_card_no);
            holder.stateView = (TextView) convertView
                    .findViewById(R.id.wallet_card_state);
            holder.timeLimitView = (TextView) convertView
                    .findViewById(R.id.wallet_card_timelimit);
            holder.catValuesView = (TextView) convertView
            		.findViewById(R.id.tv_cat_values);
            // The divider is held as a plain View, since only its background color is changed.
            holder.dividerView = convertView.findViewById(R.id.vertical_line);
            holder.leftLayout = (LinearLayout) convertView
            		.findViewById(R.id.ll_card_left);
            holder.rightImage = (ImageView) convertView
            		.findViewById(R.id.iv_card_right);
            // The holder is stored as a keyed tag under the layout id and read back with that same
            // key.
            convertView.setTag(R.layout.item_user_wallet_card, holder);
        } else {
            holder = (WalletCardViewHolder) convertView
                    .getTag(R.layout.item_user_wallet_card);
        }
        holder.typeView.setText(wcm.getCardName());
        
        holder.cardNoView.setText(mContext
                .getString(R.string.user_wallet_card_no) + wcm.getCardNo());
        holder.catValuesView.setText(wcm.getCatValues());
        // Card type "1" shows the unit M; every other value, including null, shows 元.
        if("1".equals(cardType)){
        	holder.unitView.setText("M");
        }else{
        	holder.unitView.setText("元");
        }
        
        int state = wcm.getCardState();
        // The array is indexed up to 3, so it needs at least four entries. States 2 to 4 map to
        // states[n-1], and every other state, such as 1 or 0, maps to states[0].
        String[] states = mContext.getResources().getStringArray(
                R.array.state_name);
        // States 4 and 3 share the grey scheme, with the not_use backgrounds, grey text and the
        // gray_bg label, and differ only in the label text.
        if (state == 4) {
        	holder.leftLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.not_use_left));
        	holder.rightImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.not_use_right));
        	holder.dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1d3d8));
        	
        	holder.typeView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.cardNoView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.timeLimitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_c0c0c0));
        	holder.unitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.catValuesView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.stateView.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        	holder.stateView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_bg));
        	holder.stateView.setText(states[3]);       	
        } else if (state == 3) {
        	holder.leftLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.not_use_left));
        	holder.rightImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.not_use_right));
        	holder.dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1d3d8));
        	
        	holder.typeView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.cardNoView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.timeLimitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_c0c0c0));
        	holder.unitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.catValuesView.setTextColor(mContext.getResources().getColor(
                    R.color.color_999999));
        	holder.stateView.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        	holder.stateView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_bg));
        	holder.stateView.setText(states[2]);        	
        } else if(state == 2){
        	// State 2 and the default branch share the red scheme, with R.color.color_d43640 value
        	// and unit, the red_bg label and the daiban backgrounds, and differ only in the label
        	// text.
        	holder.stateView.setText(states[1]);
        	holder.dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1d3d8));
        	holder.typeView.setTextColor(mContext.getResources().getColor(
                    R.color.color_666666));
        	holder.cardNoView.setTextColor(mContext.getResources().getColor(
                    R.color.color_666666));
        	holder.timeLimitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_c0c0c0));
        	holder.unitView.setTextColor(mContext.getResources().getColor(
            		R.color.color_d43640));
        	holder.catValuesView.setTextColor(mContext.getResources().getColor(
            		R.color.color_d43640));    
        	holder.stateView.setTextColor(mContext.getResources().getColor(
        			R.color.white));
        	holder.stateView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_bg));
        	holder.leftLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.daiban_card_left));
        	holder.rightImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.daiban_card_right));
        }else {
        	// Any state other than 2, 3 or 4 lands here with label states[0], for example 1 or 0.
        	holder.dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1d3d8));
        	holder.typeView.setTextColor(mContext.getResources().getColor(
                    R.color.color_666666));
        	holder.cardNoView.setTextColor(mContext.getResources().getColor(
                    R.color.color_666666));
        	holder.timeLimitView.setTextColor(mContext.getResources().getColor(
                    R.color.color_c0c0c0));
        	holder.unitView.setTextColor(mContext.getResources().getColor(
            		R.color.color_d43640));
        	holder.catValuesView.setTextColor(mContext.getResources().getColor(
            		R.color.color_d43640));   
        	holder.stateView.setTextColor(mContext.getResources().getColor(
        			R.color.white));
        	holder.stateView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_bg));
        	holder.stateView.setText(states[0]);
        	holder.leftLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.daiban_card_left));
        	holder.rightImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.daiban_card_right));
        }
        // This is set after the state branches, which only color this view, so each row shows its
        // own time limit after the prefix string.
        holder.timeLimitView.setText(mContext
                .getString(R.string.user_wallet_card_timelimit)
                + wcm.getCardTimeLimit());

        return convertView;
    }

    class WalletCardViewHolder {

        /** 优惠卡的类型 **/
        TextView typeView;

        /** 优惠卡的状态 **/
        TextView stateView;

        /** 优惠卡的卡号 **/
        TextView cardNoView;

        /** 优惠卡的有效期 **/
        TextView timeLimitView;
        
        /** 优惠卡里的数值 **/
        TextView catValuesView;
        
        /** 中间的竖线 **/
        View dividerView;
        
        /** 单位 **/
        TextView unitView;
        
        /** 卡的左边布局 **/
        LinearLayout leftLayout;
        
        /** 卡的右边布局 **/
        ImageView rightImage;
    }
}
