/*
 * Shows up to four ad cells, arranged as a top row and a bottom row, in a compound LinearLayout.
 * Each constructor calls init, which inflates the cell layout once and caches its child views.
 * After that, callers hand setData a list of AdvertisementModel. setData chooses which rows are
 * visible from the list size. It then sets each shown cell's title, subtitle, optional colors and
 * picture through the shared ImageLoader, and sends taps to ShareAdHelper. setData may be called
 * again; each call overwrites the cells it touches and leaves the others as they were.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeftRightLayout extends LinearLayout {

    /**
     * The row containers control visibility, and the cell containers receive the click listeners;
     * all are set once by init and never replaced.
     */
    private LinearLayout topLayout, oneLayout, twoLayout, threeLayout, fourLayout, downLayout;
    private ImageView oneImg, twoImg, threeImg, fourImg;
    private TextView oneTopTxt, oneDownTxt, twoTopTxt, twoDownTxt, threeTopTxt, threeDownTxt, fourTopTxt, fourDownTxt;

    public LeftRightLayout(Context context) {
        super(context);
        // Each constructor calls init, so the cached views exist whether the layout is built in
        // code or inflated from XML.
        init();
    }

    public LeftRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with no parent, so its root's layout attributes are dropped; the
        // params passed to addView at the end of init decide its size instead.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.home_left_right_layout, null);
        topLayout = (LinearLayout) mView.findViewById(R.id.top_layout);
        downLayout = (LinearLayout) mView.findViewById(R.id.down_layout);
        oneLayout = (LinearLayout) mView.findViewById(R.id.one_layout);
        twoLayout = (LinearLayout) mView.findViewById(R.id.two_layout);
        threeLayout = (LinearLayout) mView.findViewById(R.id.three_layout);
        fourLayout = (LinearLayout) mView.findViewById(R.id.four_layout);

        oneTopTxt = (TextView) mView.findViewById(R.id.one_top_txt);
        oneDownTxt = (TextView) mView.findViewById(R.id.one_down_txt);
        oneImg = (ImageView) mView.findViewById(R.id.one_img);

        twoTopTxt = (TextView) mView.findViewById(R.id.two_top_txt);
        twoDownTxt = (TextView) mView.findViewById(R.id.two_down_txt);
        twoImg = (ImageView) mView.findViewById(R.id.two_img);

        threeTopTxt = (TextView) mView.findViewById(R.id.three_top_txt);
        threeDownTxt = (TextView) mView.findViewById(R.id.three_down_txt);
        threeImg = (ImageView) mView.findViewById(R.id.three_img);

        fourTopTxt = (TextView) mView.findViewById(R.id.four_top_txt);
        fourDownTxt = (TextView) mView.findViewById(R.id.four_down_txt);
        fourImg = (ImageView) mView.findViewById(R.id.four_img);

        // The inflated tree becomes the only child, filling the width and wrapping its content
        // height.
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setTextViewColor(TextView textView, String color) {
        // A null or empty color keeps the current text color. Any other string goes to
        // Color.parseColor, which accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException on an unknown one, such as "#12", so a bad color from an ad
        // model aborts setData partway.
        if(textView != null && !TextUtils.isEmpty(color))
            textView.setTextColor(Color.parseColor(color));
    }

    /**
     * Fills the grid from the first ad entries: exactly 2 or 3 entries show only the top row with
     * cells one and two, 4 or more show both rows and read indexes 0 to 3. A null list or one
     * with fewer than 2 entries leaves the views as they were.
     */
    public void setData(final List<AdvertisementModel> list) {
        if(list != null && list.size() >= 2) {
            // Only a list of 4 or more fills all four cells, and entries past index 3 are
            // ignored.
            if(list.size() >= 4) {
                // downLayout is set back to visible because an earlier call with only 2 or 3
                // entries may have hidden it.
                topLayout.setVisibility(View.VISIBLE);
                downLayout.setVisibility(View.VISIBLE);
                oneTopTxt.setText(list.get(0).getTitle());
                setTextViewColor(oneTopTxt, list.get(0).getColorTitle());
                oneDownTxt.setText(list.get(0).getSubTitle());
                setTextViewColor(oneDownTxt, list.get(0).getColorSubTitle());
                // The picture loads asynchronously, and the default picture resource is passed in
                // the display options.
                ImageLoader.getInstance().displayImage(list.get(0).getPicUrl(), oneImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                // The anonymous listener keeps the final list and calls list.get(0) only when the
                // cell is tapped. If the caller changes that list later, the tap reports whatever
                // entry is then at index 0, and a list shrunk to zero entries throws.
                oneLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All cells pass the same statistics tag string, so ShareAdHelper cannot
                        // tell the cells apart by that argument.
                        ShareAdHelper.handleAdClick(getContext(), list.get(0), "ad_cpc_statistics_v5");
                    }
                });

                twoTopTxt.setText(list.get(1).getTitle());
                setTextViewColor(twoTopTxt, list.get(1).getColorTitle());
                twoDownTxt.setText(list.get(1).getSubTitle());
                setTextViewColor(twoDownTxt, list.get(1).getColorSubTitle());
                ImageLoader.getInstance().displayImage(list.get(1).getPicUrl(), twoImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                twoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAdHelper.handleAdClick(getContext(), list.get(1), "ad_cpc_statistics_v5");
                    }
                });

                threeTopTxt.setText(list.get(2).getTitle());
                setTextViewColor(threeTopTxt, list.get(2).getColorTitle());
                threeDownTxt.setText(list.get(2).getSubTitle());
                setTextViewColor(threeDownTxt, list.get(2).getColorSubTitle());
                ImageLoader.getInstance().displayImage(list.get(2).getPicUrl(), threeImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                threeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAdHelper.handleAdClick(getContext(), list.get(2), "ad_cpc_statistics_v5");
                    }
                });

                fourTopTxt.setText(list.get(3).getTitle());
                setTextViewColor(fourTopTxt, list.get(3).getColorTitle());
                fourDownTxt.setText(list.get(3).getSubTitle());
                setTextViewColor(fourDownTxt, list.get(3).getColorSubTitle());
                ImageLoader.getInstance().displayImage(list.get(3).getPicUrl(), fourImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                fourLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAdHelper.handleAdClick(getContext(), list.get(3), "ad_cpc_statistics_v5");
                    }
                });
            } else {
                //显示上面，隐藏下面
                topLayout.setVisibility(View.VISIBLE);
                // Entry index 2 is never read in this branch, so a 3-entry list shows the same two
                // cells as a 2-entry list. The bottom row keeps whatever an earlier 4-entry call
                // put in it, only hidden.
                downLayout.setVisibility(View.GONE);
                oneTopTxt.setText(list.get(0).getTitle());
                setTextViewColor(oneTopTxt, list.get(0).getColorTitle());
                oneDownTxt.setText(list.get(0).getSubTitle());
                setTextViewColor(oneDownTxt, list.get(0).getColorSubTitle());
                ImageLoader.getInstance().displayImage(list.get(0).getPicUrl(), oneImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                oneLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAdHelper.handleAdClick(getContext(), list.get(0), "ad_cpc_statistics_v5");
                    }
                });

                // Indexes 0 and 1 always exist here because the outer check required at least 2
                // entries.
                twoTopTxt.setText(list.get(1).getTitle());
                setTextViewColor(twoTopTxt, list.get(1).getColorTitle());
                twoDownTxt.setText(list.get(1).getSubTitle());
                setTextViewColor(twoDownTxt, list.get(1).getColorSubTitle());
                ImageLoader.getInstance().displayImage(list.get(1).getPicUrl(), twoImg, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                twoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareAdHelper.handleAdClick(getContext(), list.get(1), "ad_cpc_statistics_v5");
                    }
                });
            }
        }

    }
}
