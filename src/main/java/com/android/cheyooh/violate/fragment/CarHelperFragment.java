/*
 * Shows a list of advertisement entries in a car helper tab, loaded from the server with
 * AdCarHelperAdsRequest. loadData first shows the wait layout's progress bar. With no network it
 * then shows a retry message; otherwise it starts a NetTask with id 1 on a new thread.
 * onTaskRunSuccessful fills the ListView with an AdvertisementAdapter and routes item clicks to
 * ShareAdHelper. An empty result shows the empty view, and any failure shows a retry text that
 * reloads when tapped.
 */
package com.android.cheyooh.violate.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.agency.AdvertisementAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.AdCarHelperAdsRequest;
import com.android.cheyooh.parse.violation.AdvertisementListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;

import java.util.ArrayList;

/**
 * 车主助手
 */
public class CarHelperFragment extends BaseFragment implements 
            View.OnClickListener, NetTask.TaskListener, LoadingView.IReloadDataDelegate {
    private ListView listView;
    private View loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    
    private LoadingView loadingView;
    private ArrayList<AdvertisementModel> advertisements;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_helper;
    }

    @Override
    protected void initViews(View view) {
        // LoadingView wraps rootView with this fragment as its reload delegate; reloadData is
        // empty, so retrying goes through the tappable wait text.
        loadingView = new LoadingView(context, rootView, this);
        listView = (ListView) view.findViewById(R.id.lv_car_helper);
        loadingLayout = view.findViewById(R.id.wait_view_layout);
        loadingProgress = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        loadingText = (TextView) view.findViewById(R.id.wait_view_layout_textview);
        loadingText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners(View view) {
    }

    @Override
    public void reloadData() {
    }

    @Override
    protected void loadData() {
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showErrorMessage(R.string.net_error_retry);
        } else {
            AdCarHelperAdsRequest request = new AdCarHelperAdsRequest();
            NetTask task = new NetTask(context, request, 1);
            task.setCallback(this);
            new Thread(task).start();
        }
    }
    
    /**
     * Hides the spinner and shows the text, which onClick turns into a retry by calling loadData
     * again.
     */
    private void showErrorMessage(int stringId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(stringId);
    }
    
    /**
     * 显示加载中。。。
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 没有数据，显示空页面
     */
    protected void showEmptyList() {
        // Used when the server returns an empty list: the list is hidden and the empty view
        // carries the new_function_is_develop text.
        listView.setVisibility(View.GONE);
        loadingView.showEmptyView(context.getResources().getString(
                R.string.new_function_is_develop), R.drawable.no_order);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.wait_view_layout_textview:
            loadData();
            break;
        default:
            break;
        }
    }

    /**
     * Cancellation and errors both end in the same retry message.
     */
    @Override
    public void onTaskRunCanceled(int taskId) {
        showErrorMessage(R.string.loading_failed_retry);
    }

    @Override
    public void onTaskRunError(int taskId) {
        showErrorMessage(R.string.loading_failed_retry);
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        // Only task id 1, the one loadData starts, is handled.
        if (taskId == 1) {
            AdvertisementListResultData adResult = 
                    (AdvertisementListResultData) netEngine.getResultData();
            if (adResult != null && adResult.getErrorCode() == 0) {
                advertisements = adResult.getAdvertisements();
                // Three outcomes: a non-empty list fills the adapter, an empty list shows the
                // empty view, and a null list shows the retry message like any failed response.
                if (advertisements != null && advertisements.size() > 0) {
                    loadingLayout.setVisibility(View.GONE);
                    listView.setAdapter(
                        new AdvertisementAdapter(context, advertisements));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent, View view,int positon, long id) {
                            // Reads from the advertisements field, which holds the same list the
                            // adapter was built with, so click positions line up with the rows.
                            ShareAdHelper.handleAdClick(context, 
                                    advertisements.get(positon), 
                                    "ad_cpc_statistics_v5");
                        }
                    });
                } else if (advertisements != null && advertisements.size() == 0) {
                    loadingLayout.setVisibility(View.GONE);
                    showEmptyList();
                } else {
                    showErrorMessage(R.string.loading_failed_retry);
                }
            } else {
                showErrorMessage(R.string.loading_failed_retry);
            }
        }
    }
}
