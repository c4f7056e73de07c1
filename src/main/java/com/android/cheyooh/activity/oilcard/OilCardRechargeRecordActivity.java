/*
 * Lists oil card recharge records grouped by month, loaded one page at a time. initData requests
 * page 1 as a refresh, and footer pulls request the following pages. Each request runs on a
 * NetTask thread as type 0. The refreshing and loadingMore flags decide whether a response
 * replaces the month groups or is appended to them, and which pull indicator is closed afterwards.
 */
package com.android.cheyooh.activity.oilcard;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.oilcard.adapter.OilRecordAdapter;
import com.android.cheyooh.parser.oilcard.OilRecordListParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.oilcard.OilCardRecord;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Oil Card Record Activity
 *
 */

public class OilCardRechargeRecordActivity extends BaseActivity implements NetTask.TaskListener,
        RefreshingListener, LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {

    PullToRefreshListView recordList;
    OilRecordListParser records;
    OilRecordAdapter recordAdapter;
    NetTask requestTask;
    LoadingView loadingView;

    /**
     * The page that the next request will ask for. It starts at 1 and is reset to 1 by a header
     * pull.
     */
    private int pageIndex = 1;
    /**
     * refreshing makes a response replace the month groups, and loadingMore makes it append them.
     * Each flag is cleared once its indicator is closed.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oilcard_recharge_record;
    }

    @Override
    protected void initViews() {
        recordList = (PullToRefreshListView) findViewById(R.id.oil_record_list);
        recordAdapter = new OilRecordAdapter(context);
        recordList.setAdapter(recordAdapter);
        recordList.needToRefreshOnFooter(true);
        recordList.needToRefreshOnHeader(false);
        recordList.setRefreshListener(this);

        loadingView = new LoadingView(context, getContentView(), this);
        loadingView.showLoadingView();
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initData() {
        // Marking the first load as a refresh makes its response replace the groups via setGroups.
        refreshing = true;
        loadRecords();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onHeaderRefreshing() {
        pageIndex = 1;
        refreshing = true;
        loadRecords();
    }

    @Override
    public void onFooterRefreshing() {
        // The page is advanced before the request and rolled back if the request fails; a page that
        // returns nothing is not rolled back.
        pageIndex++;
        loadingMore = true;
        loadRecords();
    }

    /**
     * Requests the page currently in pageIndex. Only the latest task is held in requestTask, and
     * the previous one is cancelled before it is replaced.
     */
    private void loadRecords() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        OilCardRecord request = new OilCardRecord(context, pageIndex);
        requestTask = new NetTask(context, request, 0);
        requestTask.setCallback(this);
        new Thread(requestTask).start();
    }

    @Override
    public void onTaskRunSuccessful(int requestType, BaseNetEngine result) {
        if (loadingView != null) {
            loadingView.hideLoadingView();
        }

        switch (requestType) {
            case 0:
                records = (OilRecordListParser) result.getResultData();
                // Only a non-empty month list updates the adapter. Footer loading then stays
                // enabled only while the parser reports more pages.
                if (records.getRecordsByMonth() != null && records.getRecordsByMonth().size() > 0) {
                    if (refreshing) {
                        recordAdapter.setGroups(records.getRecordsByMonth());
                        recordList.headerRefreshingCompleted();
                        refreshing = false;
                    }

                    if (loadingMore) {
                        recordAdapter.addGroups(records.getRecordsByMonth());
                        recordList.footerRefreshingCompleted();
                        loadingMore = false;
                    }

                    recordList.needToRefreshOnFooter(records.hasMorePages());
                } else {
                    loadingView.showEmptyView(getString(R.string.oil_card_recharge_no_record), R.drawable.no_order);
                }
                break;
        }
    }

    /**
     * Hides the loading view and closes whichever pull indicator is active.
     */
    @Override
    public void onTaskRunError(int requestType) {
        if (loadingView != null) {
            loadingView.hideLoadingView();
        }
        if (refreshing) {
            recordList.headerRefreshingCompleted();
            refreshing = false;
        }
        if (loadingMore) {
            recordList.footerRefreshingCompleted();
            loadingMore = false;
            // For example, a failed request for page 3 sets this back to 2, so the next footer
            // pull asks for page 3 again.
            pageIndex--;
        }
    }

    @Override
    public void onTaskRunCanceled(int requestType) {

    }

    @Override
    public void onNaviItemClick(int menuId) {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }
}
