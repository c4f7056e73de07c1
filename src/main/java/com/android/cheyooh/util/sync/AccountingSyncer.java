/*
 * Downloads the user's accounting notes, replaces the local copy with them, and reports the
 * outcome to a SynDataInfoRes listener. synData starts a NetTask on its own thread, and the shared
 * taskListener receives the reply. On success an AsyncTask clears the current user's stored notes
 * and inserts the downloaded ones. It then sets syncSize and syncSuccess and calls notifySynRes.
 * The error-code, error and cancel paths set syncSuccess to false and notify at once.
 */
package com.android.cheyooh.util.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.UserNoteBackupNetEngine;
import com.android.cheyooh.result.UserNoteBackupResultData;
import com.android.cheyooh.task.NetTask;

import java.util.ArrayList;
import java.util.List;

public class AccountingSyncer implements SynDataInfo {

    private Context context;
    private NetTask syncTask;
    private SynDataInfoRes resultListener;
    private boolean syncSuccess = false;    //同步是否成功
    /**
     * Set only after a successful write, so after a failed sync it still holds the count from the
     * last success, or 0.
     */
    private int syncSize = 0;               //同步的数量

    public AccountingSyncer(Context context, SynDataInfoRes resultListener){
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    public void synData() {
        startSyncTask();
    }

    private void startSyncTask(){
        UserNoteBackupNetEngine engine = new UserNoteBackupNetEngine();
        syncTask = new NetTask(context, engine, 0);
        syncTask.setCallback(taskListener);
        // Each call builds a new engine and task and overwrites syncTask, so cancelSynData reaches
        // only the most recent one.
        new Thread(syncTask).start();
    }

    private NetTask.TaskListener taskListener = new NetTask.TaskListener() {

        @Override
        public void onTaskRunSuccessful(int taskId, BaseNetEngine taskResult) {
            UserNoteBackupNetEngine engine = (UserNoteBackupNetEngine) taskResult;
            // A non-zero error code counts as a failure even though the request itself completed.
            if(engine.getResultData().getErrorCode() == 0){
                final List<AccountingModel> models = ((UserNoteBackupResultData) engine.getResultData()).getNotes();
                Log.e("currentPoint", "" + models);
                new AsyncTask<ArrayList<AccountingModel>, Void, Void>(){

                    private List<AccountingModel> accountingModels;

                    @Override
                    protected Void doInBackground(ArrayList<AccountingModel>... params) {
                        accountingModels = params[0];
                        // Clearing before inserting makes the server list replace, rather than
                        // merge with, the stored notes. Each model gets the current uid so it
                        // lands under the same user that was cleared.
                        AccountingDatabase.getInstance(context.getApplicationContext()).clearAll(UserInfo.getUid(context.getApplicationContext()));
                        for(AccountingModel model : params[0]){
                            model.setUid(UserInfo.getUid(context.getApplicationContext()));                    
                            AccountingDatabase.getInstance(context.getApplicationContext()).insert(model);
                        }
                        return null;
                        
                    }

                    @Override
                    protected void onPostExecute(Void results) {
                        // Runs on the UI thread after every insert has finished, so the listener
                        // hears of success only once the database holds the new notes.
                        syncSize = accountingModels.size();
                        syncSuccess = true;
                        notifySynRes();
                    }
                    
                }.execute((ArrayList<AccountingModel>)models);
                
                
            }else{
                syncSuccess = false;
                notifySynRes();
            }
        }

        @Override
        public void onTaskRunError(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }

        @Override
        public void onTaskRunCanceled(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }
    };

    @Override
    public void cancelSynData() {
        // Only the network task is stopped; an AsyncTask already started from a successful reply
        // is not cancelled here and still calls notifySynRes when it finishes.
        if(syncTask != null){
            syncTask.cancel();
            syncTask.setCallback(null);
            syncTask = null;
        }

    }

    @Override
    public int getSynSize() {
        return syncSize;
    }

    @Override
    public void notifySynRes() {
        resultListener.synDataResult(syncSuccess);
    }

	@Override
	public boolean hasExist() {
		// Always false: this syncer does not check whether any particular record exists.
		return false;
	}

}
