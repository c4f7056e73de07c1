/*
 * Serialises URL-config updates across threads through one shared instance. Its one-permit
 * semaphore admits a single updater at a time. uploadUrlConfig re-checks
 * UrlConfigInfo.shouldUrlConfigUpdate after taking the permit, so threads queued behind a finished
 * update return true without another request. Otherwise it returns what the UrlConfigNetEngine's
 * execute reports.
 */
package com.android.cheyooh.task;

import android.content.Context;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.f.task.UrlConfigNetEngine;
import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.Semaphore;

/**
 * URL配置更新，多个线程同时请求时只更新一次
 */
public class UrlConfigUploader {
	private static UrlConfigUploader instance = null;
	private UrlConfigNetEngine uploadRequest = null;
	private Semaphore lock = null;

	private UrlConfigUploader() {
		lock = new Semaphore(1);
	}

	public static UrlConfigUploader getInstance() {
		// Double-checked creation under the class lock; every later call returns the same object.
		if (instance == null) {
			synchronized (UrlConfigUploader.class) {
				if (instance == null) {
					instance = new UrlConfigUploader();
				}
			}
		}
		return instance;
	}

	public boolean uploadUrlConfig(Context context) {

		LogUtil.warn("UrlConfigUpdateTask", Thread.currentThread().getName()
				+ ":want to upload url config...");
		try {
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		boolean updated = false;
		// Checked inside the lock, so only the first of several waiting threads sends the request.
		if (!UrlConfigInfo.shouldUrlConfigUpdate(context)) {
			lock.release();

			updated = true;
			LogUtil.warn("UrlConfigUpdateTask", Thread.currentThread().getName()
					+ ":no need to upload url config...");
			return updated;
		}

		LogUtil.warn("UrlConfigUpdateTask", Thread.currentThread().getName()
				+ ":start to upload url config...");
		uploadRequest = new UrlConfigNetEngine();
		updated = uploadRequest.execute(context);

		// Released whether the engine succeeded or failed, so a waiting thread may try again.
		lock.release();

		return updated;
	}
}
