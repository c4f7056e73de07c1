/*
 * Lets the signed-in user edit nickname, email and gender, starting from the stored UserInfo.
 * Saving first runs validateInput, which may itself close the screen as saved when nothing needs
 * sending. It then compares the fields with UserInfo and sends a change through a
 * CompleteInfoRequest task, id 1, on a new thread. A progress dialog covers the request, and the
 * callbacks act only while it is showing. On success they write the new values back to UserInfo
 * before closing with result -1.
 */
package com.android.cheyooh.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.c.home.UserCenterFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.f.a.user.CompleteInfoRequest;
import com.android.cheyooh.f.b.user.UserInfoPerfectResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserEditInfoActivity extends Activity implements View.OnClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {
    /**
     * Both radios are set by hand as a pair in onClick and fillUserInfo. For saving, gender is
     * male when manRadio is checked and female otherwise.
     */
    private RadioButton manRadio;
    private RadioButton womenRadio;

    private EditText nickNameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;

    private UserInfo userInfo;

    private Button saveButton;
    private NetTask saveTask;

    private ProgressDialog progressDialog;

    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(R.layout.activity_user_edit_info, null));
        initTitleBar();
        findViews();
        fillUserInfo();
    }

    private void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(
                R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    private void findViews() {
        nickNameEdit = (EditText) findViewById(R.id.to_perfect_name_et);
        manRadio = (RadioButton) findViewById(R.id.rb_man);
        womenRadio = (RadioButton) findViewById(R.id.rb_women);
        emailEdit = (EditText) findViewById(R.id.et_email);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        saveButton = (Button) findViewById(R.id.to_perfect_save_btn);
        saveButton.setOnClickListener(this);
        manRadio.setOnClickListener(this);
        womenRadio.setOnClickListener(this);
        findViewById(R.id.ll_man).setOnClickListener(this);
        findViewById(R.id.ll_women).setOnClickListener(this);
    }

    /**
     * The phone falls back to the login name when no mobile is stored, and is read-only either
     * way. A gender other than the two constants leaves both radios unchecked, which saving then
     * treats as female. The nickname box is locked unless isNickNameEditable is 1.
     */
    private void fillUserInfo() {
        userInfo = UserInfo.getUserInfo(this);
        String name = userInfo.getNickName();
        String loginName = userInfo.getLoginName();
        String mobile = userInfo.getMobile();
        String email = userInfo.getEmail();
        int gender = userInfo.getGender();
        int isNickNameEditable = userInfo.getIsNickNameEditable();
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            // The cursor is placed at the end of the filled text.
            emailEdit.setSelection(email.length());
        }

        if (TextUtils.isEmpty(mobile))
            mobile = userInfo.getLoginName();

        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        }
        phoneEdit.setEnabled(false);

        if (gender == UserInfo.GENDER_MALE) {
            manRadio.setChecked(true);
            womenRadio.setChecked(false);
        } else if (gender == UserInfo.GENDER_FEMALE) {
            womenRadio.setChecked(true);
            manRadio.setChecked(false);
        }

        if (isNickNameEditable != 1) {
            nickNameEdit.setEnabled(false);
        }

        if (!TextUtils.isEmpty(name)) {
            nickNameEdit.setText(name);
            nickNameEdit.setSelection(name.length());
        }
    }

    private void submitUserInfo() {
        if (submitting)
            return;
        // validateInput returns false both for bad input and when it has already closed the screen
        // as saved; nothing is sent in either case.
        if (!validateInput())
            return;
        String name = nickNameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        int isNickNameEditable = userInfo.getIsNickNameEditable();
        int gender = UserInfo.GENDER_MALE;
        if (!manRadio.isChecked()) {
            gender = UserInfo.GENDER_FEMALE;
        }
        // Unchanged name, email and gender end with a toast and an analytics event, and no request
        // is sent.
        if (name.equals(userInfo.getNickName())
                && email.equals(userInfo.getEmail())
                && gender == userInfo.getGender()) {

            Toast.makeText(UserEditInfoActivity.this, "您的信息未做修改",
                    Toast.LENGTH_SHORT).show();
            MobclickAgent.onEvent(UserEditInfoActivity.this, "z4_2_1_1",
                    "未修改");

            return;
        } else {

            // One event is logged per changed field, so changing two fields logs two events.
            if (!name.equals(userInfo.getNickName()))
                MobclickAgent.onEvent(UserEditInfoActivity.this, "z4_2_1_1",
                        "修改车主姓名");

            if (!email.equals(userInfo.getEmail()))
                MobclickAgent.onEvent(UserEditInfoActivity.this, "z4_2_1_1",
                        "修改电子邮箱");

            if (gender != userInfo.getGender())
                MobclickAgent.onEvent(UserEditInfoActivity.this, "z4_2_1_1",
                        "修改性别");
        }
        submitting = true;
        // The dialog cannot be cancelled, and the callbacks use it to decide whether a result
        // still applies.
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.submit_request_please_wait), true, false);
        CompleteInfoRequest request = null;
        // The name is sent only when it may be edited and differs from the stored one. Otherwise
        // the request carries a null name and updates only gender and email.
        if (isNickNameEditable == 1 && !name.equals(userInfo.getNickName())) {
            request = new CompleteInfoRequest(gender, email, name);
        }
        if (request == null) {
            request = new CompleteInfoRequest(gender, email,
                    null);
        }

        request.setCache(new FileCache(false));

        // Task id 1 is what both callbacks check for.
        saveTask = new NetTask(this, request, 1);
        saveTask.setCallback(this);
        new Thread(saveTask).start();
        submitting = false;
    }

    /**
     * Checks run in order: empty name, then empty email, then invalid email, each with its own
     * toast. When email and gender match UserInfo, the edit can count as already saved in three
     * cases: the nickname is locked, there is no login name and the nickname is unchanged, or the
     * nickname equals the login name. Each case shows save_ok, sets result -1, finishes and
     * returns false.
     */
    private boolean validateInput() {
        boolean validate = true;
        String name = nickNameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        int isNickNameEditable = userInfo.getIsNickNameEditable();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.please_input_real_name,
                    Toast.LENGTH_SHORT).show();
            validate = false;
        } else if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.please_input_email,
                    Toast.LENGTH_SHORT).show();
            validate = false;
        } else {
            if (!StringUtils.isValidEmail(email)) {
                Toast.makeText(this, R.string.please_input_valid_email,
                        Toast.LENGTH_SHORT).show();
                validate = false;
            } else {
                int gender = UserInfo.GENDER_MALE;
                if (!manRadio.isChecked()) {
                    gender = UserInfo.GENDER_FEMALE;
                }
                if (email.equals(userInfo.getEmail())
                        && gender == userInfo.getGender()) {
                    // Example: with a locked nickname and unchanged email and gender, the screen
                    // closes as saved without any request.
                    if (isNickNameEditable != 1) {
                        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT)
                                .show();
                        setResult(-1);
                        finish();
                        validate = false;
                    } else {
                        String loginName = userInfo.getLoginName();
                        if (TextUtils.isEmpty(loginName)) {
                            // Example: with no login name and unchanged email and gender, an
                            // unchanged nickname closes as saved. A changed nickname falls
                            // through, and the method returns true.
                            if (name.equals(userInfo.getNickName())) {

                                Toast.makeText(this, R.string.save_ok,
                                        Toast.LENGTH_SHORT).show();
                                setResult(-1);
                                finish();
                                validate = false;
                            }
                        } else if (loginName.equals(name)) {
                            Toast.makeText(this, R.string.save_ok,
                                    Toast.LENGTH_SHORT).show();
                            setResult(-1);
                            finish();
                            validate = false;
                        }
                    }
                }
            }
        }

        return validate;
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The title bar back button and the system back button both log this event before closing.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "z4_2_1_2");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row or the radio itself selects that gender and clears the other.
            case R.id.ll_man:
            case R.id.rb_man:
                LogUtil.debug(" man ", "click ");
                womenRadio.setChecked(false);
                manRadio.setChecked(true);
                break;
            case R.id.ll_women:
            case R.id.rb_women:
                LogUtil.debug(" women ", "click ");
                manRadio.setChecked(false);
                womenRadio.setChecked(true);
                break;
            case R.id.to_perfect_save_btn:
                // Logs the save event before validation, so it counts every tap, including taps
                // that send nothing.
                MobclickAgent.onEvent(this, "4_2_1_1");
                submitUserInfo();
                break;
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int id) {

    }

    @Override
    public void onTaskRunCanceled(int id) {

    }

    @Override
    public void onTaskRunError(int id) {
        // If the dialog is already gone, the error is ignored.
        if (id == 1 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            Toast.makeText(this, R.string.request_falid, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public void onTaskRunSuccessful(int id, BaseNetEngine result) {
        if (id == 1 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            UserInfoPerfectResultData resultData = (UserInfoPerfectResultData) result
                    .getResultData();
            String tip = resultData.getMessage();
            // A non-zero error code shows the server message, or a generic failure text when that
            // message is empty. The screen stays open for another try.
            if (resultData.getErrorCode() != 0) {
                if (TextUtils.isEmpty(tip))
                    Toast.makeText(this, R.string.request_falid,
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onEvent(this, "4_2_1_1_4");
                if (TextUtils.isEmpty(tip))
                    Toast.makeText(this, R.string.submit_success,
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
                // The local copy is updated only once the server accepts the change, then saved.
                String name = nickNameEdit.getText().toString();
                if (!name.equals(userInfo.getNickName())) {
                    // After a nickname change, the local copy marks the nickname as no longer
                    // editable.
                    userInfo.setIsNickNameEditable(0);
                    userInfo.setNickName(name);
                }
                // Gender is stored as 1 when manRadio is checked and 2 otherwise.
                userInfo.setGender(manRadio.isChecked() ? 1 : 2);
                userInfo.setEmail(emailEdit.getText().toString());
                UserInfo.saveUserInfo(this, userInfo);
                UserCenterFragment.pendingRequest = 17 + 240;

                // -1 is Activity.RESULT_OK, so the caller sees a success.
                setResult(-1);
                finish();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
