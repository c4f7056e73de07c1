/*
 * Runs one BaseNetEngine request, with its prerequisites, on the calling thread. run first
 * registers the device if it has no registration, then updates the URL config if an update is due,
 * and only then executes the engine. A failed prerequisite skips the engine. Every outcome after
 * the context check posts callbackRunnable to the main thread. That runnable restores a valid
 * engine cache after a failure and tells the TaskListener whether the run succeeded, failed or was
 * cancelled.
 */
package com.android.cheyooh.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

/**
 * NET请求工作线程
 * 
 */
public class NetTask implements Runnable {
	public interface TaskListener {
		void onTaskRunSuccessful(int taskId, BaseNetEngine task);
		void onTaskRunError(int taskId);
		void onTaskRunCanceled(int taskId);
	}
	/**
	 * Bound to the main looper, so every posted callback runs on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private BaseNetEngine task = null;
	private int taskId = 0;
	private Context context = null;
	/**
	 * 0 means the engine succeeded; -1 means any failure, including a failed prerequisite.
	 */
	private int result = -1;
	private TaskListener callback = null;
	private boolean cancelled = false;
	/**
	 * Set only while waiting on registration, so cancel can abort it.
	 */
	private AutoRegister registerRequest = null;
	private UrlConfigUploader urlConfigRequest = null;
	private boolean running = false;

	public NetTask(Context context, BaseNetEngine task, int taskId) {
		this.context = context;
		this.task = task;
		this.taskId = taskId;
	}

	/**
	 * Exceptions raised while cancelling are caught and logged, so they never reach the caller.
	 */
	public void cancel() {
		try {
			cancelled = true;
			task.cancel();

			if (registerRequest != null) {
				registerRequest.cancelRegister();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTask(BaseNetEngine task) {
		this.task = task;
	}

	public void setCallback(TaskListener cb) {
		callback = cb;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		// Without a context nothing runs and no callback is posted.
		if (context == null) {
			return;
		}

		running = true;

		// 首先进行应用的注册，如有必要
		if (!UserInfo.hasRegister(context)) {
			LogUtil.debug("NetTask", "has not auto reg, do it first");
			registerRequest = AutoRegister.getInstance();
			if (!registerRequest.autoRegister(context)) {
				LogUtil.info("NetTask", "auto reg failed..");
				result = -1;
				registerRequest = null;

				mainHandler.post(callbackRunnable);
				return;
			}
			registerRequest = null;
			LogUtil.debug("NetTask", "auto reg ok..");
		} else {
			LogUtil.debug("NetTask", "has auto reg before..");
		}

		// 接着进行URL数据更新，如有必要
		if (UrlConfigInfo.shouldUrlConfigUpdate(context)) {
			LogUtil.debug("NetTask", "should download url config");
			urlConfigRequest = UrlConfigUploader.getInstance();
			if (!urlConfigRequest.uploadUrlConfig(context)) {
				LogUtil.info("NetTask", "download url config failed");
				result = -1;
				urlConfigRequest = null;

				mainHandler.post(callbackRunnable);
				return;
			} else {
				urlConfigRequest = null;
				LogUtil.debug("NetTask", "upload url config ok..");
			}
		} else {
			LogUtil.debug("NetTask", "should not upload url config");
		}

		// 最后，再进行自身的相应逻辑
		cancelled = false;
		// cancelled was cleared just before this call. A cancel during the prerequisite steps is
		// therefore not reported as a cancel, but one during execute is.
		if (task.execute(context)) {
			result = 0;
		} else {
			result = -1;
		}

		LogUtil.debug("NetTask", "engine work doing over..");

		// 将Callback呼叫至Main Thread
		mainHandler.post(callbackRunnable);
	}

	private Runnable callbackRunnable = new Runnable() {

		@Override
		public void run() {
			// Posts always go through mainHandler, so this check only guards against a direct call
			// off the main thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				LogUtil.debug("NetTask",
						"NetTask CallbackRunnable not run in main thread...");
				return;
			}

			// On failure, restore is called on a cache that is still valid before the listener
			// runs.
			if (result != 0 && task.getCache() != null
					&& task.getCache().isValid()) {
				task.getCache().restore();
			}
			running = false;
			if (callback != null) {
				// Cancellation takes precedence over the result. A result other than 0 or -1 would
				// call no listener method.
				if (cancelled) {
					callback.onTaskRunCanceled(taskId);
				} else {
					if (result == 0) {
						callback.onTaskRunSuccessful(taskId, task);
					} else if (result == -1) {
						callback.onTaskRunError(taskId);
					}
				}
			}
		}
	};

}
