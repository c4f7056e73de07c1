package com.android.cheyooh.c.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.adapter.information.InformationAdapter;
import com.android.cheyooh.f.a.adnews.AdNewsAdsRequest;
import com.android.cheyooh.f.a.news.AppLogRequest;
import com.android.cheyooh.f.a.news.DeviceAuthRequest;
import com.android.cheyooh.f.a.news.StreamRequest;
import com.android.cheyooh.f.b.toutiao.ToutiaoListResultData;
import com.android.cheyooh.f.b.toutiao.ToutiaoTokenResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.result.ads.InfoListResult;
import com.android.cheyooh.task.AdcpcRequester;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.SignUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The news tab fed by the partner's car-news stream (shown when the launch switch gives news_type
 * 1). The device is authorised once (task 1), then pages of the stream come newest first (task 2):
 * a header refresh asks for what is newer than the newest item shown, a footer load for what is
 * older than the oldest. The app's own news ads (task 3) are slotted in by their sort_id. Opening
 * an article is reported to the partner's log (task 4).
 */
public class InformationFragment2 extends Fragment implements NetTask.TaskListener,
        RefreshingListener, AdapterView.OnItemClickListener {

    // The partner account of the app; the real values are not in the code.
    private static final String PARTNER = "YOUR_NEWS_PARTNER";
    private static final String SECURE_KEY = "YOUR_NEWS_SECURE_KEY";

    private View rootView;
    private PullToRefreshListView listView;
    private View waitView;
    private ProgressBar progressBar;
    private TextView waitText;

    private InformationAdapter adapter;
    private String accessToken;
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is built once and kept, so the loaded pages survive the fragment's view
        // being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_page_info_fragment, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.infomation_layout_listview);
            waitView = rootView.findViewById(R.id.wait_view_layout);
            progressBar = (ProgressBar) rootView.findViewById(R.id.wait_view_layout_progress_bar);
            waitText = (TextView) rootView.findViewById(R.id.wait_view_layout_textview);
            listView.needToRefreshOnHeader(true);
            listView.needToRefreshOnFooter(true);
            listView.setRefreshListener(this);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
            // The first load starts as a header refresh, so the first page comes back with
            // headerRefreshing set.
            listView.startHeaderRefresh();
        }
        // A view can have only one parent. The kept root is detached from the old container before
        // it is returned, because adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void run(BaseNetEngine engine, int taskId) {
        NetTask task = new NetTask(getActivity(), engine, taskId);
        task.setCallback(this);
        // Each request runs on its own new thread. The task id tells the answers apart in the
        // callbacks.
        new Thread(task).start();
    }

    /** nonce, timestamp and the signature over them with the partner's key. */
    private Object[] signing() {
        // The nonce is in [0, Integer.MAX_VALUE). The signed text is key, timestamp, nonce joined
        // as decimal text: key "k", timestamp 1000 and nonce 42 give "k100042".
        long nonce = new Random().nextInt(Integer.MAX_VALUE);
        long timestamp = StringUtils.currentTimeSeconds();
        // Callers cast by position (Long, Long, String), so this order must hold.
        return new Object[] {nonce, timestamp, SignUtil.sign(SECURE_KEY + timestamp + nonce)};
    }

    private void authorize() {
        Object[] s = signing();
        String udid = NetworkUtils.getImei(getActivity());
        String openudid = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        run(new DeviceAuthRequest((Long) s[0], (Long) s[1], (String) s[2], PARTNER, udid,
                openudid, "Android", Build.VERSION.RELEASE, Build.MODEL), 1);
    }

    private void loadStream() {
        // Without a token the device is authorised first. The token answer (task 1) calls back
        // into this method.
        if (accessToken == null) {
            authorize();
            return;
        }
        Object[] s = signing();
        // The first page, with no adapter yet, sends 0 for both.
        long min = 0;
        long max = 0;
        if (adapter != null) {
            // Only one bound is set per request. If both refreshes are pending, the header's bound
            // wins.
            if (headerRefreshing) {
                min = adapter.getMaxBehotTime();
            } else {
                max = adapter.getMinBehotTime();
            }
        }
        run(new StreamRequest((Long) s[0], (Long) s[1], (String) s[2], PARTNER, accessToken,
                min, max), 2);
    }

    @Override
    public void onHeaderRefreshing() {
        headerRefreshing = true;
        loadStream();
    }

    @Override
    public void onFooterRefreshing() {
        footerRefreshing = true;
        loadStream();
    }

    private void refreshDone() {
        if (headerRefreshing) {
            listView.headerRefreshingCompleted();
            headerRefreshing = false;
        }
        if (footerRefreshing) {
            listView.footerRefreshingCompleted();
            footerRefreshing = false;
        }
    }

    private void showStream(List<ToutiaoListModel.Data> news) {
        boolean first = adapter == null;
        // The first page or a header refresh builds a new adapter: the new items, then the old
        // news items after them. Old ads are dropped and asked for again (task 3).
        if (first || headerRefreshing) {
            // An empty answer shows "no data" on the first load only. A header refresh with
            // nothing new keeps the list as it is.
            if (news == null || news.isEmpty()) {
                if (first) {
                    showWaitState(R.string.no_data);
                }
                return;
            }
            InformationAdapter old = adapter;
            adapter = new InformationAdapter(getActivity());
            adapter.appendItems(news);
            if (old != null) {
                List<ToutiaoListModel.Data> kept = new ArrayList<ToutiaoListModel.Data>();
                for (int i = 0; i < old.getCount(); i++) {
                    if (old.getItem(i) instanceof ToutiaoListModel.Data) {
                        kept.add((ToutiaoListModel.Data) old.getItem(i));
                    }
                }
                adapter.appendItems(kept);
            }
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);
            run(new AdNewsAdsRequest(), 3);
        } else if (news == null || news.isEmpty()) {
            // An empty older page ends the stream, so footer loads stop being offered.
            listView.needToRefreshOnFooter(false);
        } else {
            adapter.appendItems(news);
            adapter.notifyDataSetChanged();
        }
    }

    private void showWaitState(int text) {
        progressBar.setVisibility(View.GONE);
        waitText.setText(text);
        waitView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void loadFailed() {
        // With a list already shown a toast is enough. Otherwise the wait view becomes a retry
        // screen.
        boolean shown = adapter != null;
        refreshDone();
        if (shown) {
            Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        } else {
            showWaitState(R.string.loading_failed_retry);
            ImageView retryButton = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setBackgroundResource(R.drawable.wait_view_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.loading_wait);
                    // A retry runs as the first load: device auth, then the newest page.
                    listView.startHeaderRefresh();
                }
            });
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // The fragment is detached, so the answer is dropped.
        if (getActivity() == null) {
            return;
        }
        if (taskId == 1) {
            accessToken = ((ToutiaoTokenResultData) engine.getResultData()).getAccessToken();
            loadStream();
        } else if (taskId == 2) {
            ToutiaoListModel model = ((ToutiaoListResultData) engine.getResultData())
                    .getListModel();
            showStream(model == null ? null : model.getData());
            // This must come after showStream, which reads headerRefreshing to choose between
            // replacing and appending.
            refreshDone();
        } else if (taskId == 3) {
            List<InformationModel> ads = ((InfoListResult) engine.getResultData()).getAdList();
            // Ads only ever add to a list that is already shown.
            if (adapter != null && ads != null && !ads.isEmpty()) {
                adapter.addInformationList(ads);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Ad (3) and log (4) failures are silent. Only auth and stream failures change the screen.
        if (getActivity() != null && (taskId == 1 || taskId == 2)) {
            loadFailed();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof ToutiaoListModel.Data) {
            ToutiaoListModel.Data news = (ToutiaoListModel.Data) item;
            Object[] s = signing();
            run(new AppLogRequest((Long) s[0], (Long) s[1], (String) s[2], PARTNER, accessToken,
                    "&event=go_detail&category=news_car&title=" + Uri.encode(news.getTitle())), 4);
            openPage(news.getArticle_url());
        } else if (item instanceof InformationModel) {
            InformationModel ad = (InformationModel) item;
            // The ad click is counted before the page opens.
            AdcpcRequester.requestAd(getActivity(), ad.getAd_id(), ad.getAd_code(),
                    "ad_cpc_statistics");
            String url = ad.getAdvertisinUrl();
            // Links carrying activity_target= go through ShareAdHelper as click type 1. Any other
            // link opens in the in-app page.
            if (url != null && url.contains("activity_target=")) {
                AdvertisementModel model = new AdvertisementModel();
                model.setClickType(1);
                model.setLinkUrl(url);
                ShareAdHelper.handleAdClick(getActivity(), model, null);
            } else {
                openPage(url);
            }
        }
    }

    private void openPage(String url) {
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(getActivity(), ActivitiesActivity.class).putExtra("url", url));
        }
    }
}
