/*
 * Shows one wallet card passed in by intent and lets the user redeem it to a phone number. A
 * caller opens it through startForResult. initListeners reads the card from the extras, and
 * initData fills the views according to the card's state. The recharge button checks the phone
 * number, shows a progress dialog and sends an HtmlUseCardRequest on a new thread through NetTask.
 * The task callbacks close the dialog. On success they inflate a tip stub and set RESULT_OK so the
 * caller can reload its list.
 */
package com.android.cheyooh.activity.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.card.HtmlUseCardRequest;
import com.android.cheyooh.result.wallet.CardRechargeResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class ExChangePageActivity extends BaseActivity implements View.OnClickListener, 
NetTask.TaskListener, TitleBarLayout.TitleBarListener {
	View rechargeLayout;
	ViewStub exchangeTipStub;
	View rechargeNumberView;
	View usageTimeView;
	View inputLayout;
	EditText rechargeInput;
	TextView nameText;
	TextView cardNoText;
	TextView stateText;
	TextView phoneText;
	TextView useDateText;
	
	WalletCardModel card;
	private ProgressDialog progressDialog;
	
	/**
	 * The extra key must match the one read in initListeners. requestCode comes back to the
	 * caller's onActivityResult.
	 */
	public static void startForResult(Activity activity,int requestCode, WalletCardModel data) {
		Intent intent = new Intent(activity, ExChangePageActivity.class);
		intent.putExtra("WalletCardModel", data);
		activity.startActivityForResult(intent, requestCode);
	}
		/**
		 * 隐藏软键盘
		 */
		public static void hideKeyboard(Context mContext) {
			// mContext must be an Activity because it is cast to one. The keyboard is hidden only
			// when some view holds focus.
			InputMethodManager inputMgr = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null
					&& ((Activity) mContext).getCurrentFocus() != null) {
				inputMgr.hideSoftInputFromWindow(
						((Activity) mContext).getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		
		private void showProgress(CharSequence title, CharSequence msg) {
			// The dialog is built once and shown again on later submits, so title and msg from
			// later calls are not applied.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.showProgress(this, title, msg, false,
						true);
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected int getLayoutId() {
			
			return R.layout.activity_user_exchange;
		}

		@Override
		protected void initViews() {
			rechargeLayout = findViewById(R.id.rl_recharge);
			rechargeNumberView = findViewById(R.id.view_exchange_czhm);
			usageTimeView = findViewById(R.id.view_exchange_sysj);
			inputLayout = findViewById(R.id.rl_input);
			rechargeInput = (EditText)findViewById(R.id.et_recharge_number);
			nameText = (TextView)findViewById(R.id.tv_exchange_name);
			cardNoText = (TextView)findViewById(R.id.tv_exchange_cardno);
			stateText = (TextView)findViewById(R.id.tv_exchange_state);
			phoneText = (TextView)findViewById(R.id.tv_exchange_phone);
			useDateText = (TextView)findViewById(R.id.tv_exchange_usedate);
			findViewById(R.id.btn_recharge).setOnClickListener(this);
		}

		@Override
		protected void initData() {
			// card is null until initListeners has run. While it is null, the views keep their
			// layout defaults.
			if (card != null) {
				int internetState = card.getCardState();
				nameText.setText(card.getCardName());
				cardNoText.setText(card.getCardNo());
				// The label index follows the state: state 4 uses index 3, state 3 uses index 2,
				// and any other state uses index 0.
				String [] stateString = context.getResources().getStringArray(R.array.state_name);
				if (internetState == 4) {
					// For state 4 the recharge area is hidden, and a dialog with the card_expired
					// message closes the screen when confirmed.
					rechargeLayout.setVisibility(View.GONE);
					stateText.setText(stateString[3]);
					stateText.setTextColor(getResources().getColor(R.color.card_grey));
					new AlertDialog.Builder(ExChangePageActivity.this)
				    .setMessage(R.string.card_expired)
				    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ExChangePageActivity.this.finish();
						}
			    	}).show();
				} else if (internetState == 3) {
					// For state 3 the input row is replaced by the stored phone number and use
					// time.
					stateText.setText(stateString[2]);
					inputLayout.setVisibility(View.GONE);
					rechargeNumberView.setVisibility(View.VISIBLE);
					usageTimeView.setVisibility(View.VISIBLE);
					phoneText.setText(card.getPhoneNo());
					useDateText.setText(card.getUseTime());
					stateText.setTextColor(getResources().getColor(R.color.card_blue));
				} else {
					stateText.setText(stateString[0]);
					stateText.setTextColor(getResources().getColor(R.color.card_orange));
				}
				nameText.setText(card.getCardName());
				cardNoText.setText(card.getCardNo());
			}
			
		}

		@Override
		protected void initListeners() {
			// The card comes from the extra set in startForResult, under the same key.
			card = (WalletCardModel)getIntent().getSerializableExtra("WalletCardModel");
		}

		@Override
		protected void initTitleBar() {
			TitleBarLayout mTitleBar = (TitleBarLayout) findViewById(R.id.title_layout);
			mTitleBar.setTitleText(R.string.recharge);
			mTitleBar.setTitleBarListener(this);
		}

		@Override
		public void onActionClick() {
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
		    public void onClick(View v) {
		        switch (v.getId()) {
		            
		            case R.id.btn_recharge:
		                hideKeyboard(ExChangePageActivity.this);
		                String phone = rechargeInput.getText().toString().trim();
		                // An empty or badly formed number only shows a toast, and no request or
		                // dialog starts.
		                if(StringUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)){
		                	Toast.makeText(ExChangePageActivity.this,
		                			getResources().getText(R.string.please_input_valid_phone_num), Toast.LENGTH_LONG).show();
		                	return;
		                }
		                showProgress(null, getString(R.string.submit_out_infoing));
		                // Token 0 tags this request. The callbacks below do not check it.
		                HtmlUseCardRequest rechargeRequest = new HtmlUseCardRequest (phone,card.getCardNo());
		                NetTask task = new NetTask(this,rechargeRequest,0);
		                task.setCallback(this);
		                new Thread(task).start();
		                
		                break;
		        }
		    }

		@Override
		public void onCloseClick() {
		}

		@Override
		public void onNaviItemClick(int naviId) {

		}

		@Override
		public void onTaskRunCanceled(int taskToken) {
			// progressDialog was created before the task started, so it is non-null in every
			// callback.
			progressDialog.cancel();
		}

		@Override
		public void onTaskRunError(int taskToken) {
			progressDialog.cancel();
			Toast.makeText(ExChangePageActivity.this, "出现异常，请稍后充值", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskRunSuccessful(int taskToken, BaseNetEngine netEngine) {
			progressDialog.dismiss();
			progressDialog.cancel();
			CardRechargeResultData mResultData = ((CardRechargeResultData)netEngine.getResultData());
			// Error code 0 means success: the tip stub is inflated, the recharge area is hidden,
			// and RESULT_OK tells the list screen to reload. Any other code shows the server's
			// message.
			if (mResultData.getErrorCode() == 0) {
				exchangeTipStub = (ViewStub)findViewById(R.id.user_exchange_tip);
				exchangeTipStub.inflate();
				rechargeLayout.setVisibility(View.GONE);
				setResult(RESULT_OK);
			} else {
				Toast.makeText(ExChangePageActivity.this, mResultData.getMessage(), Toast.LENGTH_LONG).show();
			}
		}


}
