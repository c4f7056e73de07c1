package com.android.cheyooh.c.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.AboutActivity;
import com.android.cheyooh.activity.user.ChangePasswordActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.a.integral.QueryIntegralRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.result.integral.QueryIntegralResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.IntegralHelper;

/**
 * User centre tab (tab 3 of HomePageActivity): the login state and name, and the entries to the
 * user's own screens. Entries that need an account ask for login first.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener,
        NetTask.TaskListener {

    /** Set by a screen this tab opened (257: the profile was completed), handled on resume. */
    public static int pendingRequest;

    private TextView nameView;
    private TextView pointsView;
    private View logoutButton;
    private NetTask integralTask;

    /** A sign-in (or another award the app announces so) changes the points shown. */
    private BroadcastReceiver signReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            queryIntegral();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initViews(View view) {
        nameView = (TextView) view.findViewById(R.id.user_center_name);
        pointsView = (TextView) view.findViewById(R.id.user_center_points);
        logoutButton = view.findViewById(R.id.user_center_logout);
    }

    @Override
    protected void initData() {
        context.registerReceiver(signReceiver, new IntentFilter("ccom.android.cheyooh.SING_SUCCESS"));
    }

    @Override
    public void onDestroy() {
        if (rootView != null) {
            context.unregisterReceiver(signReceiver);
        }
        if (integralTask != null) {
            integralTask.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setListeners(View view) {
        int[] ids = {R.id.user_center_header, R.id.user_center_edit_info,
                R.id.user_center_change_pwd, R.id.user_center_about, R.id.user_center_logout};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRequest == 257) {
            pendingRequest = 0;
            IntegralHelper.reportEvent(context, null, IntegralEvent.complete_user_info);
        }
        if (rootView != null) {
            showUser();
            queryIntegral();
        }
    }

    /** Asks for the logged-in user's points; the answer is kept in UserInfo and shown. */
    private void queryIntegral() {
        if (UserInfo.isLogin(context)) {
            integralTask = new NetTask(context, new QueryIntegralRequest(), 1);
            integralTask.setCallback(this);
            new Thread(integralTask).start();
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine task) {
        QueryIntegralResult result = (QueryIntegralResult) task.getResultData();
        if (result.getErrorCode() == 0 && UserInfo.isLogin(context)) {
            UserInfo.saveUserTotalIntegral(context, result.getTotal());
            UserInfo.saveUserTodayIntegral(context, result.getToday());
            UserInfo.saveUserRole(context, result.getRole());
            if (rootView != null) {
                showUser();
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    private void showUser() {
        boolean login = UserInfo.isLogin(context);
        if (login) {
            UserInfo user = UserInfo.getUserInfo(context);
            String name = user.getNickName();
            nameView.setText(TextUtils.isEmpty(name) ? user.getLoginName() : name);
            String total = UserInfo.getUserTotalIntegral(context);
            pointsView.setText(getString(R.string.user_center_points, total == null ? "0" : total));
            pointsView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(R.string.user_center_login_hint);
            pointsView.setVisibility(View.GONE);
        }
        logoutButton.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /** Opens the screen; one that needs an account opens the login screen while logged out. */
    private void open(Class<?> cls, boolean needLogin) {
        if (needLogin && !UserInfo.isLogin(context)) {
            cls = UserLoginActivity.class;
        }
        startActivity(new Intent(context, cls));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_center_header || id == R.id.user_center_edit_info) {
            open(UserEditInfoActivity.class, true);
        } else if (id == R.id.user_center_change_pwd) {
            open(ChangePasswordActivity.class, true);
        } else if (id == R.id.user_center_about) {
            open(AboutActivity.class, false);
        } else if (id == R.id.user_center_logout) {
            UserInfo.logout(context);
            showUser();
        }
    }
}
