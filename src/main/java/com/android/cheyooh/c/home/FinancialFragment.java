/*
 * Shows a page of ads that a background NetTask fetches as lists grouped by category. loadData
 * hides the content behind a wait view and starts the request. On success, onTaskRunSuccessful
 * fills up to four sections from the category map: a rotating banner, a pair of side-by-side
 * images, a top picture and a list. Some sections also depend on LoadingActivity.sourceFlag. If
 * every list is empty, the wait view shows a no-data message; if the task fails, it shows a retry
 * button that calls loadData again. Every ad click goes through reportAdClick, and banner rotation
 * follows pause, resume and visibility changes.
 */
package com.android.cheyooh.c.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.adapter2.AdvertisementAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.ToolboxCategoryRequest;
import com.android.cheyooh.result.CategorizedAdResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.bannerview.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the listener of the task started in loadData; only task model 1, the one loadData uses,
 * is acted on in onTaskRunSuccessful.
 */
public class FinancialFragment extends BaseFragment implements NetTask.TaskListener {

    private BannerView bannerView;// 轮播图
    private LinearLayout leftRightLayout;// 左右图
    private ImageView leftImage, rightImage;// 左右图
    private ImageView firstPicAd;// 顶部图
    private TextView insuranceTitle;
    private DeployListView insuranceList;// 顶部图下方车主福利ListView
    /**
     * Rebuilt on each successful load that has list ads; the list click handler reads items from
     * whichever adapter the last such load installed.
     */
    private AdvertisementAdapter adapter;// 车主福利适配器

    /**
     * Holds the latest task so onDestroy can cancel it and detach this fragment; each loadData
     * call replaces it.
     */
    private NetTask taskRunner;

    private View waitView;// 等待view
    private ProgressBar progressBar;// 进度
    private TextView waitText;// 等待文字
    /**
     * Parent of all ad sections; stays GONE until a successful load with data makes it visible and
     * hides the wait view.
     */
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_financial_layout;
    }

    @Override
    protected void initViews(View view) {
        // Starts in the waiting state with content hidden. The click handlers set up below read
        // firstAd and adapter when the click happens, so both may still be unset at this point.
        waitView = view.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) view.findViewById(R.id.wait_view_layout_textview);
        waitView.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) view.findViewById(R.id.home_page_financial_content_layout);
        contentLayout.setVisibility(View.GONE);

        firstPicAd = (ImageView) view.findViewById(R.id.home_page_financial_fragment_first_pic_ad);

        insuranceTitle = (TextView) view.findViewById(R.id.home_page_financial_fragment_insurance_title);
        insuranceList = (DeployListView) view.findViewById(R.id.home_page_financial_fragment_insurance_listview);
        insuranceList.setFocusable(false);

        bannerView = (BannerView) view.findViewById(R.id.find_banner_top);
        // 左右图
        leftRightLayout = (LinearLayout) view.findViewById(R.id.ll_left_right_content);
        leftImage = (ImageView) view.findViewById(R.id.iv_left_img);
        rightImage = (ImageView) view.findViewById(R.id.iv_right_img);
        firstPicAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before a top picture has been loaded, firstAd is null and reportAdClick does
                // nothing.
                reportAdClick(firstAd);
            }
        });
        bannerView.setBannerClickListener(adClickListener);

        insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdvertisementModel advertisement = (AdvertisementModel) adapter.getItem(position);
                reportAdClick(advertisement);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners(View view) {

    }

    @Override
    protected void loadData() {
        // The loading state is shown before the thread starts so the task's callbacks always find
        // the wait view already in place.
        showLoading();
        ToolboxCategoryRequest requester = new ToolboxCategoryRequest(context);

        // Model 1 is the only value onTaskRunSuccessful handles; the same path runs again when the
        // retry button calls loadData.
        taskRunner = new NetTask(context, requester, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    /**
     * Taken from the first entry of the top-picture category; a later load without that category
     * leaves the previous value in place.
     */
    private AdvertisementModel firstAd;// 首屏广告
    private OnAdActivityClickListener adClickListener = new OnAdActivityClickListener() {

        @Override
        public void onAdItemClick(AdvertisementModel advertisement) {
            reportAdClick(advertisement);
        }
    };

    /**
     * Single exit for every ad click on this page; null ads are ignored, and the rest go to
     * ShareAdHelper with one fixed statistics tag.
     */
    private void reportAdClick(AdvertisementModel advertisement) {
        if (advertisement != null) {
            ShareAdHelper.handleAdClick(context, advertisement, "ad_cpc_statistics_v5");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rootView is inherited from the base class; it is cleared together with the task so the
        // destroyed fragment keeps neither.
        rootView = null;
        
        if (taskRunner != null) {
            // Clearing the callback after cancel keeps a result that is already on its way from
            // reaching views of a destroyed fragment.
            taskRunner.cancel();
            taskRunner.setCallback((NetTask.TaskListener) null);
            taskRunner = null;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskModel) {

    }

    @Override
    public void onTaskRunError(int taskModel) {
        // Every task failure, whatever the model, ends in the retry state.
        showWaitState(false, -1);
    }

    @Override
    public void onTaskRunSuccessful(int taskModel, BaseNetEngine netEngine) {
        if (taskModel == 1) {
            CategorizedAdResultData resultData = (CategorizedAdResultData) netEngine.getResultData();
            // A null result or a non-zero error code switches the wait view to the retry state,
            // as onTaskRunError does.
            if (resultData != null && resultData.getErrorCode() == 0) {
                Map<String, ArrayList<AdvertisementModel>> adsByCategory = resultData.getAdsByCategory();
                // Each section reads its own category key; a missing key gives null, which the
                // checks below treat the same as an empty list.
                ArrayList<AdvertisementModel> bannerAdList = adsByCategory.get("\u8f6e\u64ad\u5e7f\u544a");// 轮播图
                ArrayList<AdvertisementModel> leftRightList = adsByCategory.get("\u5de6\u53f3\u5e7f\u544a");// 左右图
                ArrayList<AdvertisementModel> firstPicList = null;// 首屏图
                // The top-picture list is looked up only when sourceFlag is 0; for any other flag
                // it stays null and that section is hidden.
                if (LoadingActivity.sourceFlag == 0) {
                    firstPicList = adsByCategory.get("\u6a2a\u5e45\u5e7f\u544a");
                }
                ArrayList<AdvertisementModel> insuranceAdList = adsByCategory.get("\u8f66\u4e3b\u798f\u5229");// 首屏ListAd

                // The no-data message appears only when all four lists are null or empty; the
                // content layout then stays hidden.
                if ((bannerAdList == null || bannerAdList.size() == 0)// 轮播图广告无数据
                        && (leftRightList == null || leftRightList.size() == 0)// 左右图广告无数据
                        && (firstPicList == null || firstPicList.size() == 0)// 首屏图广告无数据
                        && (insuranceAdList == null || insuranceAdList.size() == 0)// ListViewAd广告无数据
                ) {
                    showWaitState(true, R.string.no_data);
                } else {
                    // 轮播图
                    if (bannerAdList != null && bannerAdList.size() > 0) {
                        // Banner data alone is not enough: the banner is shown and rotation
                        // started only when sourceFlag is 0.
                        if (LoadingActivity.sourceFlag == 0) {
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.setBanners(bannerAdList);
                            bannerView.startSwitch();
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }

                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                    // 左右图
                    if (leftRightList != null && leftRightList.size() > 1) {
                        if (LoadingActivity.sourceFlag == 0) {
                            leftRightLayout.setVisibility(View.VISIBLE);
                            final AdvertisementModel leftAd = leftRightList.get(0);
                            final AdvertisementModel rightAd = leftRightList.get(1);
                            // An ad with an empty picture URL, or a call that is not on the main
                            // thread, gets neither an image nor a click handler.
                            if (!TextUtils.isEmpty(leftAd.getPicUrl()) && Util.isOnMainThread()) {
                                Glide.with(context).load(leftAd.getPicUrl()).crossFade().into(leftImage);
                                leftImage.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reportAdClick(leftAd);
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(rightAd.getPicUrl()) && Util.isOnMainThread()) {
                                Glide.with(context).load(rightAd.getPicUrl()).crossFade().into(rightImage);
                                rightImage.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reportAdClick(rightAd);
                                    }
                                });
                            }
                            // ************************** 当前手机窗口大小 ***************************
                            int screenWidth = ((WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                    .getWidth();

                            LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
                            leftLp.height = (int) (screenWidth * 0.25);
                            leftImage.setLayoutParams(leftLp);

                            LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) rightImage.getLayoutParams();
                            rightLp.height = (int) (screenWidth * 0.25);// 广告宽度，高度的比例为：4:1
                            rightImage.setLayoutParams(rightLp);
                        } else {
                            leftRightLayout.setVisibility(View.GONE);
                        }

                    } else {
                        leftRightLayout.setVisibility(View.GONE);
                    }
                    // 首屏Pic广告
                    if (firstPicList != null && firstPicList.size() > 0) {
                        firstPicAd.setVisibility(View.VISIBLE);
                        // Only the first entry is shown; any further entries in this category are
                        // ignored.
                        firstAd = firstPicList.get(0);
                        ImageLoader.getInstance().displayImage(firstAd.getPicUrl(), firstPicAd, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
                        int screenWidth = ((WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                .getWidth();
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstPicAd.getLayoutParams();
                        // The height is 22 percent of the screen width, cut to an int: 1080 × 0.22
                        // = 237.6, which becomes 237 pixels.
                        lp.height = (int) (screenWidth * 0.22);
                        firstPicAd.setLayoutParams(lp);
                    } else {
                        firstPicAd.setVisibility(View.GONE);
                    }
                    // 车主福利
                    if (insuranceAdList != null && insuranceAdList.size() > 0) {
                        // The title uses the same escaped text as the category key read above.
                        insuranceTitle.setText("\u8f66\u4e3b\u798f\u5229");
                        insuranceList.setVisibility(View.VISIBLE);
                        // When sourceFlag is 1, the entries at indexes 3 and 1 are removed. Index
                        // 3 goes first so that index 1 still points at the original second entry;
                        // each entry is removed only if the list holds it. The change is made
                        // directly on the list taken from the result map.
                        if (LoadingActivity.sourceFlag == 1) {
                            if (insuranceAdList.size() > 3) {
                                insuranceAdList.remove(3);
                            }
                            if (insuranceAdList.size() > 1) {
                                insuranceAdList.remove(1);
                            }
                        }
                        adapter = new AdvertisementAdapter(context, insuranceAdList);
                        insuranceList.setAdapter(adapter);
                    } else {
                        // The list and its title are hidden together so no heading is left without
                        // entries.
                        insuranceList.setVisibility(View.GONE);
                        insuranceTitle.setVisibility(View.GONE);
                    }

                    // Reached whenever at least one list had data, even if sourceFlag hid every
                    // section.
                    contentLayout.setVisibility(View.VISIBLE);
                    waitView.setVisibility(View.GONE);
                }

            } else {
                showWaitState(false, -1);
            }
        }
    }

    /**
     * @param status 成功与否
     * @param message 注意：当不成功的时候，文字信息由系统提供，所以message所提供的int值为-1
     */
    private void showWaitState(boolean status, int message) {
        // Both states hide the spinner and show the text and the button. A failure turns the
        // button into a retry control; success shows the no-data image with no click action and
        // the given message.
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView imageButton = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!status) {
            waitText.setText(R.string.loading_failed_retry);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.wait_view_retry);
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry click puts the spinner back, hides the button and reloads through
                    // loadData, which shows the loading state again.
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    loadData();
                }
            });
        } else {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.no_data);
            imageButton.setOnClickListener(null);
            waitText.setText(message);
        }
    }

    private void showLoading() {
        // Used at the start of every load, including a retry, so the content is hidden while a
        // request is running.
        progressBar.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        waitText.setText(R.string.loading_wait);
    }

    @Override
    public void onPause() {
        // Rotation is stopped before the base pause and started again on resume; the null check
        // covers calls made before initViews has run.
        if (bannerView != null) {
            bannerView.stopSwitch();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.startSwitch();
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Follows the visible hint the same way onResume and onPause do: rotation runs only while
        // the page is shown.
        if (isVisibleToUser) {
            if (bannerView != null) {
                bannerView.startSwitch();
            }
        } else {
            if (bannerView != null) {
                bannerView.stopSwitch();
            }
        }
    }

}
