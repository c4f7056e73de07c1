/*
 * Pairs a SynDataInfo syncer with a progress dialog so a screen can start or cancel a sync and
 * show its progress. createProgressDialog must run before showProgress, which uses the dialog
 * without a null check. setSynDataInfo swaps the syncer that later startSync and cancelSync calls
 * reach.
 */
package com.android.cheyooh.util.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.cheyooh.interfaces.SynDataInfo;

public class SyncProgressDialog {
	
	private SynDataInfo synDataInfo;	//同步数据
	private ProgressDialog progressDialog;
	private Context context;
	
	public SyncProgressDialog(Context context, SynDataInfo synDataInfo){
		this.synDataInfo = synDataInfo;
		this.context = context;
	}
	
	public void startSync(){
		synDataInfo.synData();
	}
	
	public void showProgress(int arg){
		// arg is a string resource id, resolved through the context's resources.
		progressDialog.setMessage(context.getResources().getString(arg));
		progressDialog.show();
	}
	
	public void setSynDataInfo(SynDataInfo synDataInfo){
		this.synDataInfo = synDataInfo;
	}
	
	public void cancelSync(){
		Log.e("currentPoint", "取消同步：");
		synDataInfo.cancelSynData();
	}
	
	public void dismissProgress(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	public ProgressDialog createProgressDialog(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
