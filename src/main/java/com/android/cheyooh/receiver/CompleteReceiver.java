package com.android.cheyooh.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.SharedStringCache;
import com.android.cheyooh.util.StoragePaths;

import java.io.File;

/**
 * 
 * com.android.cheyooh.receiver 下载完成的通知
 */
public class CompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			LogUtil.debug("completeReceiver : ", "aciton :" + intent.getExtras());
			// 获取下载Id
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// This extra is only logged. The status that is acted on is read again from
			// DownloadManager in handleDownloadComplete.
			int status = intent.getIntExtra("extra_download_status", DownloadManager.STATUS_FAILED);
			// 获取下载文件的名称
			String name = SharedStringCache.cache.get(downloadId);
			LogUtil.debug("completeReceiver : ", "id :" + intent.getExtras() + "name :" + name + "status : " + status);
			// Only downloads whose id was recorded in SharedStringCache are handled. Any other
			// completed download, or a missing id of -1, is ignored.
			if (!TextUtils.isEmpty(name)) {
				handleDownloadComplete(context, downloadId, name);
			}

		}
	}

	/**
	 * 处理下载完成
	 */

	private void handleDownloadComplete(final Context context, long downloadId, String name) {
		final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cusor = downloadManager.query(query);
		// If the download row no longer exists, nothing is done apart from closing the cursor.
		boolean move = cusor.moveToFirst();
		if (move) {
			int status = cusor.getInt(cusor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			LogUtil.debug("completeReceiver : ", "id :name :" + name + "status : " + status);
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:

				// 启动安装添加
				String correctName = name.replace(".temp", ".apk");
				File file = new File(StoragePaths.apkTempDir, correctName);
				// An older APK with the target name is deleted first, so the rename has a free
				// destination.
				if (file.exists()) {
					boolean deleted = file.delete();
					LogUtil.debug("completeReceiver : ", "del file re" + deleted);
				}

				File temFile = new File(StoragePaths.apkTempDir, name);

				if (temFile.exists()) {
					temFile.renameTo(new File(StoragePaths.apkTempDir, correctName));
					temFile = new File(StoragePaths.apkTempDir, name);
					LogUtil.debug("completeReceiver : ", "temFile  " + name);
					// If the temp file is still there after renameTo, it is deleted here.
					if (temFile.exists()) {
						LogUtil.debug("completeReceiver : ", "exist temFile name :" + name);
						boolean deltemRe = temFile.delete();
						LogUtil.debug("completeReceiver : ", "rename after del temFile re" + deltemRe);
					}
				}

				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(Uri.fromFile(new File(StoragePaths.apkTempDir, correctName)), "application/vnd.android.package-archive");
				context.startActivity(install);
				// The cache entry is dropped only after the installer has been started.
				SharedStringCache.cache.remove(downloadId);
				break;
			// Statuses other than successful and failed (pending, running, paused) leave the
			// download, the cache entry and the file untouched.
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(downloadId);
				SharedStringCache.cache.remove(downloadId);
				// 清除已下载的内容
				File filetemp = new File(StoragePaths.apkTempDir, name);
				filetemp.delete();
				break;
			}
		}

		cusor.close();

	}
}
