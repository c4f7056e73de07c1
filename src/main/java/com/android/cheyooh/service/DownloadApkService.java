package com.android.cheyooh.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.cheyooh.Models.AppInfoModel;
import com.android.cheyooh.R;
import com.android.cheyooh.task.FileDownloadTask;
import com.android.cheyooh.util.AppUtil;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads APKs with FileDownloadTask, posting one notification per sequence number. The service
 * stops itself once its task list is empty.
 */
public class DownloadApkService extends Service implements FileDownloadTask.DownloadListener {
	private List<FileDownloadTask> taskList;
	private SequenceGenerator sequenceGenerator;// 用于生成唯一的下载标识
	private SparseArray<NotificationCompat.Builder> notificationBuilders;
	private NotificationManager notificationManager;
	/**
	 * This zero-length array serves only as the monitor for taskList.
	 */
	private byte[] lock = new byte[0];

	private String apkDownloadUrl, apkName;
	private int startId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sequenceGenerator = SequenceGenerator.getInstance();
		taskList = new ArrayList<FileDownloadTask>();
		notificationBuilders = new SparseArray<NotificationCompat.Builder>();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sequenceGenerator.reset();
		taskList = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept so that stopSelf(startId) does not stop the service if a newer start request has
		// arrived.
		this.startId = startId;
		int cancelSequenceNo;
		String cancelDownloadUrl;

		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			cancelSequenceNo = intent.getIntExtra("extra_cancel_sequence_no", -1);
			cancelDownloadUrl = intent.getStringExtra("extra_cancel_apk_download_url");
			// A cancel needs both extras. Anything else is treated as a new download request.
			if (cancelSequenceNo != -1 && cancelDownloadUrl != null) {
				cancelDownload(cancelSequenceNo, cancelDownloadUrl);
			} else {
				apkDownloadUrl = intent.getStringExtra("extra_latest_apk_download_url");
				apkName = intent.getStringExtra("extra_latest_apk_name");

				if (apkDownloadUrl == null) {
					return super.onStartCommand(intent, flags, startId);
				} else {
					executeDownload(apkDownloadUrl, apkName);
				}
			}
		}
		return START_STICKY;
	}

	private void cancelDownload(int sequenceNo, String apkDownloadUrl) {
		// The sequence number doubles as the notification id.
		notificationManager.cancel(sequenceNo);
		notificationBuilders.remove(sequenceNo);

		FileDownloadTask tsk = findTask(apkDownloadUrl);
		LogUtil.debug(TAG, "cancelTskcancelTskcancelTskcancelTsk,sequenceNo : " + sequenceNo + ",apkDownloadUrl : " + apkDownloadUrl + ",tsk :" + tsk);
		if (tsk != null) {
			tsk.cancel(true);
		}
		// Called even when no task matched. If the list is then empty, the service stops.
		removeTask(tsk);
	}

	private FileDownloadTask findTask(String downloadUrl) {
		FileDownloadTask task = null;
		for (FileDownloadTask t : taskList) {
			if (TextUtils.equals(t.getUrl(), downloadUrl)) {
				task = t;
				break;
			}
		}
		return task;
	}


	private static final String TAG = "DownloadApkService";

	public static void startDownload(Context context, String latestUrl, String latestApkName) {
		Intent i = new Intent(context, DownloadApkService.class);
		i.putExtra("extra_latest_apk_download_url", latestUrl);
		i.putExtra("extra_latest_apk_name", latestApkName);
		context.startService(i);
	}

	private void removeTask(FileDownloadTask task) {
		taskList.remove(task);
		if (taskList.size() <= 0) {
			LogUtil.info(TAG, "stop service because no task left");
			stopSelf(startId);
		} else {
			LogUtil.info(TAG, "keep service running because there are tasks executing.");
		}
	}

	private int calculatePercent(long currentCount, long totalCount) {
		// Multiplies in long before dividing, e.g. 512 of 2048 gives 25. A totalCount of 0 divides
		// by zero in float, and the cast turns Infinity into Integer.MAX_VALUE and NaN into 0.
		return (int) (((currentCount * 100) * 1.0f) / totalCount);
	}

	public static PendingIntent createCancelIntent(Context context, int sequenceNo, String apkDownloadUrl) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.putExtra("extra_cancel_sequence_no", sequenceNo);
		intent.putExtra("extra_cancel_apk_download_url", apkDownloadUrl);
		return PendingIntent.getService(context, sequenceNo, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 下载失败
	 */
	private void showFailure(String apkName, int sequenceNo) {
		// The progress builder is removed first, so later onProgress calls find no builder and do
		// not re-post the notification.
		notificationBuilders.delete(sequenceNo);
		notificationManager.cancel(sequenceNo);
		Toast.makeText(this, getString(R.string.download_noti_fail_txt, apkName), Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void showSuccess(String apkName, int sequenceNo, String targetFilePath) {
		notificationBuilders.delete(sequenceNo);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		String tickerText = getString(R.string.download_noti_success_ticker, apkName);

		String toastText = getString(R.string.download_noti_success_toast, apkName);
		Bitmap bitmap = null;
		AppInfoModel appInfo = AppUtil.getAppInfoFromApk(getApplicationContext(), targetFilePath);

		if (appInfo != null) {
			bitmap = AppInfoModel.drawableToBitmap(appInfo.getApkIcon());
		}
		if (bitmap != null) {
			builder.setLargeIcon(bitmap);
			builder.setSmallIcon(R.drawable.ic_downing);
		} else {
			builder.setSmallIcon(R.drawable.ic_downing);// 软件图标
		}
		builder.setTicker(tickerText);
		builder.setContentTitle(apkName);
		builder.setAutoCancel(true);
		builder.setContentText(toastText);
		builder.setContentIntent(createInstallIntent(targetFilePath));
		Notification noti = builder.build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(sequenceNo, noti);

		Intent mIntent = new Intent();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setAction(Intent.ACTION_VIEW);
		// Opens the installer immediately as well as leaving the notification to tap.
		mIntent.setDataAndType(Uri.parse("file://" + targetFilePath), "application/vnd.android.package-archive");
		startActivity(mIntent);

	}

	private void executeDownload(String apkDownloadUrl, String latestApkName) {
		synchronized (lock) {
			// A second request for a URL that is already downloading only shows a toast.
			for (FileDownloadTask task : taskList) {
				if (task.getUrl().equals(apkDownloadUrl)) {
					Toast.makeText(this, "正在下载中……", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// Reads the fields set in onStartCommand, not the parameters. When called from
		// onStartCommand they hold the same values.
		FileDownloadTask task = new FileDownloadTask(this, DownloadApkService.this.apkDownloadUrl,
				DownloadApkService.this.apkName, sequenceGenerator.nextSequenceNo());
		// The listener must be set before execute, or onStart and the progress callbacks are lost.
		task.setListener(this);
		synchronized (lock) {
			taskList.add(task);
		}

		task.execute();
	}

	private PendingIntent createInstallIntent(final String targetFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse("file://" + targetFilePath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(DownloadApkService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@SuppressWarnings("deprecation")
	private void updateProgress(FileDownloadTask task, int sequenceNo, String apkFileName, long currentCount,
			long totalCount) {
		// A builder exists only between onStart and success, failure or cancel. Progress reported
		// outside that window is dropped.
		NotificationCompat.Builder builder = notificationBuilders.get(sequenceNo);
		if (builder != null) {
			int percent = calculatePercent(currentCount, totalCount);
			RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
			remoteViews.setTextViewText(R.id.percent, percent + "%");
			remoteViews.setTextViewText(R.id.title, getString(R.string.download_noti_ticker, apkFileName));
			remoteViews.setTextViewText(R.id.cancel_btn, getString(R.string.cancel));
			remoteViews.setProgressBar(android.R.id.progress, 100, percent, false);
			builder.setContent(remoteViews);
			builder.setTicker(getString(R.string.download_noti_ticker, apkFileName));
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			notificationManager.notify(sequenceNo, builder.build());
		}
	}

	@SuppressWarnings("deprecation")
	private void showStartNotification(FileDownloadTask task, String apkFileName, int sequenceNo) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// Registered before posting, so the first progress update can find it.
		notificationBuilders.append(sequenceNo, builder);
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
		remoteViews.setTextViewText(R.id.percent, "");
		remoteViews.setTextViewText(R.id.title, getString(R.string.download_noti_ticker, apkFileName));
		remoteViews.setTextViewText(R.id.cancel_btn, getString(R.string.cancel));
		// Indeterminate until the first progress callback supplies a percentage.
		remoteViews.setProgressBar(android.R.id.progress, 100, 0, true);
		remoteViews.setOnClickPendingIntent(R.id.cancel_btn, createCancelIntent(this, sequenceNo, task.getUrl()));
		builder.setContent(remoteViews);
		builder.setTicker(getString(R.string.download_noti_ticker, apkFileName));
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		Intent intent = new Intent();
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Notification noti = builder.build();
		notificationManager.notify(sequenceNo, noti);
	}

	@Override
	public void onProgress(FileDownloadTask task, int sequenceNo, String fileName, long aleadyDownloadSize,
			long totalSize) {
		updateProgress(task, sequenceNo, fileName, aleadyDownloadSize, totalSize);
	}

	@Override
	public void onStart(FileDownloadTask task, String fileName, int sequenceNo) {
		showStartNotification(task, fileName, sequenceNo);
	}

	@Override
	public void onSuccess(FileDownloadTask task, String fileName, int sequenceNo, String downloadFilePath) {
		showSuccess(fileName, sequenceNo, downloadFilePath);
		removeTask(task);
	}

	@Override
	public void onError(FileDownloadTask task, String fileName, int sequenceNo) {
		showFailure(fileName, sequenceNo);
		removeTask(task);
	}

	// 生成唯一标识
	private static class SequenceGenerator {
		private static SequenceGenerator instance = null;
		private int MAX_COUNT = 10000;
		private int count = 0;

		public static SequenceGenerator getInstance() {
			if (instance == null) {
				synchronized (SequenceGenerator.class) {
					if (instance == null) {
						instance = new SequenceGenerator();
					}
				}
			}

			return instance;
		}

		/**
		 * Clears the count and the shared instance, so the next onCreate gets a new generator that
		 * starts again at 0.
		 */
		public void reset() {
			instance.count = 0;
			instance = null;
		}

		public int nextSequenceNo() {
			// Wraps after 10000 numbers: the 10001st call returns 0 again.
			return count++ % MAX_COUNT;
		}
	}
}
