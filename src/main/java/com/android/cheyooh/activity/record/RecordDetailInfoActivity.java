/*
 * Shows one accounting record passed in the intent and lets the user delete it. Deleting first
 * removes the row from the local AccountingDatabase and flags BillRecordActivity for sync. When
 * the record has a server id and the user is logged in, a NetTask with task id 0 then asks the
 * server to delete the record on a background thread. The task callbacks close the progress dialog
 * and either finish with a toast or offer a retry dialog whose yes button starts the same remote
 * delete again. The dialog field holds whichever dialog is current, so dismissDialog closes the
 * progress or failure dialog alike.
 */
package com.android.cheyooh.activity.record;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.ChargeItem;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.f.task.DeleteNoteNetEngine;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.DeleteNoteResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class RecordDetailInfoActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener{

    /**
     * Record read from the "charge_info" parcelable extra; when it is null the screen finishes and
     * no views are filled.
     */
    private ChargeItem chargeItem;
    /**
     * The current dialog, either the delete progress dialog or the failure dialog; each replaces
     * the previous reference when it is shown.
     */
    private TextDialog dialog;
    /**
     * Running remote delete task, kept so onDestroy can cancel it and drop its callback.
     */
    private NetTask taskRunner;
    /**
     * Labels from R.array.consumption_type, indexed by the record type's value.
     */
    String[] consumptionTypes;

    /**
     * Non-cancelable dialog shown while the server delete runs; both task callbacks close it
     * through dismissDialog.
     */
    private void showDeleteDialog() {
        dialog = new TextDialog(this);
        dialog.showTitle(R.string.delete_record);
        dialog.setContent(R.string.del_note_dlg_content);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * Offers a retry after a failed server delete: yes closes this dialog and runs deleteRecord
     * again, and no finishes the screen with the local row already deleted.
     */
    private void showDeleteFailDialog() {
        dialog = new TextDialog(this);
        dialog.showTitle(R.string.del_note_fail_dlg_title);
        dialog.setContent(R.string.del_note_fail_dlg_content);
        dialog.showButton1(getString(android.R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRecord();
            }
        });
        dialog.showButton2(getString(android.R.string.no), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private void deleteRecord() {
        showDeleteDialog();
        startDeleteTask();
    }

    private void startDeleteTask() {
        // Task id 0 is the value both task callbacks check, so a different id here would make them
        // ignore the result.
        taskRunner = new NetTask(this, new DeleteNoteNetEngine(chargeItem.getServerId()), 0);
        taskRunner.setCallback(this);
        // The network call runs on a plain thread, and its outcome comes back through the
        // TaskListener methods.
        new Thread(taskRunner).start();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_record_detail_info;
    }

    @Override
    protected void initViews() {
        if (chargeItem == null) {
            return;
        }
        TextView amount = (TextView) findViewById(R.id.charge_info_amount);
        TextView typeTv = (TextView) findViewById(R.id.charge_info_type);
        TextView dateTv = (TextView) findViewById(R.id.charge_info_date);
        TextView remarkTv = (TextView) findViewById(R.id.charge_info_remark);
        findViewById(R.id.charge_info_delete).setOnClickListener(this);

        // The cast drops the fraction, so an amount of 12.9 shows as 12.
        amount.setText((int) chargeItem.getAmount() + "");
        // The type's value is used directly as an index into consumptionTypes, so the array order
        // must follow the type values.
        typeTv.setText(consumptionTypes[chargeItem.getType().getValue()]);
        dateTv.setText(chargeItem.getDate());
        remarkTv.setText(chargeItem.getRemark());

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Runs before initViews reads chargeItem and consumptionTypes; when the extra is missing the
        // screen finishes and initViews returns at once.
        consumptionTypes = getResources().getStringArray(R.array.consumption_type);
        chargeItem = (ChargeItem) getIntent().getParcelableExtra("charge_info");
        if (chargeItem == null) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    @Override
    public void onNaviItemClick(int position) {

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
    public void onClick(View v) {
        if (v.getId() == R.id.charge_info_delete) {
            final TextDialog confirmDialog = new TextDialog(this);
            confirmDialog.showTitle(R.string.tip).setContent(R.string.confirm_to_delete).showButton1(getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                    try {
                        // The local delete runs first, and any exception is only printed, so the
                        // flow still goes on to the remote step or to finish.
                        AccountingDatabase database = AccountingDatabase.getInstance(RecordDetailInfoActivity.this);
                        database.deleteById(chargeItem.getId());
                        // Marks the bill list for sync once the local row is gone.
                        BillRecordActivity.needSync = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only records already stored on the server need a remote delete
                    if (chargeItem.getServerId() != null && UserInfo.isLogin(getApplicationContext())) {
                        deleteRecord();
                    } else {
                        // A logged-out user also skips the remote step, and the screen closes with
                        // only the local delete done.
                        finish();
                    }
                    MobclickAgent.onEvent(context, "z3_1_2_3_1");
                }
            }).showButton2(getString(R.string.cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            }).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Only task 0 is handled; a failed run swaps the progress dialog for the retry dialog.
        if (taskId == 0) {
            dismissDialog();
            showDeleteFailDialog();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {
        if (taskId == 0) {
            dismissDialog();
            DeleteNoteResultData resultData = (DeleteNoteResultData) result.getResultData();
            // Error code 0 means the server deleted the record; any other code leads to the same
            // retry dialog as a failed run.
            if (resultData.getErrorCode() == 0) {
                Toast.makeText(RecordDetailInfoActivity.this, R.string.dlg_note_success_toast, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showDeleteFailDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and clearing its callback keeps a late result from touching the
        // dialogs of a destroyed activity.
        if (taskRunner != null) {
            taskRunner.cancel();
            taskRunner.setCallback(null);
            taskRunner = null;
        }
    }
    
}
