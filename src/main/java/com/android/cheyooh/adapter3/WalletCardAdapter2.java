/*
 * Drives a pinned-header list of wallet entries in one of two modes chosen at construction. In
 * mode 0 the list mixes section items (type 0) with card items, and each card is drawn with a look
 * chosen by its card state and card type. In any other mode every item is drawn as a points row.
 * The pinned header takes its text from the section item that the top item's getBelongto index
 * points to, and getPinnedHeaderState signals when the next section item follows. Section items
 * are disabled in both modes.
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
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

public class WalletCardAdapter2 extends BaseListAdapter<WalletCardModel> implements
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * The value 0 selects the section-and-card layouts, and any other value draws every item with
     * the points layout.
     */
    int listMode;

    public WalletCardAdapter2(Context context, List<WalletCardModel> list, int listMode) {
        super(context, list);
        this.listMode = listMode;
    }

    /**
     * getBelongto of the item at position must be the index in mList of its section item, and that
     * section's card name becomes the header text. For [section A, card, card, section B, card],
     * the card at index 4 carries belongto 3, so the header reads B's name.
     */
    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // An empty list leaves the header view as it is.
        if (mList.size() > 0) {
            WalletCardModel section = mList.get(mList.get(position).getBelongto());
            TextView header = (TextView) v.findViewById(R.id.car_header_text);
            header.setText(section.getCardName());
        }
    }

    /**
     * View types are the item types. Because getViewTypeCount returns 2, they must be 0 or 1, and
     * the list then hands getView only recycled rows of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    /**
     * Returns 0 for a negative position, 2 when the next item is a section item and position is
     * not 0, and 1 otherwise. In [section A, card, card, section B, card], position 2 gives 2 and
     * positions 0, 1, 3 and 4 give 1, since position 4 has no next item. For [section A, section
     * B], position 0 still gives 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }

        // The next item starts a new section: the header is pushed up
        if (position + 1 < mList.size())
            if (mList.get(position + 1).getType() == 0 && position != 0) {
                return 2;
            }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both modes read the item at position, but its type picks the layout only in mode 0.
        WalletCardModel item = mList.get(position);
        int type = item.getType();
        String cardType = item.getCardType();

        if (0 == listMode) {
            // Section row: only the title text is bound.
            if (0 == type) {
                SectionViewHolder mSectionViewHolder;
                if (null == convertView) {
                    mSectionViewHolder = new SectionViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.card_list_section,
                            null);
                    mSectionViewHolder.titleText = (TextView) convertView
                            .findViewById(R.id.car_header_text);
                    // The holder is stored under the layout id as tag key. Section and card
                    // holders therefore use different keys and can be told apart on a recycled
                    // view.
                    convertView.setTag(R.layout.card_list_section, mSectionViewHolder);
                } else {
                    mSectionViewHolder = (SectionViewHolder) convertView
                            .getTag(R.layout.card_list_section);
                }
                mSectionViewHolder.titleText.setText(item.getCardName());
            } else {
                CardViewHolder cardViewHolder;
                if (null == convertView) {
                    cardViewHolder = new CardViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_user_wallet_card, null);
                    cardViewHolder.nameText = (TextView) convertView
                            .findViewById(R.id.wallet_card_type);
                    cardViewHolder.unitText = (TextView) convertView.findViewById(R.id.tv_danwei);
                    cardViewHolder.numberText = (TextView) convertView
                            .findViewById(R.id.wallet_card_no);
                    cardViewHolder.stateText = (TextView) convertView
                            .findViewById(R.id.wallet_card_state);
                    cardViewHolder.timeLimitText = (TextView) convertView
                            .findViewById(R.id.wallet_card_timelimit);
                    cardViewHolder.valuesText = (TextView) convertView
                            .findViewById(R.id.tv_cat_values);
                    cardViewHolder.divider = convertView.findViewById(R.id.vertical_line);
                    cardViewHolder.usedImage = (ImageView) convertView
                            .findViewById(R.id.iv_wallet_used);
                    cardViewHolder.getImage = (ImageView) convertView
                            .findViewById(R.id.iv_wallet_get);

                    cardViewHolder.leftLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_card_left);
                    cardViewHolder.rightImage = (ImageView) convertView
                            .findViewById(R.id.iv_card_right);
                    // Keyed with the card layout id, matching the getTag call in the recycled
                    // branch.
                    convertView.setTag(R.layout.item_user_wallet_card, cardViewHolder);
                } else {
                    cardViewHolder = (CardViewHolder) convertView
                            .getTag(R.layout.item_user_wallet_card);
                }

                cardViewHolder.nameText.setText(item.getCardName());
                // Card number and time limit are each shown as a localized prefix string followed
                // by the raw value.
                cardViewHolder.numberText.setText(mContext
                        .getString(R.string.user_wallet_card_no) + item.getCardNo());
                cardViewHolder.valuesText.setText(item.getCatValues());

                // Card type "1" shows "M" as its unit, and every other type shows "元".
                if ("1".equals(cardType)) {
                    cardViewHolder.unitText.setText("M");
                } else {
                    cardViewHolder.unitText.setText("元");
                }

                // Card state picks the look. State 4 uses stateNames[3], state 3 uses
                // stateNames[2] or a fixed label, state 2 uses stateNames[1], and any other value
                // uses stateNames[0] or a fixed label. Card type "6" gets its own drawables in
                // every state. Each branch sets all text colours and the left background again,
                // because a recycled row still carries the previous card's look.
                int cardState = item.getCardState();
                // The state_name array must hold at least four entries, because index 3 is read
                // for state 4.
                String[] stateNames = mContext.getResources().getStringArray(
                        R.array.state_name);

                // State 4: the right image is shown, the used and get marks are hidden, and the
                // text colours are grey for every card type.
                if (cardState == 4) {
                    cardViewHolder.rightImage.setVisibility(View.VISIBLE);
                    cardViewHolder.usedImage.setVisibility(View.GONE);
                    cardViewHolder.getImage.setVisibility(View.GONE);

                    // Type "6" uses its overtime drawables and a b4b4b4 divider.
                    if ("6".equals(cardType)) {
                        cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_overtime_left));
                        cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_overtime_right));
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_b4b4b4));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.color_9a9a9a));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_9e9e9e));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));

                    } else {
                        // Other types share the not_use drawables and a d1d3d8 divider.
                        cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.not_use_left));
                        cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.not_use_right));
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_d1d3d8));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.color_999999));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));
                    }
                    // Both card types in state 4 share the label stateNames[3] on gray_bg.
                    cardViewHolder.stateText.setText(stateNames[3]);
                } else if (cardState == 3) {
                    if ("6".equals(cardType)) {
                        cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_used_left));
                        cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_used_right));
                        cardViewHolder.rightImage.setVisibility(View.VISIBLE);
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_e3605b));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));
                        cardViewHolder.usedImage.setVisibility(View.GONE);
                        cardViewHolder.getImage.setVisibility(View.VISIBLE);

                        cardViewHolder.stateText.setText("已领取");
                    } else {
                        // State 3 with any other type: stateNames[2], red value and unit text, the
                        // used mark shown, and the right image INVISIBLE. INVISIBLE hides it but
                        // keeps its space in the layout, so its background is not reset here.
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_d1d3d8));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));
                        cardViewHolder.stateText.setText(stateNames[2]);

                        // Types "1" and "2" have their own left backgrounds, and any other type
                        // falls back to the daiban drawable.
                        if ("1".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.liuliang_card_left));
                        } else if ("2".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.huafei_card_left));
                        } else {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.daiban_card_left));
                        }
                        cardViewHolder.usedImage.setVisibility(View.VISIBLE);
                        cardViewHolder.getImage.setVisibility(View.GONE);
                        cardViewHolder.rightImage.setVisibility(View.INVISIBLE);
                    }
                } else if (cardState == 2) {
                    // State 2 labels every card type with stateNames[1] and resets the three image
                    // visibilities before the type split.
                    cardViewHolder.stateText.setText(stateNames[1]);
                    cardViewHolder.rightImage.setVisibility(View.VISIBLE);
                    cardViewHolder.usedImage.setVisibility(View.GONE);
                    cardViewHolder.getImage.setVisibility(View.GONE);
                    // Type "6" uses its not_use drawables, white text and a gray_bg label.
                    if ("6".equals(cardType)) {
                        cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_not_use_left));
                        cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_not_use_right));
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_e3605b));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));
                    } else {
                        // Other types get red value and unit text and a red_bg label, with left
                        // and right drawables chosen by type.
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_d1d3d8));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.red_bg));

                        // For example, state 2 with type "1" shows the liuliang left and right
                        // drawables, while any type other than "1" or "2" shows the daiban pair.
                        if ("1".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.liuliang_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.liuliang_card_right));
                        } else if ("2".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.huafei_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.huafei_card_right));
                        } else {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.daiban_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.daiban_card_right));
                        }
                    }
                } else {
                    // Any other state, such as 0 or 1, lands here. Type "6" gets the fixed label
                    // "未领取" on gray_bg, and other types get stateNames[0] on red_bg. For example,
                    // state 1 with type "2" shows stateNames[0] with the huafei left and right
                    // drawables.
                    cardViewHolder.rightImage.setVisibility(View.VISIBLE);
                    cardViewHolder.usedImage.setVisibility(View.GONE);
                    cardViewHolder.getImage.setVisibility(View.GONE);
                    if ("6".equals(cardType)) {
                        cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_not_use_left));
                        cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.weixin_card_not_use_right));
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_e3605b));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.gray_bg));

                        cardViewHolder.stateText.setText("未领取");
                    } else {
                        cardViewHolder.divider.setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_d1d3d8));

                        cardViewHolder.nameText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.numberText.setTextColor(mContext.getResources().getColor(
                                R.color.color_666666));
                        cardViewHolder.timeLimitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_c0c0c0));
                        cardViewHolder.unitText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.valuesText.setTextColor(mContext.getResources().getColor(
                                R.color.color_d43640));
                        cardViewHolder.stateText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                        cardViewHolder.stateText.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.red_bg));
                        cardViewHolder.stateText.setText(stateNames[0]);
                        // The left and right drawables are chosen by type the same way as in state
                        // 2.
                        if ("1".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.liuliang_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.liuliang_card_right));
                        } else if ("2".equals(cardType)) {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.huafei_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.huafei_card_right));
                        } else {
                            cardViewHolder.leftLayout.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.daiban_card_left));
                            cardViewHolder.rightImage.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.daiban_card_right));
                        }
                    }
                }
                // Set after all state branches so that every card row gets its time limit,
                // whatever its state.
                cardViewHolder.timeLimitText.setText(mContext
                        .getString(R.string.user_wallet_card_timelimit) + item.getCardTimeLimit());
            }
        } else {
            // Points mode ignores the item type and uses one layout for every row, with its holder
            // tagged under that layout's own id.
            IntegralViewHolder mIntegralViewHolder;
            if (null == convertView) {
                mIntegralViewHolder = new IntegralViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_integral,
                        null);
                mIntegralViewHolder.typeText = (TextView) convertView
                        .findViewById(R.id.tv_integral_type);
                mIntegralViewHolder.integralText = (TextView) convertView
                        .findViewById(R.id.tv_user_integral);
                convertView.setTag(R.layout.item_user_integral, mIntegralViewHolder);
            } else {
                mIntegralViewHolder = (IntegralViewHolder) convertView
                        .getTag(R.layout.item_user_integral);
            }
            mIntegralViewHolder.typeText.setText(item.getCardName());
            // The points value is followed by the fixed suffix "积分".
            mIntegralViewHolder.integralText.setText(item.getIntegral() + "积分");
        }

        return convertView;
    }

    /**
     * Matches the item types 0 and 1 that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Section items (type 0) return false, so the list does not treat them as clickable or
     * selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return mList.get(position).getType() != 0;
    }

    /**
     * Holds the title view of a section row.
     */
    class SectionViewHolder {
        TextView titleText;
    }

    /**
     * Holds the views of one card row, looked up once at inflation and reused on every bind.
     */
    class CardViewHolder {
        TextView nameText;
        TextView numberText;
        TextView stateText;
        TextView timeLimitText;
        TextView valuesText;
        TextView unitText;
        ImageView usedImage;
        ImageView getImage;
        View divider;
        ImageView rightImage;
        LinearLayout leftLayout;
    }

    /**
     * Holds the name and points views of a points-mode row.
     */
    class IntegralViewHolder {
        TextView typeText;
        TextView integralText;
    }
}
