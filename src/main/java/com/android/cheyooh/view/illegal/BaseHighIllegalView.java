/*
 * Base for the illegal-data views: it holds the root view, activity and delegate, and builds one
 * NetTask whose engine comes from the subclass and whose callbacks return to this object.
 * Subclasses call initNetTask before any fetch, and onViewDestory cancels and drops that task.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.view.View;

import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;

public abstract class BaseHighIllegalView implements NetTask.TaskListener{
	
	protected View mView;
	protected Activity mActivity;
	protected NetTask mNetTask;
	protected IllegalDelegate mIllegalDelegate;

	protected BaseHighIllegalView(View view, IllegalDelegate delegate,
			Activity activity){
		this.mView = view;
		this.mIllegalDelegate = delegate;
		this.mActivity = activity;
	}

	protected void initNetTask() {
		// The task calls getNetEngine at once, so subclass fields it reads must already be set.
		mNetTask = new NetTask(mActivity, getNetEngine(), 0);
		mNetTask.setCallback(this);
	}

	/**
	 * 获取网络数据类
	 * 
	 * @return 网络数据类
	 */
	protected abstract BaseNetEngine getNetEngine();

	/**
	 * 初始化界面
	 */
	public abstract void initView();

	/**
	 * 刷新界面
	 */
	public abstract void refreshView();

	public void onViewDestory() {
		// getNetEngine is called again here, and in IllegalPointRankerView that call rebuilds the
		// engine.
		if (mNetTask != null && getNetEngine() != null) {
			mNetTask.cancel();
			mNetTask = null;
		}
	}
}
