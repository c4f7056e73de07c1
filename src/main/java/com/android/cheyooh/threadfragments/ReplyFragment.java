/*
 * Shows the signed-in user's replies in a pull-to-refresh list, fetching pages with
 * UserReplyListRequest through a NetTask run on its own thread and taking the result back through
 * the TaskListener callbacks under bind id 1. A header pull, the retry button and the tab becoming
 * visible all request page 0, while a footer pull requests the page held in `page`. The
 * headerRefreshing, footerRefreshing and reloading flags record which load is in flight, and
 * onTaskRunSuccessful reads them to replace, extend or rebuild the list. The host must be a
 * MyThreadsActivity, which is cast in onAttach and told to hide its unread marker. The root view
 * survives view recreation until onDestroy, which also cancels the pending task.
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

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.adapter3.ReplyAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.UserReplyListRequest;
import com.android.cheyooh.f.b.user.UserReplyListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReplyFragment extends Fragment implements AdapterView.OnItemClickListener,
        NetTask.TaskListener, RefreshingListener {
    /**
     * Cast in onAttach and used as context for requests, adapters, intents and analytics, and to
     * hide the unread marker after a successful load.
     */
    private MyThreadsActivity activity;

    private PullToRefreshListView listView;

    /* wait view */
    private View waitView;

    private ProgressBar progressBar;

    private TextView waitText;

    /**
     * Index of the page the next footer load asks for: set to 1 once a first page is shown and
     * raised by one per appended page, so after pages 0 and 1 it is 2.
     */
    private int page = 0;

    /**
     * True from a pull-down until its result or error arrives; both handlers tell the list the
     * refresh ended and clear it.
     */
    private boolean headerRefreshing = false;

    /**
     * True from a footer pull until its result or error arrives; both handlers tell the list how
     * the load ended and clear it.
     */
    private boolean footerRefreshing = false;

    /**
     * Set in setUserVisibleHint when a list already exists, so the page-0 result is sent to the
     * branch that rebuilds the adapter.
     */
    private boolean reloading = false;

    /**
     * Only the latest task is kept, so onDestroy can cancel only that one.
     */
    private NetTask taskRunner;

    /**
     * Backs the adapter; a fresh first page replaces it and footer pages are appended to it in
     * place.
     */
    private ArrayList<ReplyModel> replies;

    private ReplyAdapter adapter;

    private View rootView;

    /**
     * Holds the last setUserVisibleHint value; the unread marker is cleared only while it is true.
     */
    private boolean userVisible = false;

    /**
     * Finds the list and wait-panel views, enables both pull directions with this fragment as
     * listener, and starts in the wait state until a result decides what to show.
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
        showWaitView();
    }

    /**
     * With reset the request asks for page 0, otherwise for `page`; for example, after one footer
     * load page is 2. The task reports with bind id 1, the only id onTaskRunSuccessful handles,
     * and each call replaces taskRunner.
     */
    private void loadData(boolean reset) {
        LogUtil.debug("ReplyFragment ", "loadData");
        int p = page;
        if(reset) {
            p = 0;
        }
        UserReplyListRequest req = new UserReplyListRequest(p);
        taskRunner = new NetTask(activity, req, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    /**
     * Turns the wait panel from a spinner into a message with a button image: on failure a retry
     * button that reloads page 0, when empty a no-data image whose click listener is removed.
     * emptyStringId is read only when isEmpty, so failure callers pass -1.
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
            // The spinner and waiting text come back before the load starts, so the panel shows
            // progress until the next callback rewrites it.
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

    public void showWaitView() {
        listView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MyThreadsActivity) activity;
    }

    /**
     * When the view is rebuilt, the kept rootView is detached from its old parent, since a view
     * can have only one parent, and returned without calling initViews again. No load starts here;
     * setUserVisibleHint starts it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            result = rootView;
        } else {
            rootView = inflater.inflate(R.layout.thread_reply_layout, null);
            initViews(rootView);
            result = rootView;
        }
        return result;
    }

    /**
     * Cancelling the task and dropping its callback keeps a late result from reaching this
     * fragment; clearing rootView makes a later onCreateView inflate anew.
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
        MobclickAgent.onEvent(activity, "z4_2_5_3_3");
        loadData(false);
    }

    @Override
    public void onHeaderRefreshing() {
        headerRefreshing = true;
        MobclickAgent.onEvent(activity, "z4_2_5_3_2");
        loadData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location,
            long id) {
        ReplyModel reply = replies.get(location);
        if(TextUtils.isEmpty(reply.getAuthorAlias())) {
            MobclickAgent.onEvent(activity, "z4_2_5_3_4");
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("comments_size",  reply.getCommensNum() + getString(R.string.threads));
            intent.putExtra("from", 2);
            intent.putExtra("information_id", replies.get(location).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, OriginThreadsActivity.class);
            intent.putExtra("info_title", reply.getTitle());
            intent.putExtra("comment_id", reply.getCommentId());
            intent.putExtra("info_id", reply.getId());
            intent.putExtra("comments_size",  reply.getCommensNum() + getString(R.string.threads));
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
        showErrorOrEmpty(false, -1);
    }

    @Override
    public void onTaskRunSuccessful(int taskBindId, BaseNetEngine taskEngine) {
        LogUtil.debug("ReplyFragment ", "onTaskRunSuccessful");
        switch (taskBindId) {
            case 1:
                UserReplyListResultData resultData = (UserReplyListResultData) taskEngine
                        .getResultData();
                if (resultData.getErrorCode() == 0) {
                    // 更新我的回复和我的原神帖的未读状态
                    if (userVisible) {
                        activity.setUnreadVisible(false);
                    }
                    ArrayList<ReplyModel> replyList = resultData.getReplies();
                    // First load or header refresh: a non-empty page becomes the whole list and
                    // sets page to 1; an empty one shows the no-reply panel. Either way a header
                    // refresh is marked complete.
                    if (adapter == null || headerRefreshing) {
                        if (replyList != null && replyList.size() != 0) {
                            MobclickAgent.onEvent(activity, "z4_2_5_3_1");
                            replies = replyList;
                            adapter = new ReplyAdapter(activity, replies);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            waitView.setVisibility(View.GONE);
                            page = 1; // 第一页加载完成
                        } else {
                            showErrorOrEmpty(true, R.string.no_reply);
                        }
                        if (headerRefreshing) {
                            MobclickAgent.onEvent(activity, "z4_2_5_3_2_1");
                            listView.headerRefreshingCompleted();
                            headerRefreshing = false;
                        }
                    } else if (footerRefreshing && replyList != null) {
                        MobclickAgent.onEvent(activity, "z4_2_5_3_3_1");
                        replies.addAll(replyList);
                        adapter.setList(replies);
                        adapter.notifyDataSetChanged();
                        listView.footerRefreshingCompleted();
                        footerRefreshing = false;
                        page++;
                    } else if (reloading){
                        if (replyList != null && replyList.size() != 0) {
                            replies = replyList;
                            adapter = new ReplyAdapter(activity, replies);
                            listView.setAdapter(adapter);
                            page = 1; // 第一页加载完成
                        } else {
                            showErrorOrEmpty(true, R.string.no_reply);
                        }
                        reloading = false;
                    }
                    // Footer paging is switched off once the returned page index is the last one;
                    // with pageIndex 2 and pageCount 3, 2 + 1 >= 3 stops further footer loads.
                    // An earlier page, as after a reload, turns it back on.
                    if (resultData.getCurrentPage() + 1 >= resultData.getTotalPage()) {
                        listView.needToRefreshOnFooter(false);
                    } else {
                        listView.needToRefreshOnFooter(true);
                    }
                } else { // 加载我的回复错误
                    String msg = resultData.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(activity, R.string.load_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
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
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if(userVisible) {
            // Each time the tab becomes visible, the first page is fetched; the result is handled
            // by the adapter-null branch or, once a list exists, by the reloading branch.
            reloading = adapter != null;
            loadData(true);
        }
    }
}
