/*
 * Keeps one shared AutoRegister, created on first use with double-checked locking. Its one-permit
 * semaphore lets only one thread register at a time. autoRegister re-checks UserInfo.hasRegister
 * after taking the permit, so threads that were waiting return true once the first thread has
 * saved a register id. cancelRegister aborts whichever request registerRequest currently holds.
 */
package com.android.cheyooh.task;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.f.task.RegisterRequest;
import com.android.cheyooh.result.AutoRegisterResultData;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.Semaphore;

/**
 * 自动注册，多个线程同时请求时只注册一次
 */
public class AutoRegister {
	private static AutoRegister instance = null;
	/**
	 * Holds the last request started, so cancelRegister can reach it from another thread.
	 */
	private RegisterRequest registerRequest = null;
	private Semaphore lock = null;

	private AutoRegister() {
		lock = new Semaphore(1);
	}

	public static AutoRegister getInstance() {
		if (instance == null) {
			synchronized (AutoRegister.class) {
				if (instance == null) {
					instance = new AutoRegister();
				}
			}
		}
		return instance;
	}

	public boolean autoRegister(Context context) {
		boolean registered = true;
		LogUtil.info("AutoRegisterTask", Thread.currentThread().getName()
				+ ":want to auto reg..");
		try {
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Checked after acquiring, not before, so a thread queued behind a successful registration
		// sends no second request.
		if (UserInfo.hasRegister(context)) {
			lock.release();

			LogUtil.info("AutoRegisterTask", Thread.currentThread().getName()
					+ ":no need to auto reg..");
			return registered;
		}

		registerRequest = new RegisterRequest(context);
		LogUtil.info("AutoRegisterTask", Thread.currentThread().getName()
				+ ":start to auto reg..");
		// On success the uid is saved and push tags applied; a refused or failed request returns
		// false.
		if (registerRequest.execute(context)) {
			AutoRegisterResultData rd = (AutoRegisterResultData) registerRequest
					.getResultData();
			if (rd.getErrorCode() == 0) {
				UserInfo.saveRegisterId(context, rd.getUid());
				PushTagManager.applyAliasAndTags(context);
			} else {
				registered = false;
			}
		} else {
			registered = false;
		}
		// The permit is released whether registration succeeded or failed, letting the next
		// waiting thread try again.
		lock.release();
		return registered;
	}

	public void cancelRegister() {
		// Does nothing until a first request has been started.
		if (registerRequest != null) {
			registerRequest.cancel();
		}
	}
}
