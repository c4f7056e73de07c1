/*
 * Lets the user pick one usable agency card from their wallet and hands its number and value back
 * to the screen that opened it. initData starts a NetTask on a new thread that fetches the user's
 * card list under request code 34. On success, only cards of type "5" with state 1 are kept and
 * bound to the list. An empty result turns the wait view into an empty state, and an error turns
 * it into a retry state. Tapping a row returns that card with result code 1 and finishes the
 * screen.
 */
package com.android.cheyooh.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter3.WalletCardAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.card.UserCardListRequest;
import com.android.cheyooh.result.wallet.WalletCardListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DaiBanCardChoiceActivity extends BaseActivity implements NetTask.TaskListener, TitleBarLayout.TitleBarListener {

    private TitleBarLayout titleBar;
    private ListView cardListView;
    /**
     * Holds the filtered cards that were handed to the adapter, so a list position indexes
     * straight into this list.
     */
    private List<WalletCardModel> cards;

    private View waitView;
    private TextView waitText;
    private ProgressBar waitProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daiban_card_choice;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int pos) {
    }

    @Override
    protected void initViews() {
        waitView = findViewById(R.id.wait_view_layout);
        waitText = (TextView) findViewById(R.id.wait_view_layout_textview);
        waitProgress = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        // The wait view is made visible before the request starts, so it covers the list until a
        // reply arrives.
        waitView.setVisibility(View.VISIBLE);
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        cardListView = (ListView) findViewById(R.id.lv_daiban_card);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long postion) {
                Intent intent = new Intent();
                // position counts rows of the adapter built from this same filtered list, so row n
                // is cards.get(n).
                intent.putExtra("card_no", cards.get(position).getCardNo());
                intent.putExtra("card_value", cards.get(position).getCatValues());
                // The caller must check for result code 1 and read the extras card_no and
                // card_value; PayOrderActiveBaseActivity does this for request code 1.
                setResult(1, intent);
                finish();
            }
        });
        titleBar.setTitleBarListener(this);
    }

    /**
     * Builds a new list and leaves the input untouched, so no match gives an empty list, not null.
     * For example, cards of type "5" with state 0 and type "3" with state 1 both fail the test. A
     * null input would throw in the loop.
     */
    private List filterCards(List<WalletCardModel> cards) {
        List<WalletCardModel> 列表 = new ArrayList<WalletCardModel>();
        for (WalletCardModel card : cards) {
            if ("5".equals(card.getCardType()) && card.getCardState() == 1) {
                列表.add(card);
            }
        }
        return 列表;
    }

    @Override
    protected void initData() {
        // The request is keyed on the mobile number of the user held by UserInfo. Request code 34
        // lets the callbacks below tell this reply apart from others.
        UserCardListRequest cardListRequest = new UserCardListRequest("html_usercard_list",UserInfo.getUserInfo(context).getMobile());
        NetTask netTask = new NetTask(this, cardListRequest, 34);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onTaskRunCanceled(int requestCode) {

    }

    @Override
    public void onTaskRunError(int requestCode) {
        // Only the card-list request is handled here, and a network failure shows the retry state.
        if (requestCode == 34) {
            showWaitState(false, 0);
        }
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine netEngine) {
        if (requestCode == 34) {
            WalletCardListResultData resultData = (WalletCardListResultData) netEngine
                    .getResultData();
            if (resultData.getErrorCode() == 0) {
                // filterCards never returns null, so an empty filtered list goes to the "no cards"
                // message below.
                cards = filterCards(resultData.getCards());
                if (cards != null && cards.size() > 0) {
                    waitView.setVisibility(View.GONE);
                    WalletCardAdapter adapter = new WalletCardAdapter(this, cards);
                    cardListView.setAdapter(adapter);
                } else {
                    // true selects the empty state, which shows the given message and a button
                    // with no click action.
                    showWaitState(true, R.string.cardlist_none);
                }
            } else {
                // A nonzero server error code is treated like a network failure and offers a
                // retry.
                showWaitState(false, 0);
            }
        }
    }

    /**
     * false means failure: the retry text and a retry button are shown, and resId is ignored. true
     * means empty: resId is shown as the message with a static image.
     */
    private void showWaitState(boolean flag, int resId) {
        waitView.setVisibility(View.VISIBLE);
        waitProgress.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView btn = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!flag) {
            waitText.setText(R.string.loading_failed_retry);
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.wait_view_retry);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    waitProgress.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    // The retry hides its own button and restores the spinner, then runs initData
                    // again. This starts a fresh request 34, whose callbacks redraw this view.
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    initData();
                }
            });
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.agency_listview_empty);
            btn.setOnClickListener(null);
            waitText.setText(resId);
        }
    }

}
