/*
 * Sends one add or delete user-collect request, built from a key and a value, on a background
 * thread while a progress dialog is shown, and reports the outcome through SubmitCallback. The
 * special flag picks the request: true sends UserDeleteCollectRequest with message id 10, and
 * false sends UserCollectAddRequest with id 11. NetTask reports back through the TaskListener
 * methods here, which dismiss the dialog, toast any failure and then notify the callback.
 * setCallback should be called before submit, because a null callback is skipped without notice.
 */
package com.android.cheyooh.activity.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.UserCollectAddRequest;
import com.android.cheyooh.info.UserDeleteCollectRequest;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.task.NetTask;

public class SubmitRequestHandler implements NetTask.TaskListener {
    
    private NetTask requestTask;
    private String requestKey;
    private String requestValue;
    private boolean special;
    private ProgressDialog progressDialog;
    private Context context;
    
    private SubmitCallback callback;
    
    public SubmitRequestHandler(Context context, String key, String value, boolean special) {
        this.context = context;
        this.requestKey = key;
        this.requestValue = value;
        this.special = special;
    }
    
    private void showWaitDialog() {
        // The dialog is built lazily and reused; the result handlers null it after dismissing it,
        // so each later submit builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.submit_request_please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    
    public void submit() {
        showWaitDialog();
        if (special) {
            UserDeleteCollectRequest request = new UserDeleteCollectRequest(requestKey, requestValue);
            requestTask = new NetTask(context, request, 10);
        } else {
            UserCollectAddRequest request = new UserCollectAddRequest(requestKey, requestValue);
            requestTask = new NetTask(context, request, 11);
        }
        requestTask.setCallback(this);
        // The listener is attached before the thread starts, so a fast response always has a
        // listener to reach.
        new Thread(requestTask).start();
    }
    
    public void setCallback(SubmitCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onTaskRunCanceled(int msgid) {
        
    }

    @Override
    public void onTaskRunError(int msgid) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
        
        if (callback != null) {
            callback.onSubmitFailure();
        }
    }

    @Override
    public void onTaskRunSuccessful(int msgid, BaseNetEngine result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // The result is cast to UserCarsResultData. Error code 0 counts as success; any other code
        // is a failure whose server message is toasted, or the generic failure text if that
        // message is null or empty.
        UserCarsResultData data = (UserCarsResultData) result.getResultData();
        if (data.getErrorCode() == 0) {
            if (callback != null) {
                callback.onSubmitSuccess();
            }
        } else {
            String error = data.getMessage();
            if (TextUtils.isEmpty(error)) {
                Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onSubmitFailure();
            }
        }
    }
    
    public interface SubmitCallback {
        
        public void onSubmitSuccess();
        
        public void onSubmitFailure();
    }

}
