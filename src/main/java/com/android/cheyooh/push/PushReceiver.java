/*
 * Handles push library broadcasts and turns each one into a saved message, an on-screen prompt or
 * a screen to open. onReceive branches on the intent action. Custom messages are filtered by the
 * push-enabled setting and content type, then shown as a dialog when the app is on top and as a
 * notification otherwise. Notifications the library posts are stored when they arrive. When any
 * notification is opened, dispatchContent starts the screen for its content type and marks it
 * read. parseModel writes to pushStore, which onReceive assigns at the start of every call, so the
 * store must be set before any parse. The static helpers read and write the push on/off setting
 * that gates custom messages.
 */
package com.android.cheyooh.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.PushDialogActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.util.GsonHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushReceiver extends BroadcastReceiver {
	private static String logTag = "PushReceiver";
	/**
	 * Set from the context at the start of every onReceive, before any branch can call parseModel.
	 */
	private PushMessageDao pushStore;

	/**
	 * Saves the message as a side effect, under its msg id; the notification-received branch
	 * calls it only for that, and the opened branch again for a notification the push library
	 * posted itself, whose row it updates. An absent content type defaults to 1,
	 * but a non-numeric one throws NumberFormatException.
	 */
	private PushModel parseModel(Bundle bundle) {
		PushModel model = new PushModel();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		model.setTitle(title);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		model.setMessage(message);
		String contentTypeStr = TextUtils.isEmpty(bundle
				.getString(JPushInterface.EXTRA_CONTENT_TYPE)) ? "1" : bundle
				.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		int contentType = Integer.valueOf(contentTypeStr);
		model.setContentType(contentType);
		// Extras stay null when the JSON fails to parse; dispatchContent then opens only type 1.
		PushExtrasModel pushExtras = null;
		try {
			pushExtras = GsonHelper.getInstance().fromJson(
					bundle.getString(JPushInterface.EXTRA_EXTRA),
					PushExtrasModel.class);
			// Gson returns null for a null extra string, so this logging call then throws inside
			// the try, and the extras are likewise left null.
			LogUtil.debug(logTag, "Msg_id" + pushExtras.getMsg_id());
			LogUtil.debug(logTag, "wz_content" + pushExtras.getWz());
		} catch (Exception e) {
			LogUtil.debug(logTag, "getMessage: " + e.getMessage() + "toString"
					+ e.toString());
			e.printStackTrace();
		}
		model.setExtras(pushExtras);
		// store this message
		if (model.getContentType() == 5) {
			pushStore.saveMessageWithWz(model);
		} else {
			pushStore.saveMessage(model);
		}

		return model;
	}

	public static void openHomePage(Context c, int from) {
		// Does nothing unless from is 8193, the same value dispatchContent puts in the "from"
		// extra of the intents it starts for types 1 and 3.
		if (from == 8193) {
			Intent intent = new Intent(c, HomePageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			c.startActivity(intent);
		}
	}

	private void showNotification(Context c, PushModel model) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher_new;
		notification.tickerText = model.getTitle();
		notification.when = System.currentTimeMillis();
		notification.defaults = -1;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Clicking the notification broadcasts ACTION_NOTIFICATION_OPENED within this package,
		// carrying the model under "data", which the opened branch of onReceive reads before it
		// falls back to parsing the bundle.
		Intent intent = new Intent();
		intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.addCategory(c.getPackageName());
		intent.setPackage(c.getPackageName());
		intent.putExtra("data", model);
		// With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the extras
		// of the previous pending intent, so only the latest model is delivered.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(c, model.getTitle(),
				model.getMessage(), pendingIntent);

		NotificationManager manager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is a constant, so each new notification replaces the one already
		// shown instead of adding another.
		manager.notify(R.string.app_name, notification);
	}

	private void dispatchContent(Context c, PushModel model,
			String registrationId) {
		if (model != null) {
			LogUtil.debug(logTag, "违章信息content_type: " + model.getContentType());
			// Reports the open before dispatching when extras are present, for every content type
			// including types with no handler.
			if (model.getExtras() != null) {
				PushTagManager.reportPushInfo(c, "2",
						registrationId, model.getExtras().getMsg_id(), "2");
			}
			// Only type 1 can be shown without extras, because title and message come straight
			// from the model. Its read mark still needs the msg id from the extras.
			if (model.getContentType() == 1) { // 跳转到消息
				Intent intent = new Intent(c, MsgContentActivity.class);
				intent.putExtra("title", model.getTitle());
				intent.putExtra("content", model.getMessage());
				intent.putExtra("from", 8193);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
				if (model.getExtras() != null) {
					pushStore.markRead(model.getExtras().getMsg_id(), true);
				}
			} else if (model.getExtras() == null) {
				// Types 2 to 5 need the extras for their target, so nothing is opened.
			} else if (model.getContentType() == 2) {

				Intent intent = new Intent(c, ActivitiesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from",
						PushReceiver.class.getSimpleName());
				bundle.putString("url", model.getExtras().getUrl());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				c.startActivity(intent);
				// Types 2 and 3 are marked read after their screen starts. Types 4 and 5 are not
				// marked read here.
				pushStore.markRead(model.getExtras().getMsg_id(), true);
			} else if (model.getContentType() == 3) {
				Intent intent = new Intent(c, InformationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("information_id", model.getExtras()
						.getContent_id());
				bundle.putInt("from", 8193);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				c.startActivity(intent);

				pushStore.markRead(model.getExtras().getMsg_id(), true);

			} else if (model.getContentType() == 4) {
				AdvertisementModel adModel = new AdvertisementModel();
				adModel.setClickType(1);
				// Click type 1 and the pushed URL are handed to ShareAdHelper, which handles the
				// opening and tracking.
				adModel.setLinkUrl(model.getExtras().getUrl());
				ShareAdHelper.handleAdClickWithTrack(c, adModel,
						PushReceiver.class.getSimpleName(),
						"ad_cpc_statistics");
			} else if (model.getContentType() == 5) {
				PushExtrasModel pushExtrasModel = model.getExtras();
				if (pushExtrasModel != null) {
					Intent intent = new Intent(c, WZInfoActivity.class);
					// WZInfoActivity reads these extras back under the same "pushextrasmodel" key
					// and parses their wz string.
					intent.putExtra("pushextrasmodel", pushExtrasModel);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(intent);
				}
			}
		}

	}

	public static void setPushEnabled(Context c, boolean enable) {
		SharedPreferences.Editor editor = c.getSharedPreferences(
				"push_cfg.xml", 0).edit();
		// The time is recorded only when push is turned off. Turning it back on keeps the old
		// timestamp and only flips the flag.
		if (!enable) {
			editor.putLong("msg_not_push_time",
					System.currentTimeMillis());
		}
		editor.putBoolean("push_enable", enable);
		// commit writes synchronously, so isPushEnabled sees the new value right after this
		// returns.
		editor.commit();
	}

	/**
	 * Accepts content types 1 to 5. For example, 6 returns false, and onReceive then neither saves
	 * nor shows the message.
	 */
	private boolean isSupportedContentType(int type) {
		boolean supported = false;
		Set<Integer> supportSet = new HashSet<Integer>();
		supportSet.add(1);
		supportSet.add(2);
		supportSet.add(3);
		supportSet.add(4);
		supportSet.add(5);
		supported = supportSet.contains(type);
		return supported;

	}

	public static boolean isPushEnabled(Context c) {
		return c.getSharedPreferences("push_cfg.xml", 0)
				.getBoolean("push_enable", true);
	}

	private void sendNewPushBroadcast(Context c) {
		// Sent for every custom message and every library notification that arrives, even when
		// nothing is shown or saved.
		Intent newPushIntent = new Intent("com.cheyooh.newpush");
		c.sendBroadcast(newPushIntent);
	}

	private void showPushDialog(Context c, PushModel model,
			String registrationId) {
		if (model != null) {
			Intent intent = new Intent(c, PushDialogActivity.class);
			intent.putExtra(PushDialogActivity.EXTRA_PUSH_MODEL, model);
			intent.putExtra(PushDialogActivity.EXTRA_REGISTRATION_ID,
					registrationId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		}
	}

	/**
	 * An empty running-tasks list counts as not foreground.
	 */
	private boolean isAppForeground(Context c) {
		boolean foreground = false;
		if (c != null) {
			ActivityManager am = (ActivityManager) c
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is checked, and the app counts as foreground only when that task's
			// top activity belongs to this package.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				String packageName = tasks.get(0).topActivity
						.getPackageName();
				if (!TextUtils.isEmpty(packageName)
						&& packageName.equals(c.getPackageName())) {
					foreground = true;
				}
			}
		}
		return foreground;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();// 接收实例化信息
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Must come before any branch calls parseModel, which saves through pushStore.
		pushStore = PushMessageDao.getInstance(context);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String idStr = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.debug(logTag, "接收Registration Id : " + idStr);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.debug(
					logTag,
					"接收到推送下来的自定义消息 message: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			LogUtil.debug(
					logTag,
					"接收到推送下来的自定义消息 title："
							+ bundle.getString(JPushInterface.EXTRA_TITLE));
			LogUtil.debug(logTag, "接收消息的extra: "
					+ intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));

			boolean pushEnable = isPushEnabled(context);
			if (pushEnable) {
				// As in parseModel, a missing content type defaults to 1.
				String contentTypeStr = bundle
						.getString(JPushInterface.EXTRA_CONTENT_TYPE);
				int contentType = Integer.parseInt(TextUtils
						.isEmpty(contentTypeStr) ? "1" : contentTypeStr);
				boolean isSupported = isSupportedContentType(contentType);
				if (isSupported) {
					// 应用在前台，直接显示对话框
					if (isAppForeground(context)) {
						// parseModel runs in both branches, so every supported message is saved
						// whether a dialog or a notification shows it.
						PushModel model = parseModel(bundle);
						String registrationId = JPushInterface
								.getRegistrationID(context);
						showPushDialog(context, model, registrationId);
					} else {
						PushModel model = parseModel(bundle);
						showNotification(context, model);
					}
				}
			}
			sendNewPushBroadcast(context);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.debug(logTag, "接收到推送下来的通知的ID: " + notifactionId);
			// The model is parsed only for its save side effect. The library shows this
			// notification itself.
			parseModel(bundle);
			sendNewPushBroadcast(context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			LogUtil.debug(logTag, "用户点击打开了通知");
			LogUtil.debug(logTag, "消息的extra: "
					+ intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
			// Present only for notifications posted by showNotification.
			PushModel model = (PushModel) intent.getSerializableExtra("data");
			if (model == null) { // a notification the push library posted itself carries its bundle
				model = parseModel(bundle);
			}
			String registrationId = JPushInterface.getRegistrationID(context);
			dispatchContent(context, model, registrationId);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			LogUtil.debug(logTag,
					"用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			LogUtil.debug(logTag, "Unhandled intent - " + intent.getAction());
		}
	}

}
