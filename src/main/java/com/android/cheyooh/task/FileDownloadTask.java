/*
 * Downloads the file at a URL into StoragePaths' temporary directory and reports to a
 * DownloadListener on the UI thread. doInBackground publishes step 0, which becomes onStart, and
 * then runs downloadFile. During the copy, throttled step-1 updates become onProgress calls
 * carrying the byte counters. onPostExecute calls onSuccess with the saved path, or onError when
 * downloadFile returned null. The target name comes from the URL's last path segment, and older
 * files sharing its prefix are deleted first.
 */
package com.android.cheyooh.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class FileDownloadTask extends AsyncTask<Void, Long, Void> {
	/**
	 * 256 KB read buffer, so a 1 MB body needs at least four reads.
	 */
	private static final int cacheBufSize = 256 * 1024;
	private String url;
	/**
	 * Set in doInBackground and read in onPostExecute. A null value signals failure.
	 */
	private String resultPath;
	private String fileNamePrefix;
	private String fileSuffix;

	/**
	 * Both counters are written on the worker thread and read by onProgressUpdate on the UI
	 * thread.
	 */
	private long downloadedBytes;
	private long totalBytes;

	private String tag;
	private int type;
	private DownloadListener listener;

	/**
	 * The context argument is not stored.
	 */
	public FileDownloadTask(Context context, String url, String tag, int type) {
		this.url = url;
		this.tag = tag;
		this.type = type;
		downloadedBytes = 0;
		totalBytes = 0;
	}


	/**
	 * Returns the absolute path of the written file, or null on failure. Failures include a bad
	 * URL, a connect error or timeout, a status other than 200, a missing, blank or zero
	 * content-length, and an I/O error.
	 */
	private String downloadFile() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (Exception e1) {
			return null;
		}
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			NetworkUtils.addCommonHeaders(conn);
			conn.connect();
		} catch (SocketTimeoutException e) {
			conn.disconnect();
			return null;
		} catch (Exception e) {
			conn.disconnect();
			return null;
		}

		try {
			int responseCode = conn.getResponseCode();
			if (responseCode != 200) {
				conn.disconnect();
				return null;
			}

			Map<String, String> headers = NetworkUtils.getResponseHeaders(conn);
			// Looked up under the lower-case name content-length.
			String strLen = headers.get("content-length");
			if (strLen != null && !TextUtils.equals(strLen.trim(), "")) {
				totalBytes = Long.valueOf(strLen);
			} else {
				totalBytes = 0;
			}

			// A reply without a usable length counts as a failure, so totalBytes is never zero
			// during the copy.
			if (totalBytes == 0) {
				conn.disconnect();
				return null;
			}
		} catch (Exception e1) {
			conn.disconnect();
			return null;
		}

		long lastUpdateTime = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			byte[] buffer = new byte[cacheBufSize]; // 默认大小

			long currentTime;
			File currentFile = createTargetFile();
			if (currentFile == null) {
				return null;
			}

			fos = new FileOutputStream(currentFile);
			lastUpdateTime = System.currentTimeMillis();
			// Cancelling stops the copy. AsyncTask then calls onCancelled instead of
			// onPostExecute, so the listener hears neither success nor error.
			while (!isCancelled()) {
				int len = is.read(buffer);
				if (len == -1)
					break;

				fos.write(buffer, 0, len);

				downloadedBytes = downloadedBytes + len;

				currentTime = System.currentTimeMillis();
				// Progress is published at most about every 500 ms, plus once when the count
				// reaches the content length, so throttling cannot swallow the final full update.
				if (currentTime - lastUpdateTime > 500
						|| downloadedBytes == totalBytes) {
					publishProgress((long) 1);
					lastUpdateTime = currentTime;
				}
			}

			return currentFile.getAbsolutePath();
		} catch (Exception e) {
			conn.disconnect();
			return null;
		} finally {
			// The streams are closed on success and on failure, and errors from close are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Names the file as prefix + current millis + suffix. With prefix "app" and suffix ".v2.apk",
	 * the name is "app<millis>.v2.apk".
	 */
	private File createTargetFile() {
		String filePath = StoragePaths.apkTempDir;

		parseUrl();
		String fileName = fileNamePrefix + System.currentTimeMillis()
				+ fileSuffix;
		File file = null;
		file = new File(filePath, fileName);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		// 删除以同一前缀开头的旧文件
		File[] list = file.getParentFile().listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				boolean result = false;
				if (filename.startsWith(fileNamePrefix))
					result = true;
				return result;
			}
		});
		if (list != null && list.length > 0) {
			for (File f : list) {
				f.delete();
			}
		}

		if (file.exists()) {
			file.delete();
		}

		return file;
	}

	/**
	 * Splits the last path segment at its first dot and cuts any query at "?". For example,
	 * "app.v2.apk?t=1" gives prefix "app" and suffix ".v2.apk". A segment with no dot makes
	 * substring throw, and downloadFile's catch turns that into null.
	 */
	private void parseUrl() {
		int lastIndex = url.lastIndexOf("/");
		String fileName = url.substring(lastIndex + 1);

		int fileSplitIndex = fileName.indexOf(".");
		fileNamePrefix = fileName.substring(0, fileSplitIndex);
		fileSuffix = fileName.substring(fileSplitIndex);
		int index = fileSuffix.indexOf("?");
		if (index != -1) {
			fileSuffix = fileSuffix.substring(0, index);
		}
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		publishProgress((long) 0);
		resultPath = downloadFile();
		return null;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (listener != null) {
			if (resultPath == null) {
				listener.onError(this, tag, type);
			} else {
				listener.onSuccess(this, tag, type, resultPath);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);

		long step = values[0];
		// Step 0 marks the start and step 1 a progress tick. The byte counts come from the fields,
		// not from the published value.
		if (step == 0) {
			if (listener != null) {
				listener.onStart(this, tag, type);
			}
		} else if (step == 1) {
			if (listener != null) {
				listener.onProgress(this, type, tag, downloadedBytes, totalBytes);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on the URL alone; tag, type and progress are ignored.
		boolean result = true;
		if (o != null) {
			String url = ((FileDownloadTask) o).getUrl();
			if (!this.url.equals(url))
				result = false;
		} else
			result = false;
		return result;
	}

	/**
	 * Every callback runs on the UI thread through AsyncTask. onProgress takes type before tag,
	 * unlike the other three.
	 */
	public interface DownloadListener {
		public void onStart(FileDownloadTask task, String tag, int type);

		public void onSuccess(FileDownloadTask task, String tag, int type,
				String result);

		public void onProgress(FileDownloadTask task, int type, String tag, long downloadedBytes,
				long totalBytes);

		public void onError(FileDownloadTask task, String tag, int type);
	}
}
