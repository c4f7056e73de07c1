/*
 * Entry screen of the wallet. It fetches the balance (task code 0) and shows it, and the two rows
 * open the usage list or the card screen. The balance goes into the package-wide static
 * walletBalance. UserWalletActivity and UserBalanceTakeoutActivity read that field as the cached
 * balance and the take-out limit.
 */
package com.android.cheyooh.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.WalletListRequest;
import com.android.cheyooh.f.b.user.WalletBalanceResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserWalletListActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {

	/**
	 * Shared by all three wallet screens through package access. It stays 0.0 until some screen
	 * loads a balance, and every balance or usage response overwrites it.
	 */
	static double walletBalance = 0.0;
	String cardNumber = null;

	TextView balanceView;
	TextView cardView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_wallet_list;
	}

	@Override
	protected void initViews() {
		balanceView = (TextView) findViewById(R.id.user_wallet_balance);
		cardView = (TextView) findViewById(R.id.user_wallet_card);

		findViewById(R.id.user_wallet_info_layout).setOnClickListener(this);
		findViewById(R.id.user_wallet_card_layout).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		WalletListRequest request = new WalletListRequest();
		NetTask netTask = new NetTask(context, request, 0);
		netTask.setCallback(this);
		(new Thread(netTask)).start();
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
	 * TaskListener Implemention
	 */
	@Override
	public void onTaskRunSuccessful(int taskCode, BaseNetEngine task) {
		if(taskCode == 0){
			WalletBalanceResultData balanceResult = (WalletBalanceResultData) task.getResultData();
			// Updates the shared balance before the label, so screens opened later see the new
			// value.
			walletBalance = balanceResult.getBalance();
			cardNumber = balanceResult.getCardNumber();
			if(cardNumber != null) {}
			balanceView.setText(getString(R.string.mall_price, String.format("%.2f", walletBalance)));
		}
	}

	@Override
	public void onTaskRunError(int taskCode) {
		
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
		// Logs the back event, then leaves through onBackPressed and finish.
		MobclickAgent.onEvent(context, "z4_2_3", "点击返回");

		onBackPressed();
		this.finish();
	}
	
	@Override
	public void onCloseClick() {
		
	}

	@Override
	public void onActionClick() {
		
	}	
	
	/*
	 * View.OnClickListener Implemention
	 */
	@Override
	public void onClick(View v) {
		Intent intent;

		switch(v.getId()){
		// The info row opens the usage list and logs two analytics events; the card row opens the
		// card screen without logging.
		case R.id.user_wallet_info_layout:
			intent = new Intent(context, UserWalletActivity.class);
			startActivity(intent);
			
			MobclickAgent.onEvent(context, "z4_2_3", "点击我的余额");
			MobclickAgent.onEvent(context, "z4_2_3_1");

			break;
		case R.id.user_wallet_card_layout:
			intent = new Intent(context, UserWalletCardActivity.class);
			startActivity(intent);			
			break;
		}
	}
}
