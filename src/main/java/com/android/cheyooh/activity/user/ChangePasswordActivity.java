/*
 * Lets the user change their password. Three text fields are checked locally, then a
 * ModifyPasswordRequest with the old and new password is sent on a background thread as task id 1.
 * A non-cancelable progress dialog covers the request, and the task callbacks act only while that
 * dialog is still showing, then clear it, so each run is handled once. On success the screen
 * closes with the server message or a default text; on failure it stays open with a message.
 */
package com.android.cheyooh.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.f.b.user.UserStatusResultData;
import com.android.cheyooh.f.a.user.ModifyPasswordRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends Activity implements View.OnClickListener,
        NetTask.TaskListener, TitleBarLayout.TitleBarListener {

    private EditText mOldPawdEditText;
    private EditText mNewPawdEditText;
    private EditText mConfirmPawdEditText;
    private Button mSubmitButton;

    private NetTask taskRunner;
    private ProgressDialog progressDialog;
    /**
     * Checked in submitPassword so that a second submit is ignored while the first is being
     * started.
     */
    private boolean isSubmitting = false;

    private void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    private void initViews() {
        mOldPawdEditText = (EditText) this.findViewById(R.id.change_pwd_old_et);
        mNewPawdEditText = (EditText) this.findViewById(R.id.change_pwd_new_et);
        mConfirmPawdEditText = (EditText) this
                .findViewById(R.id.change_pwd_confirm_et);
        mSubmitButton = (Button) this.findViewById(R.id.change_pwd_btn);
        mSubmitButton.setOnClickListener(this);
    }

    private void submitPassword() {
        // Returns without sending when a submit is in progress or a field fails validation;
        // validateInputs has already shown its toast.
        if (isSubmitting || !validateInputs()) {
            return;
        }
        isSubmitting = true;
        // Indeterminate and not cancelable, so the user cannot dismiss it while the request runs.
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.submit_request_please_wait), true, false);

        String oldPawd = mOldPawdEditText.getText().toString();
        String newPawd = mNewPawdEditText.getText().toString();

        // Only the old and new passwords go to the server; the confirm field is checked only
        // locally.
        ModifyPasswordRequest request = new ModifyPasswordRequest(oldPawd,
                newPawd);
        request.setCache(new FileCache(false));
        // Task id 1 is the value both callbacks check.
        taskRunner = new NetTask(this, request, 1) ;
        taskRunner.setCallback(ChangePasswordActivity.this);
        new Thread(taskRunner).start();
        isSubmitting = false ;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: old empty, old
     * length, new empty, new length, confirm empty, then new equals confirm. Lengths must be 4 to
     * 20 characters inclusive, so "abc" fails and a 20-character password passes. The confirm
     * field gets no length check of its own; it only has to equal the new password.
     */
    private boolean validateInputs() {
        String oldPawd = mOldPawdEditText.getText().toString();
        String newPawd = mNewPawdEditText.getText().toString();
        String confirmPawd = mConfirmPawdEditText.getText().toString();
        if (TextUtils.isEmpty(oldPawd)) {
            Toast.makeText(this, R.string.please_input_old_pwd,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (oldPawd.length() < 4 || oldPawd.length() > 20) {
            Toast.makeText(this, R.string.please_input_valid_password,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(newPawd)) {
            Toast.makeText(this, R.string.please_input_new_pwd,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (newPawd.length() < 4 || newPawd.length() > 20) {
            Toast.makeText(this, R.string.please_input_valid_new_pwd,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(confirmPawd)) {
            Toast.makeText(this, R.string.please_input_confirm_password,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (!newPawd.equals(confirmPawd)) {
            Toast.makeText(this, R.string.new_password_mismatch,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_change_pawd);
        initTitleBar();
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.change_pwd_btn:
                MobclickAgent.onEvent(this, "4_2_3_1");
                submitPassword();
                break;
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        if (taskId == 1) {
            // Acts only while the progress dialog is up; setting it to null makes any further
            // callback for the run do nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                Toast.makeText(this, R.string.request_falid, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {
        if (taskId == 1) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                UserStatusResultData resultData = (UserStatusResultData) result
                        .getResultData();
                // When the server sends a message, it replaces the default text on both success
                // and failure.
                String errorMsg = resultData.getMessage();
                if (resultData.getErrorCode() == 0) {
                	MobclickAgent.onEvent(this, "4_2_3_1_1");
                    if (TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(this, R.string.change_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Only a successful change closes the screen; on failure the fields stay
                    // filled so the user can try again.
                    finish();
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(this, R.string.request_falid,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onNaviItemClick(int position) {
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onCloseClick() {
	}
}
