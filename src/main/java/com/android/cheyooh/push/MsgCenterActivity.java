/*
 * Shows stored push messages in a list with pinned group headers. buildPushList reads two groups
 * from PushMessageDao and puts a header row before each group, and refreshListView switches
 * between the list and an empty hint. A broadcast receiver, onResume and initData all rebuild the
 * list from the DAO. Item clicks open a screen chosen by the message's content type and mark most
 * kinds read. The title bar's action button is shown only while the list has rows and opens a
 * dialog that deletes every message.
 */
package com.android.cheyooh.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 消息中心
 */
public class MsgCenterActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TitleBarLayout.TitleBarListener {

    private PinnedHeaderListView listView;
    private PushMessageAdapter adapter;
    private View waitView;
    /**
     * Set in initViews so that the first onResume after it skips initData; every later resume
     * reloads the list.
     */
    private boolean skipNextRefresh = false;
    private PushMessageDao pushManager;
    private ArrayList<PushModel> pushList;
    private TextDialog clearDialog;
    private TitleBarLayout titleBar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Each broadcast with this action rebuilds the list from the DAO. The field is nulled on
     * unregister, so a second unregister does nothing.
     */
    private BroadcastReceiver newPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if ("com.cheyooh.newpush".equalsIgnoreCase(intent
                    .getAction())) {
                initData();
            }
        }
    };

    /**
     * The result is the special group, then the normal group, each led by a header row that has
     * only its type set. Example: 2 special and 3 normal messages give 7 rows: a TYPE_WZ header,
     * s1, s2, a TYPE_OTHER header, n1, n2, n3. An empty or null group adds no header.
     */
    private ArrayList<PushModel> buildPushList() {
        ArrayList<PushModel> pmList = new ArrayList<PushModel>();
        ArrayList<PushModel> specialMessages = pushManager.loadSpecialMessages();
        ArrayList<PushModel> normalMessages = pushManager.loadNormalMessages();
        if (specialMessages != null && specialMessages.size() > 0) {
            PushModel pm = new PushModel();
            pm.setType(PushModel.TYPE_WZ);
            // Headers are inserted into the lists the DAO returned before those lists are copied
            // in.
            specialMessages.add(0, pm);
            pmList.addAll(specialMessages);
        }

        if (normalMessages != null && normalMessages.size() > 0) {
            PushModel pm = new PushModel();
            pm.setType(PushModel.TYPE_OTHER);
            normalMessages.add(0, pm);
            pmList.addAll(normalMessages);
        }
        return pmList;
    }

    /**
     * Rebuilds the view from pushList. An empty or null list shows the "no message" wait view and
     * hides the action button.
     */
    private void refreshListView() {
        if (pushList == null || pushList.size() == 0) {
            listView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
            titleBar.showActionButton(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);
            titleBar.showActionButton(true);
            // The adapter and scroll listener are created only once; later refreshes swap the list
            // into the same adapter and notify it.
            if (adapter == null) {
                adapter = new PushMessageAdapter(MsgCenterActivity.this,
                        pushList);
                listView.setAdapter(adapter);

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    public void onScroll(AbsListView view,
                            int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // On each scroll, the header for the first visible row is pinned, unless
                        // the list is hidden.
                        if ((view.getVisibility() != View.GONE)
                                && (view instanceof PinnedHeaderListView)) {
                            ((PinnedHeaderListView) view)
                                    .configureHeaderView(firstVisibleItem);
                        }
                    }

                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {
                    }
                });
            } else {
                adapter.setList(pushList);
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void registerPushReceiver() {
        IntentFilter filter = new IntentFilter("com.cheyooh.newpush");
        registerReceiver(newPushReceiver, filter);
    }

    private void unregisterPushReceiver() {
        if (newPushReceiver != null) {
            unregisterReceiver(newPushReceiver);
            newPushReceiver = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_center;
    }

    /**
     * The dialog is built lazily on first use and then reused, so its click handlers always refer
     * to this activity's fields.
     */
    protected void showClearDialog(final Context ctx) {
        if (clearDialog == null) {
            clearDialog = new TextDialog(ctx);
            clearDialog.showTitle(R.string.tip)
                    .setContent(R.string.msg_clean)
                    .showButton1(getString(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clearDialog.cancel();
                            // Confirming empties the in-memory list and the adapter, switches to
                            // the empty hint and deletes every stored message. A null list leaves
                            // everything unchanged.
                            if (null != pushList
                                    && pushList.size() >= 0) {
                                pushList.clear();
                                adapter.setList(pushList);
                                listView.setVisibility(View.GONE);
                                waitView.setVisibility(View.VISIBLE);
                                pushManager.deleteAll();
                                titleBar.showActionButton(false);

                            }
                        }
                    }).showButton2(getString(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clearDialog.cancel();
                        }
                    });
        }
        clearDialog.show();
    }

    @Override
    protected void initViews() {
        registerPushReceiver();
        // The receiver is registered before any view lookup, and the list starts hidden until
        // initData fills it.
        this.skipNextRefresh = true;
        waitView = findViewById(R.id.wait_view_layout);
        // 不显示 progressbar
        (findViewById(R.id.wait_view_layout_progress_bar))
                .setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.wait_view_layout_textview);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.no_message_hint);

        listView = (PinnedHeaderListView) findViewById(R.id.msg_center_pinned_header_listview);
        listView.setOnItemClickListener(this);

        waitView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Each call reloads both groups from the DAO, so the list reflects messages added or
        // deleted since the last load.
        pushManager = PushMessageDao.getInstance(this);
        pushList = buildPushList();
        refreshListView();

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initTitleBar() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);

    }

    @Override
    public void onActionClick() {
        showClearDialog(context);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(context, "z4_2_4", "点击返回");
        finish();
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterPushReceiver(); // 取消注册广播。

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes pushList directly, header rows included. A header's content type is
        // left at 0, which matches none of the MSG_TYPE values from 1 to 5, so clicking it does
        // nothing.
        PushModel model = pushList.get(position);
        MobclickAgent.onEvent(context, "z4_2_4", "点击某条消息查看");
        MobclickAgent.onEvent(context, "z4_2_4_1", model.getTitle());
        if (model.getContentType() == PushModel.MSG_TYPE_TEXT) { // 文本
            Intent intent = new Intent(MsgCenterActivity.this,
                    MsgContentActivity.class);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("content", model.getMessage());
            startActivity(intent);
            // The message is marked read by msg_id after its screen is started. This branch and
            // the HTML and ZIXUN branches read getExtras() without a null check.
            this.pushManager.markRead(model.getExtras().getMsg_id(), true);
            MobclickAgent.onEvent(this, "4_3_3_1" + model.getTitle());
        } else if (model.getContentType() == PushModel.MSG_TYPE_HTML) { // 网页
            Intent intent = new Intent(MsgCenterActivity.this,
                    ActivitiesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", model.getExtras().getUrl());
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgent.onEvent(this, "4_3_3_1" + model.getTitle());
            this.pushManager.markRead(model.getExtras().getMsg_id(), true);
        } else if (model.getContentType() == PushModel.MSG_TYPE_ZIXUN) {
            Intent intent = new Intent(MsgCenterActivity.this,
                    InformationDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("information_id", model.getExtras().getContent_id());
            // The value 2 is passed as "from" to the information screen.
            bundle.putInt("from", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgent.onEvent(this, "4_3_3_1" + model.getTitle());
            this.pushManager.markRead(model.getExtras().getMsg_id(), true);
        } else if (model.getContentType() == PushModel.MSG_TYPE_API) {
        	// Here the link is handled as an ad click with click type 1 and the push's URL, and
        	// the message is not marked read.
        	AdvertisementModel ad = new AdvertisementModel();
            ad.setClickType(1);
            ad.setLinkUrl(model.getExtras().getUrl());
            ShareAdHelper.handleAdClick(context, ad, "ad_cpc_statistics");
		} else if (model.getContentType() == PushModel.MSG_TYPE_VIOLATE) {
			PushExtrasModel _model = model.getExtras();
			// A violation push without extras is ignored. Otherwise the whole extras object is
			// passed as a Serializable extra.
			if(_model==null){return;}
			Intent intent = new Intent(context,WZInfoActivity.class);
            intent.putExtra("pushextrasmodel", _model);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
		} 
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    /**
     * After skipping once following initViews, each resume reloads so read states and new messages
     * appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.skipNextRefresh) {
            this.skipNextRefresh = false;
        } else {
            initData();
        }
    }
}
