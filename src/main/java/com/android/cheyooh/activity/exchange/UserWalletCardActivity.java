/*
 * Lists the user's wallet cards in a PinnedHeaderListView. initViews wires the list and adapter
 * and starts the first load. loadCardList sends the request on a new thread under token 1. The
 * success callback refills the cards list or shows the empty hint, and failures show a retry
 * button. Tapping a card opens a dialog, a web page or ExChangePageActivity, depending on its type
 * and state. A RESULT_OK from that screen triggers a delayed reload. Token 2 results open the
 * agency order screen.
 */
package com.android.cheyooh.activity.exchange;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter3.WalletCardAdapter2;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.card.UserCardListRequest;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.result.wallet.WalletCardListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserWalletCardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {

	private View waitView; // 等待视图.
	private TextView waitText; // 等待文本.
	private ProgressBar waitProgress; // 等待进度.
	private PinnedHeaderListView walletList; // 优惠券列表视图.
	
	private WalletCardAdapter2 adapter; // 优惠券列表适配器.
	private List<WalletCardModel> cards; // 优惠券列表数据.
	private WalletCardModel selectedCard;	//被选中的优惠券.

	/**
	 * 显示等待视图。
	 * 
	 * @param state
	 *            true 表示加载成功但无数据；false 表示加载失败。
	 * @param emptyHintId
	 *            提示词资源ID。
	 */
	private void showWaitState(boolean state, int emptyHintId) {
		// Both states hide the spinner and show the text and image button.
		waitView.setVisibility(View.VISIBLE);
		waitProgress.setVisibility(View.GONE);
		waitText.setVisibility(View.VISIBLE);
		ImageView btnView = (ImageView) waitView
				.findViewById(R.id.wait_view_layout_button);
		// On failure the button retries: it shows the spinner again, hides itself and reloads.
		// When the list is empty, the button only shows the empty image and does nothing when
		// tapped.
		if (!state) {
			waitText.setText(R.string.loading_failed_retry);
			btnView.setVisibility(View.VISIBLE);
			btnView.setBackgroundResource(R.drawable.wait_view_retry);
			btnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					waitProgress.setVisibility(View.VISIBLE);
					waitText.setText(R.string.ptrl_refreshing_please_wait);
					waitView.findViewById(R.id.wait_view_layout_button)
							.setVisibility(View.GONE);
					waitView.setOnClickListener(null);
					loadCardList();
				}
			});
		} else {
			// 为列表时，加载后如果没数据则显示无数据提示。
			btnView.setVisibility(View.VISIBLE);
			btnView.setBackgroundResource(R.drawable.agency_listview_empty);
			btnView.setOnClickListener(null);
			waitText.setText(emptyHintId);
		}
	}

	/**
	 * 加载优惠卡列表数据。
	 */
	private void loadCardList() {
		// The request uses the mobile number stored in UserInfo. Token 1 routes its result to the
		// list branch of each callback.
		UserCardListRequest request = new UserCardListRequest(
				"html_usercard_list", UserInfo
						.getUserInfo(context).getMobile());

		NetTask task = new NetTask(this, request,
				1);
		task.setCallback(this);
		new Thread(task).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_wallet_card;
	}

	@Override
	protected void initViews() {
		waitView = findViewById(R.id.wait_view_layout);
		waitText = (TextView) findViewById(R.id.wait_view_layout_textview);
		waitProgress = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
		// The wait view stays up until a successful, non-empty load hides it.
		waitView.setVisibility(View.VISIBLE);

		walletList = (PinnedHeaderListView) findViewById(R.id.lv_user_wallet_card);
		walletList.setOnItemClickListener(this);
		walletList.setPinnedHeaderView(getLayoutInflater().inflate(
                R.layout.card_list_section, walletList, false));
		walletList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Each scroll reconfigures the pinned header for the first visible row.
                if (view.getVisibility() != View.GONE && view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).
                            configureHeaderView(firstVisibleItem);
                }
            }
        });
		
		// cards is the list handed to the adapter. The success callback changes it in place and
		// then notifies the adapter.
		if(cards == null){
			cards = new ArrayList<WalletCardModel>();
		}
		adapter = new WalletCardAdapter2(context,cards,0);
		walletList.setAdapter(adapter);
		loadCardList();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout mTitleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		mTitleBar.setTitleBarListener(this);
	}

	@Override
	public void onActionClick() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one passed to ExChangePageActivity.startForResult. The reload is
		// posted one second later.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			final Handler handler = new Handler();
			final Runnable r = new Runnable() {
			@Override
			public void run() {
				loadCardList();
			}
			};
			handler.postDelayed(r, 1000);
		}
		super.onActivityResult(requestCode, resultCode, data);
}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is used directly as the index into cards.
		WalletCardModel card = cards.get(position);
		// Cards in state 2 ignore taps. In state 1, type "5" shows an upgrade dialog and type "6"
		// opens a web page. Every other case opens ExChangePageActivity with request code 1.
		if (card.getCardState() != 2){
			if("5".equals(card.getCardType())&&card.getCardState()==1)
			{
				DialogUtils.showOneButtonDialog(this,
						"版本过低，请到应用市场将app升级到最新版本", "确认");
			} else if("6".equals(card.getCardType())&&card.getCardState()==1) {
				Intent intent = new Intent();
                intent.setClass(this, ActivitiesActivity.class);
                // The page address is passed through NetworkUtils.toServer before it goes in as
                // the "url" extra.
                intent.putExtra("url",
                		  NetworkUtils.toServer("https://d.carservice.example/portal/wap/financing_task/draw.aspx"));
                startActivity(intent);
			} else {
				ExChangePageActivity.startForResult(this,1,card);
			}
			
		}

		
	}

	@Override
	public void onNaviItemClick(int naviId) {

	}

	@Override
	public void onTaskRunCanceled(int taskToken) {
		// The loading dialog is hidden for any token, but only token 1 switches to the failure
		// view with retry.
		LoadingDialog.hideLoadingDialog();
		switch (taskToken) {
		case 1:
			showWaitState(false, 0);
			break;
		}

	}

	@Override
	public void onTaskRunError(int taskToken) {
		LoadingDialog.hideLoadingDialog();
		switch (taskToken) {
		case 1:
			showWaitState(false, 0);
			break;
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskToken, BaseNetEngine netEngine) {
		switch (taskToken) {
		case 1:
			WalletCardListResultData mResultData = ((WalletCardListResultData) netEngine
					.getResultData());
			// A non-zero error code is treated like a network failure and shows the retry state.
			if (mResultData.getErrorCode() == 0) {
				// A successful but empty result shows the empty hint and clears the old list.
				if (mResultData.getCards() == null || mResultData.getCards().size() == 0) {
					cards.clear();
					adapter.notifyDataSetChanged();
					showWaitState(true, R.string.hint_cardlist_none);
				} else {
					waitView.setVisibility(View.GONE); // 初始进来，隐藏加载视图。
					cards.clear();
					cards.addAll(mResultData.getCards());
					adapter.notifyDataSetChanged();
				}
			} else {
				showWaitState(false, 0);
			}
			break;
		// Agency entries are sorted with ViolationComparator and sent with selectedCard's number
		// and value. An empty or null list opens the order screen with no extras.
		case 2: // 获取违章代办信息。
			LoadingDialog.hideLoadingDialog();
			ViolationAgencyData data = (ViolationAgencyData) netEngine.getResultData();
			if (data.getErrorCode() == 0 || context == null) {
				ArrayList agencyInfoList = data.getViolations();
				Intent intent = new Intent(context, ViolateAgencyConfirmOrderActivity.class);
				
				if (null != agencyInfoList && agencyInfoList.size() > 0) {
					Collections.sort(agencyInfoList, new ViolationComparator());
					intent.putExtra(ViolateAgencyConfirmOrderActivity.selectedViolateKey, agencyInfoList);
					intent.putExtra("card_no", selectedCard.getCardNo());
					intent.putExtra("card_value", selectedCard.getCatValues());
					startActivity(intent);
				} else {
					startActivity(intent);
				}
				
			} else {
				// With no server message, a fixed text is shown instead.
				if (data.getMessage() == null) {
					ToastUtils.showToast(context, "获取违章代办信息异常");
				} else {
					ToastUtils.showToast(context, data.getMessage());
				}
				
			}
			break;
		}
	}
	
}
