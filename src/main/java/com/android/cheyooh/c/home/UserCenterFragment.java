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
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.user.ChangePasswordActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.wallet.UserWalletListActivity;
import com.android.cheyooh.f.a.integral.QueryIntegralRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.push.PushMessageDao;
import com.android.cheyooh.push.PushModel;
import com.android.cheyooh.result.integral.QueryIntegralResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.dialog.DialogUtils;

import java.util.ArrayList;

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
    private View msgDot;
    /**
     * Only the latest points request is kept. onDestroy clears its callback.
     */
    private NetTask integralTask;
    /** The last query_integral answer: sign-in state for the sign dialog. */
    private QueryIntegralResult integral;
    /** The sign button was tapped; the dialog opens with the next points answer. */
    private boolean signPending;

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
        msgDot = view.findViewById(R.id.user_center_msg_dot);
    }

    @Override
    protected void initData() {
        // The action has to match the sender's string character for character.
        context.registerReceiver(signReceiver, new IntentFilter("ccom.android.cheyooh.SING_SUCCESS"));
    }

    @Override
    public void onDestroy() {
        // The receiver was registered only once the views were set up. Unregistering one that was
        // never registered throws.
        if (rootView != null) {
            context.unregisterReceiver(signReceiver);
        }
        if (integralTask != null) {
            // A points answer arriving later no longer reaches this fragment.
            integralTask.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setListeners(View view) {
        int[] ids = {R.id.user_center_header, R.id.user_center_sign, R.id.user_center_integral,
                R.id.user_center_wallet, R.id.user_center_msg, R.id.user_center_collect,
                R.id.user_center_threads, R.id.user_center_mall_orders, R.id.user_center_agency_orders,
                R.id.user_center_edit_info, R.id.user_center_change_pwd, R.id.user_center_about,
                R.id.user_center_logout};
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
        // Reset before reporting so that a second resume does not report the completed profile
        // again.
        if (pendingRequest == 257) {
            pendingRequest = 0;
            IntegralHelper.reportEvent(context, null, IntegralEvent.complete_user_info);
        }
        // Both run on every resume once the views exist, so a login or logout done elsewhere shows
        // on return.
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
        // An error answer, or one arriving after logout, is ignored. A pending sign tap then stays
        // pending until a later successful answer.
        if (result.getErrorCode() == 0 && UserInfo.isLogin(context)) {
            integral = result;
            UserInfo.saveUserTotalIntegral(context, result.getTotal());
            UserInfo.saveUserTodayIntegral(context, result.getToday());
            UserInfo.saveUserRole(context, result.getRole());
            // The points are saved even when the views are gone.
            if (rootView != null) {
                showUser();
            }
            // The tap that found no answer opens the dialog now.
            if (signPending) {
                sign();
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
            // Without a nickname the login name is shown.
            nameView.setText(TextUtils.isEmpty(name) ? user.getLoginName() : name);
            String total = UserInfo.getUserTotalIntegral(context);
            // With no saved total, 0 is shown.
            pointsView.setText(getString(R.string.user_center_points, total == null ? "0" : total));
            pointsView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(R.string.user_center_login_hint);
            pointsView.setVisibility(View.GONE);
        }
        logoutButton.setVisibility(login ? View.VISIBLE : View.GONE);
        msgDot.setVisibility(unreadMessages() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Messages in the message centre (table push) not opened yet. */
    private int unreadMessages() {
        PushMessageDao dao = PushMessageDao.getInstance(context);
        ArrayList<PushModel> all = new ArrayList<PushModel>();
        // Unread messages are counted over both the special and the normal lists.
        ArrayList<PushModel> special = dao.loadSpecialMessages();
        ArrayList<PushModel> normal = dao.loadNormalMessages();
        if (special != null) {
            all.addAll(special);
        }
        if (normal != null) {
            all.addAll(normal);
        }
        int unread = 0;
        for (PushModel m : all) {
            if (!m.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    /** Daily sign-in: the sign dialog with the user's streak; it records today's sign-in itself. */
    private void sign() {
        // Only called while logged in, so queryIntegral does send the request.
        if (integral == null) {
            signPending = true;
            queryIntegral();
            return;
        }
        signPending = false;
        String total = DialogUtils.getTotalSigns(integral.getSignStatus(), integral.getTotal(),
                integral.getSignSeriesDays(), integral.getRole());
        DialogUtils.showSignDialog(context, integral.getSignStatus(), integral.getSignSeriesDays(),
                total, integral.getRole());
        // The next tap asks the server again, which then knows today's sign-in.
        integral = null;
    }

    /** Opens the screen; one that needs an account opens the login screen while logged out. */
    private void open(Class<?> cls, boolean needLogin) {
        if (needLogin && !UserInfo.isLogin(context)) {
            cls = UserLoginActivity.class;
        }
        startActivity(new Intent(context, cls));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // My threads answers whether its unread badge is still shown.
        if (requestCode == 1 && resultCode == View.GONE) {
            // Clearing the flag makes the next open of My threads get 0 as unread_num.
            UserInfo user = UserInfo.getUserInfo(context);
            user.setHasNewReply(0);
            UserInfo.saveUserInfo(context, user);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_center_sign) {
            // Signing in needs an account. A logged-out user is sent to login instead.
            if (UserInfo.isLogin(context)) {
                sign();
            } else {
                open(UserLoginActivity.class, false);
            }
        } else if (id == R.id.user_center_integral) {
            open(IntegralActivity.class, true);
        } else if (id == R.id.user_center_wallet) {
            open(UserWalletListActivity.class, true);
        } else if (id == R.id.user_center_msg) {
            open(MsgCenterActivity.class, false);
        } else if (id == R.id.user_center_collect) {
            open(UserCollectActivity.class, true);
        } else if (id == R.id.user_center_threads) {
            if (UserInfo.isLogin(context)) {
                Intent intent = new Intent(context, MyThreadsActivity.class);
                intent.putExtra("unread_num", UserInfo.getUserInfo(context).getHasNewReply());
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            } else {
                open(UserLoginActivity.class, false);
            }
        } else if (id == R.id.user_center_mall_orders) {
            open(UserMallOrderListActivity.class, true);
        } else if (id == R.id.user_center_agency_orders) {
            open(AgencyOrderManagerActivity.class, true);
        } else if (id == R.id.user_center_header || id == R.id.user_center_edit_info) {
            open(UserEditInfoActivity.class, true);
        } else if (id == R.id.user_center_change_pwd) {
            open(ChangePasswordActivity.class, true);
        } else if (id == R.id.user_center_about) {
            open(AboutActivity.class, false);
        } else if (id == R.id.user_center_logout) {
            UserInfo.logout(context);
            // The old user's sign-in state is dropped, so the next sign tap queries afresh.
            integral = null;
            showUser();
        }
    }
}
