package com.android.cheyooh.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.user.ResetPwdModel;
import com.android.cheyooh.R;
import com.android.cheyooh.f.a.user.LoginRequest;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.f.a.user.ResetPasswordRequest;
import com.android.cheyooh.f.b.user.ResetPwdResultData;
import com.android.cheyooh.f.b.user.UserLoginResultData;
import com.android.cheyooh.f.b.user.UserRegisterResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.service.SynDataInfoService;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Log in with phone and password, register, or have the password reset. Callers read RESULT_OK
 * once a user is logged in.
 */
public class UserLoginActivity extends Activity implements View.OnClickListener,
        NetTask.TaskListener, TitleBarLayout.TitleBarListener {

    /**
     * The mode also serves as the NetTask id, and onTaskRunSuccessful decodes the reply by it. The
     * three values must stay distinct.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_RESET = 2;

    private TitleBarLayout titleBar;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button submitButton;
    private TextView switchView;
    private TextView forgetView;

    private int mode = MODE_LOGIN;
    private NetTask taskRunner;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
        phoneEdit = (EditText) findViewById(R.id.user_login_phone_et);
        pwdEdit = (EditText) findViewById(R.id.user_login_pwd_et);
        submitButton = (Button) findViewById(R.id.user_login_btn);
        switchView = (TextView) findViewById(R.id.user_login_switch_tv);
        forgetView = (TextView) findViewById(R.id.user_login_forget_tv);
        submitButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        setMode(MODE_LOGIN);
    }

    /**
     * Rebuilds every view that depends on the mode. Title and button share one string. Reset hides
     * the password because its request sends only the phone, and the forget link shows only in
     * login mode.
     */
    private void setMode(int newMode) {
        mode = newMode;
        int title = mode == MODE_REGISTER ? R.string.user_register
                : mode == MODE_RESET ? R.string.user_reset_pwd : R.string.user_login;
        titleBar.setTitleText(title);
        submitButton.setText(title);
        pwdEdit.setVisibility(mode == MODE_RESET ? View.GONE : View.VISIBLE);
        switchView.setText(mode == MODE_LOGIN ? R.string.user_register : R.string.user_back_to_login);
        forgetView.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        // The phone is trimmed but the password is not, so spaces count toward the password
        // length.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.please_input_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        BaseNetEngine request;
        if (mode == MODE_RESET) {
            request = new ResetPasswordRequest(phone);
        } else {
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
                return;
            } else if (pwd.length() < 4 || pwd.length() > 20) {
                Toast.makeText(this, R.string.please_input_valid_password, Toast.LENGTH_SHORT).show();
                return;
            }
            request = mode == MODE_REGISTER ? new RegisterRequest(phone, pwd)
                    : new LoginRequest(phone, pwd);
        }
        // The dialog cannot be cancelled (last argument false), so no second submit starts while
        // one runs. The callbacks treat a showing dialog as "a request is waiting".
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.submit_request_please_wait), true, false);
        // The task id is the mode at submit time. The mode cannot change while the dialog blocks
        // the screen.
        taskRunner = new NetTask(this, request, mode);
        taskRunner.setCallback(this);
        // Runs off the UI thread, while the callbacks below touch views and rely on being called
        // on the UI thread.
        new Thread(taskRunner).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_login_btn:
                submit();
                break;
            case R.id.user_login_switch_tv:
                setMode(mode == MODE_LOGIN ? MODE_REGISTER : MODE_LOGIN);
                break;
            case R.id.user_login_forget_tv:
                setMode(MODE_RESET);
                break;
        }
    }

    /** Keeps the user, then lets the car sync run for the new account. */
    private void loggedIn(UserInfo userInfo) {
        UserInfo.saveUserInfo(this, userInfo);
        // commit() writes synchronously, so the flag is stored before SynDataInfoService starts.
        getSharedPreferences("userinfo", MODE_PRIVATE).edit().putBoolean("can_sync_car_data", true).commit();
        startService(new Intent(this, SynDataInfoService.class));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {
        // With no showing dialog no submit is waiting, so a late reply is dropped.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
        BaseResultData data = result.getResultData();
        // Any non-zero code is a failure. The server message is shown if present, otherwise the
        // generic one.
        if (data.getErrorCode() != 0) {
            String msg = data.getMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.request_falid) : msg,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (taskId == MODE_LOGIN) {
            Toast.makeText(this, R.string.user_login_success, Toast.LENGTH_SHORT).show();
            loggedIn(((UserLoginResultData) data).getUserInfo());
        } else if (taskId == MODE_REGISTER) {
            Toast.makeText(this, R.string.user_register_success, Toast.LENGTH_SHORT).show();
            loggedIn(((UserRegisterResultData) data).getUserInfo());
            // Reported after loggedIn has already called finish(). finish() does not end this
            // method, so the event is still sent.
            IntegralHelper.reportEvent(this, null, IntegralEvent.register);
        } else {
            ResetPwdModel model = ((ResetPwdResultData) data).getResetPwdModel();
            if (model != null && !TextUtils.isEmpty(model.getTip())) {
                Toast.makeText(this, model.getTip(), Toast.LENGTH_LONG).show();
            }
            // After a reset the screen returns to login, and the phone field keeps its text.
            setMode(MODE_LOGIN);
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Only a waiting request reports an error. A late one stays silent.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            Toast.makeText(this, R.string.request_falid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    protected void onDestroy() {
        if (taskRunner != null) {
            // The callback is cleared first so a reply arriving after destruction does not touch
            // this activity's views.
            taskRunner.setCallback(null);
            taskRunner.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        // Back leaves register or reset for login before leaving the screen. No result is set, so
        // callers see RESULT_CANCELED.
        if (mode != MODE_LOGIN) {
            setMode(MODE_LOGIN);
        } else {
            finish();
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }
}
