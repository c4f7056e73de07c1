/*
 * Shows the user's own threads in a pull-to-refresh list, fetching pages with ThreadListRequest
 * through a NetTask run on its own thread, with the result returned through the TaskListener
 * callbacks under bind id 1. The first page is requested when the view is first inflated; header
 * pulls and the retry button ask for page 0 again, footer pulls for the page held in `page`. The
 * headerRefreshing and footerRefreshing flags tell onTaskRunSuccessful whether to replace or
 * extend the list, and server errors fall through to onTaskRunError. The root view is kept across
 * view recreation, and onDestroy cancels the pending task.
 */
package com.android.cheyooh.threadfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.adapter3.ThreadAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.ThreadListRequest;
import com.android.cheyooh.f.b.user.UserThreadListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThreadFragment extends Fragment implements AdapterView.OnItemClickListener,
        NetTask.TaskListener, RefreshingListener {
    /**
     * Any host activity; used as context for requests, adapters, intents and analytics.
     */
    private Activity activity;

    private PullToRefreshListView listView;

    /* wait view */
    private View waitView;

    private ProgressBar progressBar;

    private TextView waitText;

    /**
     * Page the next footer load asks for: 1 after a first page, then raised by one per appended
     * page.
     */
    private int page = 0;

    private boolean headerRefreshing = false;

    private boolean footerRefreshing = false;

    private boolean reloading = false;

    /**
     * Only the latest task is kept, so onDestroy can cancel only that one.
     */
    private NetTask taskRunner;

    /**
     * Replaced by a fresh first page and extended in place by footer loads.
     */
    private ArrayList<ThreadModel> threads;

    private ThreadAdapter adapter;

    private View rootView;

    /**
     * Finds the list and wait-panel views, enables both pull directions with this fragment as
     * listener, and hides the list until the first result.
     */
    private void initViews(View view) {
        listView = (PullToRefreshListView) view
                .findViewById(R.id.infomation_layout_listview);
        waitView = view.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) view
                .findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) view.findViewById(R.id.wait_view_layout_textview);
        listView.needToRefreshOnFooter(true);
        listView.needToRefreshOnHeader(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
    }

    /**
     * Reset requests page 0 and logs an analytics event, so the first load, header pulls and
     * retries each record it; footer loads use `page` and skip that event.
     */
    private void loadData(boolean reset) {
        int p = page;
        if(reset) {
            p = 0;
            MobclickAgent.onEvent(activity, "z4_2_5_1");
        }
        ThreadListRequest req = new ThreadListRequest(p);
        taskRunner = new NetTask(activity, req, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    /**
     * Failure shows a retry button that reloads page 0; empty shows the no-data image with its
     * click listener removed. emptyStringId is read only when isEmpty, so failure callers pass -1.
     */
    private void showErrorOrEmpty(boolean isEmpty, int emptyStringId) {
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        final ImageView refreshBtn = (ImageView) waitView
                .findViewById(R.id.wait_view_layout_button);
        if (!isEmpty) {
            waitText.setText(R.string.load_faild_please_try_again);
            refreshBtn.setVisibility(View.VISIBLE);
            refreshBtn.setBackgroundResource(R.drawable.wait_view_retry);
            refreshBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    refreshBtn.setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    loadData(true);
                }
            });
        } else {
            refreshBtn.setVisibility(View.VISIBLE);
            refreshBtn.setBackgroundResource(R.drawable.no_data);
            refreshBtn.setOnClickListener(null);
            waitText.setText(emptyStringId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * On first inflation the views are set up and page 0 is requested; a later call reuses
     * rootView after detaching it from its old parent and loads nothing, so the list persists
     * across view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.thread_reply_layout, null);
            initViews(rootView);
            loadData(true);
            return rootView;
        }
    }

    /**
     * Dropping the callback keeps a late result from reaching this fragment; clearing rootView
     * makes a later onCreateView inflate and load anew.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        if (taskRunner != null) {
            taskRunner.cancel();
            taskRunner.setCallback(null);
            taskRunner = null;
        }
    }

    @Override
    public void onFooterRefreshing() {
        footerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_2_3");
        loadData(false);
    }

    @Override
    public void onHeaderRefreshing() {
        headerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_2_2");
        loadData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location,
            long id) {
        ThreadModel reply = threads.get(location);
        if(TextUtils.isEmpty(reply.getAuthorAlias())) {
            MobclickAgent.onEvent(activity, "z4_2_5_2_4");
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("comments_size",  reply.getThreadsNum() + getString(R.string.threads));
            intent.putExtra("from", 2);
            intent.putExtra("information_id", threads.get(location).getId());
            startActivity(intent);
        } else {
            MobclickAgent.onEvent(activity, "z4_2_5_2_5");
            Intent intent = new Intent(activity, OriginThreadsActivity.class);
            intent.putExtra("info_title", reply.getTitle());
            intent.putExtra("comment_id", reply.getCommentId());
            intent.putExtra("info_id", reply.getId());
            intent.putExtra("comments_size",  reply.getThreadsNum() + getString(R.string.threads));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskRunCanceled(int taskBindId) {
    }

    @Override
    public void onTaskRunError(int taskBindId) {
        if (footerRefreshing) {
            listView.footerRefreshError();
            footerRefreshing = false;
        }
        if (headerRefreshing) {
            listView.headerRefreshingCompleted();
            headerRefreshing = false;
        }
        if (adapter == null) {
            showErrorOrEmpty(false, -1);
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskBindId, BaseNetEngine taskEngine) {
        switch (taskBindId) {
            case 1:
                UserThreadListResultData resultData = (UserThreadListResultData) taskEngine
                        .getResultData();
                if (resultData.getErrorCode() == 0) {
                    ArrayList<ThreadModel> infoList = resultData.getThreads();
                    // A non-empty page becomes the whole list and sets page to 1; an empty one
                    // shows the no-thread panel, and a header refresh is marked complete either
                    // way.
                    if (adapter == null || headerRefreshing) {
                        if (infoList != null && infoList.size() != 0) {
                            MobclickAgent.onEvent(activity, "4_2_5_2_1");
                            threads = infoList;
                            adapter = new ThreadAdapter(activity, threads);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            waitView.setVisibility(View.GONE);
                            page = 1; // 第一页加载完成
                        } else {
                            showErrorOrEmpty(true, R.string.no_thread);
                        }
                        if (headerRefreshing) {
                            MobclickAgent.onEvent(activity, "z4_2_5_2_2_1");
                            listView.headerRefreshingCompleted();
                            headerRefreshing = false;
                        }
                    } else if (footerRefreshing && infoList != null) {
                        MobclickAgent.onEvent(activity, "z4_2_5_2_3_1");
                        threads.addAll(infoList);
                        adapter.setList(threads);
                        adapter.notifyDataSetChanged();
                        listView.footerRefreshingCompleted();
                        footerRefreshing = false;
                        page++;
                    } else if (reloading){
                        if (infoList != null && infoList.size() != 0) {
                            threads = infoList;
                            adapter = new ThreadAdapter(activity, threads);
                            listView.setAdapter(adapter);
                            page = 1; // 第一页加载完成
                        } else {
                            showErrorOrEmpty(true, R.string.no_thread);
                        }
                        reloading = false;
                    }
                    // Footer loading stops after the last page, e.g. pageIndex 4 with pageCount 5,
                    // and starts again on an earlier page, as after a header refresh.
                    if (resultData.getCurrentPage() + 1 >= resultData.getTotalPage()) {
                        listView.needToRefreshOnFooter(false);
                    } else {
                        listView.needToRefreshOnFooter(true);
                    }
                } else { // 加载我的帖子错误
                    // Shows the server message if present, otherwise a generic text, then reuses
                    // onTaskRunError to end the pull and show the failure panel when no list
                    // exists.
                    String msg = resultData.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, R.string.load_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                    onTaskRunError(taskBindId);
                }
                break;
        }
    }
}
