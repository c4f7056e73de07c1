/*
 * Shows a received push message as a two-button dialog-style activity, built from the PushModel
 * and registration id passed in the intent. Cancel reports the message with "1" as status argument
 * and closes. Confirm reports it with "2", opens the target chosen by content type and closes.
 * Either report is sent only when the message has extras, since the message id comes from them.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.push.MsgContentActivity;
import com.android.cheyooh.push.PushExtrasModel;
import com.android.cheyooh.push.PushMessageDao;
import com.android.cheyooh.push.PushModel;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.push.WZInfoActivity;
import com.android.cheyooh.util.ShareAdHelper;

/** 推送对话框 */
public class PushDialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys that a starter must fill: the serializable PushModel and the registration
	 * id string.
	 */
	public static String EXTRA_PUSH_MODEL = "pushmodel",
			EXTRA_REGISTRATION_ID = "registration_id";

	/**
	 * views
	 */
	private TextView remindContentView, confirmButton, titleView, cancelButton;

	/** 推送管理的数据库 */
	private PushMessageDao pushManager;
	/** 推送的内容 */
	private PushModel pushModel;

	/** 推送注册id */
	private String registrationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_remind_layout);

		bindViews();
		initData();

	}

	private void bindViews() {
		remindContentView = (TextView) findViewById(R.id.remind_content_msg);
		confirmButton = (TextView) findViewById(R.id.dialog_confirm_btn);
		titleView = (TextView) findViewById(R.id.title_msg);
		cancelButton = (TextView) findViewById(R.id.dialog_cancel_btn);
	}

	/**
	 * 处理推送的数据
	 * 
	 * @param context
	 * @param pushModel
	 */
	private void handlePushClick(final Context context, PushModel pushModel) {
		// Type 1 opens the message detail from title and message, and works without extras. Types
		// 2 to 5 need extras. Type 2 opens a web page by url, type 3 an information detail by
		// content id. Type 4 is handled as a tracked ad click on the url, and type 5 passes the
		// whole extras to the WZInfo screen. Only types 1 to 3 mark the message read; any other
		// type opens nothing.
		if (pushModel != null) {
			// 通知服务器记录
			if (pushModel.getExtras() != null) {
				PushTagManager
						.reportPushInfo(context, "2", registrationId, pushModel
								.getExtras().getMsg_id(), "1");
			}

			if (pushModel.getContentType() == 1) { // 打开消息详情
				Intent intent = new Intent(context, MsgContentActivity.class);
				intent.putExtra("title", pushModel.getTitle());
				intent.putExtra("content", pushModel.getMessage());
				intent.putExtra("from", 8193);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				if (pushModel.getExtras() != null) {
					pushManager.markRead(pushModel.getExtras().getMsg_id(), true);
				}
			} else if (pushModel.getExtras() == null) {
				// Types 2 to 5 need the extras for their target, so nothing is opened.
			} else if (pushModel.getContentType() == 2) { // 打开H5页

				Intent intent = new Intent(context, ActivitiesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", PushReceiver.class.getSimpleName());
				bundle.putString("url", pushModel.getExtras().getUrl());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				pushManager.markRead(pushModel.getExtras().getMsg_id(), true);
			} else if (pushModel.getContentType() == 3) { // 打开资讯详情页
				Intent intent = new Intent(context,
						InformationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("information_id", pushModel.getExtras()
						.getContent_id());
				bundle.putInt("from", 8193);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				pushManager.markRead(pushModel.getExtras().getMsg_id(), true);
			} else if (pushModel.getContentType() == 4) { // 处理app内广告，直接跳转，记录广告统计
				AdvertisementModel model = new AdvertisementModel();
				model.setClickType(1);
				model.setLinkUrl(pushModel.getExtras().getUrl());
				ShareAdHelper.handleAdClickWithTrack(context, model, PushReceiver.class.getSimpleName(), "ad_cpc_statistics");
			} else if (pushModel.getContentType() == 5) { // 打开WZInfo页面
				PushExtrasModel extrasModel = pushModel.getExtras();
				if (extrasModel != null) {
					Intent intent = new Intent(context, WZInfoActivity.class);
					intent.putExtra("pushextrasmodel", extrasModel);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Precondition: the intent carries EXTRA_PUSH_MODEL, because the title and message below
		// are read without a null check.
		pushManager = PushMessageDao.getInstance(PushDialogActivity.this);

		Intent intent = getIntent();
		registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		pushModel = (PushModel) intent.getSerializableExtra(EXTRA_PUSH_MODEL);
		titleView.setText(pushModel.getTitle());
		remindContentView.setText(pushModel.getMessage());
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/***
	 * click_listener
	 */

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancel_btn:// "取消按钮"
			if (pushModel != null && pushModel.getExtras() != null) {
				// 通知服务器记录
				PushTagManager.reportPushInfo(PushDialogActivity.this, "1",
						registrationId, pushModel.getExtras().getMsg_id(), "1");
			}
			finish();
			break;
		case R.id.dialog_confirm_btn:// "确定按钮"
			// The target screen is started from this activity's context before finish() closes the
			// dialog.
			handlePushClick(PushDialogActivity.this, pushModel);
			finish();
			break;
		default:
			break;
		}
	}

}
