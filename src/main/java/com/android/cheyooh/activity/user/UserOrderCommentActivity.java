package com.android.cheyooh.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.a.user.OrderCommentRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.view.user.UserOrderCommentScoreView;

/**
 * 订单评价: a score of one to five stars and a text for the order in the extra "order_id".
 */
public class UserOrderCommentActivity extends BaseActivity implements NetTask.TaskListener,
        View.OnClickListener, TitleBarLayout.TitleBarListener {

    private String orderId;
    private UserOrderCommentScoreView scoreView;
    private EditText contentEdit;
    private View submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_order_comment;
    }

    @Override
    protected void initListeners() {
        // Null when the extra is missing. String concatenation then sends the text "null" as the
        // order id.
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initViews() {
        scoreView = (UserOrderCommentScoreView) findViewById(R.id.user_order_comment_score);
        contentEdit = (EditText) findViewById(R.id.user_order_comment_content);
        submitButton = findViewById(R.id.user_order_comment_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_order_comment_title);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onClick(View v) {
        // A score of 0 means no star was picked. Only 1 to 5 are sent.
        if (scoreView.getScore() == 0) {
            Toast.makeText(this, R.string.user_order_comment_no_score, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until a callback re-enables it, so only one comment is sent at a time.
        submitButton.setEnabled(false);
        // E.g. order "42" with four stars gives "&orderId=42&score=4". The trimmed text is passed
        // separately.
        String params = "&orderId=" + orderId + "&score=" + scoreView.getScore();
        NetTask task = new NetTask(this, new OrderCommentRequest(params,
                contentEdit.getText().toString().trim()), 0);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        submitButton.setEnabled(true);
        if (engine.getResultData().getErrorCode() == 0) {
            Toast.makeText(this, R.string.user_order_comment_done, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open with the text, so the user can retry.
            Toast.makeText(this, engine.getResultData().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // A cancel re-enables the button too; otherwise it would stay disabled.
        submitButton.setEnabled(true);
    }

    @Override
    public void onBackClick() {
        finish();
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
