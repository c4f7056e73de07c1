/*
 * Shows a list of ad models as pages of grids inside a ViewPager, with a row of dots marking the
 * current page. The list constructor and setList follow the same steps: store the list, let
 * initDots work out the page count and build the dots, then let setAdapter build one GridView per
 * page. The attribute-set constructor only inflates the layout, so nothing shows until setList is
 * called. A cell click maps back to its list item and passes it to the ad click helper.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter2.AdvertisementGridAdapter;
import com.android.cheyooh.adapter2.GridPagerAdapter;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;

import java.util.ArrayList;
import java.util.List;

public class GridViewGallery extends LinearLayout {

    public static final String TAG = "GridViewGallery";

    private Context mContext;

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;

    private ArrayList<GridView> mListGridViews;
    /**
     * Items per page. initDots sets it to 5 for any non-empty list before any grid reads it.
     */
    private int mPageItemCount = 9;
    private List<AdvertisementModel> mList;

    /**
     * Page count set by initDots; setAdapter builds exactly this many grids.
     */
    private int mViewPagerSize;
    // Dot集合
    private ImageView[] mDotViews;
    // 当前位置索引从0开始
    private int mCurrentIndex;


    public GridViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.debug(TAG, "进入默认的构造方法");
        this.mContext = context;
        mList = null;
        initView();
        LogUtil.debug(TAG, "initView()方法完成");

    }

    /**
     * Elements must be AdvertisementModel. The unchecked cast does not check them, so a wrong
     * element only fails later, when it is read as one.
     */
    public GridViewGallery(Context context, List<?> list) {
        super(context);
        LogUtil.debug(TAG, "进入list的构造方法");
        this.mContext = context;
        this.mList = (List<AdvertisementModel>) list;
        initView();
        initDots();
        setAdapter();
    }

    /**
     * Rounds half up. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
     */
    public static int dip2px(Context ctx, float dipValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * pageIndex is final so the click listener below can use it. Each grid's adapter is given the
     * whole list together with pageIndex and mPageItemCount.
     */
    private GridView getViewPagerItem(final int pageIndex) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.home_secondary_viewpage_gridview, null);
        GridView gv = (GridView) view
                .findViewById(R.id.home_secondary_vp_gv);
        // With five columns and five items per page, each page is a single row.
        gv.setNumColumns(5);
        gv.setVerticalSpacing(dip2px(mContext, 2));
        gv.setSelector(R.drawable.c_list_selector);
        gv.setAdapter(new AdvertisementGridAdapter(mContext, mList, pageIndex,
                mPageItemCount));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Maps the cell to its list position using this grid's page index, e.g. page 2,
                // cell 1 with 5 per page gives item 11.
                AdvertisementModel model = mList.get(pageIndex * mPageItemCount + index);
                if (model != null) {
                    ShareAdHelper.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                }
            }
        });
        return gv;
    }

    /**
     * Returns at once for a null or empty list, leaving mViewPagerSize as it was. Pages are
     * rounded up: 12 items give 12 / 5 = 2 with remainder 2, so 3 pages. A single page hides the
     * dots and gets no page listener. Several pages get one dot each, with the first marked
     * selected.
     */
    private void initDots() {
        if (mList == null || mList.size() == 0) {
            return;
        }

        // 每页展示5个广告
        mPageItemCount = 5;
        if (mList.size() % mPageItemCount == 0) {
            //处理整数页
            mViewPagerSize = mList.size() / mPageItemCount;
        } else {
            //处理余数页
            mViewPagerSize = (mList.size() / mPageItemCount) + 1;
        }

        if (mViewPagerSize > 0) {
            //清空所有的点
            mDotLayout.removeAllViews();

            if (1 == mViewPagerSize) {//一页不需要dot指示器
                mDotLayout.setVisibility(View.GONE);
            } else if (1 < mViewPagerSize) {
                mDotLayout.setVisibility(View.VISIBLE);
                // 创建小圆点添加到小圆点的Layout
                for (int i = 0; i < mViewPagerSize; i++) {
                    ImageView dotView = new ImageView(mContext);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins(3, 5, 3, 10);
                    dotView.setBackgroundResource(R.drawable.home_dot_unselected);
                    mDotLayout.addView(dotView, params);
                }
            }
        }

        // A non-empty list gives at least one page, so this branch runs only for two or more
        // pages, matching the dots just added; mDotViews[i] is the i-th dot.
        if (mViewPagerSize != 1) {//页数为1时不添加此功能
            mDotViews = new ImageView[mViewPagerSize];
            for (int i = 0; i < mViewPagerSize; i++) {
                mDotViews[i] = (ImageView) mDotLayout.getChildAt(i);
            }
            mCurrentIndex = 0;
            mDotViews[mCurrentIndex]
                    .setBackgroundResource(R.drawable.home_dot_selected);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int index) {
                    setCurDot(index);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * Inflates the pager-and-dots layout and adds it to this view; mViewPager and mDotLayout must
     * be set here before initDots or setAdapter use them.
     */
    private void initView() {
        LogUtil.debug(TAG, "初始化View");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(
                R.layout.home_secondary_gridview_gallery_layout, null);
        mViewPager = (ViewPager) v.findViewById(R.id.home_secondary_view_ager);
        mDotLayout = (LinearLayout) v.findViewById(R.id.home_secondary_channel_dots);
        LogUtil.debug(TAG, "添加View");
        addView(v);
    }

    /**
     * Builds a fresh grid for each page on every call, so a new list replaces all the pages.
     */
    private void setAdapter() {
        mListGridViews = new ArrayList<GridView>();
        for (int k = 0; k < mViewPagerSize; k++) {
            mListGridViews.add(getViewPagerItem(k));
        }
        mViewPager.setAdapter(new GridPagerAdapter(mListGridViews));
    }

    /**
     * 设置当前指示点
     * index
     */
    private void setCurDot(int index) {
        // Ignores indices outside 0..mViewPagerSize-1 and repeats of the current one; with 3
        // pages, for example, index 3 is dropped.
        if (index < 0 || index > mViewPagerSize - 1 || mCurrentIndex == index) {
            return;
        }
        for (int i = 0; i < mDotViews.length; i++) {
            // 都设为未选中状态
            mDotViews[i]
                    .setBackgroundResource(R.drawable.home_dot_unselected);
        }
        // 设置为选中状态
        mDotViews[index]
                .setBackgroundResource(R.drawable.home_dot_selected);
        mCurrentIndex = index;
    }

    /**
     * Same sequence as the list constructor. initDots must run first because setAdapter reads the
     * page count it sets.
     */
    public void setList(List<?> list) {
        this.mList = (List<AdvertisementModel>) list;
        initDots();
        setAdapter();
    }

}
