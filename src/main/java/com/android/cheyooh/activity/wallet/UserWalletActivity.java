/*
 * Shows the wallet balance in a list header above a paged list of wallet usage records. Pages are
 * loaded through the footer refresh as request code 34 on a background thread. The first load
 * replaces the adapter's list and later loads append to it. Each response also writes its total
 * into the shared UserWalletListActivity.walletBalance. The take-out button opens
 * UserBalanceTakeoutActivity only when that balance is above zero.
 */
package com.android.cheyooh.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter3.WalletDetailAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.WalletUseListRequest;
import com.android.cheyooh.f.b.user.WalletDetailResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserWalletActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener, RefreshingListener, TitleBarLayout.TitleBarListener {
	
	/**
	 * Incremented before each request, so the first request asks for page 1. It is decremented on
	 * error, so the next footer refresh retries the same page.
	 */
	private int pageIndex = 0;
	/**
	 * Set by initData so the first response replaces the list; cleared after one use, so later
	 * pages append.
	 */
	private boolean replaceListOnLoad = false;
	
	private LinearLayout headerView;
	TextView balanceView;
	
	PullToRefreshListView refreshListView;
	WalletDetailAdapter walletAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_wallet;
	}

	@Override
	protected void initViews() {
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_user_wallet_list_head, null);
		balanceView = (TextView) headerView.findViewById(R.id.user_wallet_balance);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.user_wallet_detail_list);
		// Footer loading stays off until a response reports that more pages exist.
		refreshListView.needToRefreshOnHeader(false);
		refreshListView.needToRefreshOnFooter(false);
		refreshListView.setRefreshListener(this);
		
		balanceView.setText(getString(R.string.mall_price, String.format("%.2f", UserWalletListActivity.walletBalance)));
		refreshListView.addHeaderView(headerView);		
		walletAdapter = new WalletDetailAdapter(context);
		refreshListView.setAdapter(walletAdapter);

		headerView.findViewById(R.id.user_center_balance_outbtn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Resets paging and loads the first page through the same path as a footer refresh.
		pageIndex = 0;
		replaceListOnLoad = true;
		onFooterRefreshing();		
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);		
	}
	
	/*
	 * View.OnClickListener Implemention
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_center_balance_outbtn:
			// Uses the cached shared balance, which is 0.0 until a balance response has arrived;
			// at zero the user only gets a toast.
			if(UserWalletListActivity.walletBalance > 0)
				startActivity(new Intent(context, UserBalanceTakeoutActivity.class));
			else
				Toast.makeText(context, getString(R.string.user_wallet_takeout_no), Toast.LENGTH_SHORT).show();	
			
			MobclickAgent.onEvent(context, "z4_2_3_1_1", "点击转出");
			
			break;
		}
	}
	
	/*
	 * TaskListener Implemention
	 */
	@Override
	public void onTaskRunSuccessful(int taskCode, BaseNetEngine task) {
		if(taskCode == 34){
			refreshListView.footerRefreshingCompleted();
			
			WalletDetailResultData result = (WalletDetailResultData)task.getResultData();
			// The flag is cleared before setting the list, so only the first successful response
			// replaces the content.
			if(replaceListOnLoad){
				replaceListOnLoad = false;
				walletAdapter.setList(result.getDetails());
			}else
				walletAdapter.addList(result.getDetails());

			// Each page overwrites the shared balance, which the take-out screen uses as its
			// limit.
			UserWalletListActivity.walletBalance = result.getTotal();
			balanceView.setText(getString(R.string.mall_price, String.format("%.2f", UserWalletListActivity.walletBalance)));

			// Footer refresh is re-enabled only while the server reports more pages, which ends
			// paging after the last one.
			refreshListView.needToRefreshOnFooter(result.hasMorePages());
		}
	}

	@Override
	public void onTaskRunError(int taskCode) {
		if(taskCode == 34){
			refreshListView.footerRefreshingCompleted();
			pageIndex--;
		}
	}

	@Override
	public void onTaskRunCanceled(int taskCode) {
		
	}
	
	
	/*
	 * TitleBarListener Implemention
	 */	
	@Override
	public void onNaviItemClick(int position) {
		
	}

	@Override
	public void onBackClick() {		
		onBackPressed();		
	}

	@Override
	public void onBackPressed() {
		
		// The back button and the title bar's back action both come here, so the analytics event
		// is logged for either.
		MobclickAgent.onEvent(context, "z4_2_3_1_1", "点击返回");
		
		this.finish();
	}
	
	@Override
	public void onCloseClick() {
		
	}

	@Override
	public void onActionClick() {
		
	}

	/*
	 * RefreshingListener Implemention
	 */
	@Override
	public void onHeaderRefreshing() {
		
	}

	@Override
	public void onFooterRefreshing() {
		// Each call requests the next page; the result comes back in onTaskRunSuccessful or
		// onTaskRunError with code 34.
		pageIndex++;
		
		WalletUseListRequest request = new WalletUseListRequest(context, pageIndex);
		// task code 34: wallet usage list page
		NetTask task = new NetTask(context, request, 34);
		task.setCallback(this);
		(new Thread(task)).start();		
	}
}
