package com.android.cheyooh.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.util.sync.AccountingSyncer;
import com.android.cheyooh.util.sync.CarDataSyncer;
import com.android.cheyooh.util.sync.SyncProgressDialog;

/**
 * Runs the car data sync and then the accounting sync through one SyncProgressDialog, then reports
 * the combined result.
 */
public class SynDataInfoService extends Service {

	private boolean carSynced = false;
	private boolean noteSynced = false;
	private SynDataInfo carSyncer;
	private SynDataInfo noteSyncer;
	private SyncProgressDialog syncManager;
	private static Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initSyncers();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		syncManager.startSync();
		return super.onStartCommand(intent, flags, startId);
	}
	
	SynDataInfoRes carCallback = new SynDataInfoRes() {
		
		@Override
		public void synDataResult(boolean result) {
			carSynced = result;
			// The accounting sync starts only after the car result arrives, whether or not that
			// result succeeded.
			syncManager.setSynDataInfo(noteSyncer);
			syncManager.startSync();
		}
	};
	SynDataInfoRes noteCallback = new SynDataInfoRes() {
		
		@Override
		public void synDataResult(boolean result) {
			noteSynced = result;
			showSyncResult();
		}
	};
	private void initSyncers() {
		carSyncer = new CarDataSyncer(this, carCallback);
		noteSyncer = new AccountingSyncer(this, noteCallback);
		syncManager = new SyncProgressDialog(this, carSyncer);
	}
	
	private void showSyncResult() {
		String msg = null;
		if (carSynced && noteSynced) {
			msg = getResources().getString(R.string.syn_successful);
		}
		if (carSynced && !noteSynced) {
			msg = getResources().getString(R.string.syn_car_successful);
		}
		if (noteSynced && !carSynced) {
			msg = getResources().getString(R.string.syn_note_successful);
		}
		if (!carSynced && !noteSynced) {
			msg = getResources().getString(R.string.syn_fail);
		}
		// Broadcast whatever the outcome, including when both syncs failed.
		broadcastSyncSuccess();
		// After 8 seconds, notification id 1 is removed and the service stops itself.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(1);
				stopSelf();
				
			}
		}, 8000);
	}
	
	private void broadcastSyncSuccess() {
		Intent intent = new Intent("com.android.cheyooh.SynDataInfoService.success");
		sendBroadcast(intent);
	}
}
