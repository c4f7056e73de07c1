/*
 * Records one expense (amount, consumption type, date and remark) in the local accounting database
 * and shows totals for all time, this month, and the last three, six and twelve months. The form
 * is wired in initFormViews, and saveRecord inserts the row on an AsyncTask. After a successful
 * insert it either starts a sync or resets the form at once, and in both cases it sends a points
 * request whose reply is handled in onTaskRunSuccessful. Sync results come back through
 * synDataResult, which uses the saving flag to tell whether it is finishing a save or only a first
 * load. The static needSync flag is shared by every instance, and initData clears it once it has
 * tried the first sync.
 */
package com.android.cheyooh.activity.record;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.database.IntegralDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.integral.AddIntegralRequest;
import com.android.cheyooh.result.integral.AddIntegralResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.sync.AccountingSyncer;
import com.android.cheyooh.util.sync.SyncProgressDialog;
import com.android.cheyooh.view.PopupDatePicker;
import com.android.cheyooh.view.dialog.OptionDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 账单记录界面
 */
public class BillRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		NetTask.TaskListener,SynDataInfoRes,PopupDatePicker.OnDateResultListener, TitleBarLayout.TitleBarListener{

    // 仅在首次进入且有网络时同步一次
    public static boolean needSync = true;

	/**
	 * Rebuilt on every tap of the type row; this activity is its item listener, so the picked
	 * position arrives in onItemClick.
	 */
	private OptionDialog typeDialog;
	private TextView typeText;
	private TextView dateText;
	private EditText amountEdit;
	private EditText remarkEdit;
	private Button saveButton;
	/**
	 * Database singleton; the totals, the insert and the sync path all read from or write to it.
	 */
	private AccountingDatabase accountingDao;
	private ProgressDialog loadingDialog;
	private SynDataInfo syncInfoLoader;
	private SyncProgressDialog syncController;
	private SavingDialog savingDialog;
	private NetTask integralTask;
	/**
	 * Selected day as yyyy-MM-dd text; set by initFormViews, resetForm and onResult, handed to the
	 * new model and to the date picker.
	 */
	private String date = null;
	/**
	 * Produces zero-padded year-month-day text joined by hyphens, the same form the picker result
	 * is stored in.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Set in onPreExecute before the insert runs; synDataResult reads it to treat a sync as the
	 * end of a save rather than a plain load.
	 */
	private boolean saving = false;
	/**
	 * Covers only the synchronous part of saveRecord; the insert itself completes later on the
	 * AsyncTask.
	 */
	private boolean submitting = false;
	private TextDialog unsaveDialog;
	private String[] typeNames;
	/**
	 * Null until the user picks a type; null blocks saving and counts as no pending input in
	 * onBackClick.
	 */
	private AccountingModel.ConsumptionType consumptionType = null;

	/**
	 * Attached to the sync progress dialog in initSync, so backing out of that dialog stops the
	 * sync and drops any points task.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			syncController.cancelSync();
			if(integralTask != null){
				integralTask.cancel();
				// The callback is detached before the reference is dropped, so this activity is no
				// longer set as the task's listener.
				integralTask.setCallback(null);
				integralTask = null;
			}
		}
	};
	
	/**
	 * Called only from initData when needSync is set and a network is up. The syncer gets this
	 * activity as its result listener, so results land in synDataResult. When logged out the
	 * objects are built but no sync starts.
	 */
	private void initSync(){
		syncInfoLoader = new AccountingSyncer(this, this);
		syncController = new SyncProgressDialog(this, syncInfoLoader);
		loadingDialog = syncController.createProgressDialog();
		// The listener must be on the dialog before showProgress, or cancelling the first sync
		// would leave it running.
		loadingDialog.setOnCancelListener(cancelListener);
		if(UserInfo.isLogin(this)){
			syncController.showProgress(R.string.loading_syn);
			startSync();
		}
	}
	
	private void initFormViews(){
		this.amountEdit = (EditText) this.findViewById(R.id.accounting_amount_et);
		LinearLayout typeLayout = (LinearLayout) this.findViewById(R.id.accounting_type_layout);
		this.typeText = (TextView) this.findViewById(R.id.accounting_type_tv);
		LinearLayout dateLayout = (LinearLayout) this.findViewById(R.id.accounting_date_layout);
		this.dateText = (TextView) this.findViewById(R.id.accounting_date_tv);
		this.remarkEdit = (EditText) findViewById(R.id.accounting_remark_desc_et);
		this.saveButton = (Button) this.findViewById(R.id.accounting_save_btn);
		LinearLayout remarkLayout = (LinearLayout) this.findViewById(R.id.accounting_remark_desc_layout);
		typeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		// Multi-line mode lets long remarks wrap instead of scrolling sideways.
		this.remarkEdit.setSingleLine(false);
		// Swallows Enter so the multi-line remark field never inserts a newline; event is null for
		// soft-keyboard actions, which are left to the default handling.
		this.remarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		
		// Default form state: placeholder hint, grey type prompt and today's date; resetForm
		// restores the same state after a save.
		amountEdit.setHint("0");
		typeText.setTextColor(getResources().getColor(R.color.color_a5a5a5));
        typeText.setText(R.string.type_choose);
		Calendar calendar = Calendar.getInstance();
		String date = dateFormat.format(calendar.getTime());
		dateText.setText(date); 
		// Both the label and the field hold today, so a save without opening the picker still has
		// a date.
		this.date = date;
	}
	
	private void initDetailLayout(){
		LinearLayout detailLayout = (LinearLayout) this.findViewById(R.id.accounting_detail_layout);
		detailLayout.setOnClickListener(this);
	}
	
	/**
	 * Reads five sums synchronously on the main thread. %.0f rounds half up to a whole number, so
	 * 12.5 shows as "13" and 12.4 as "12".
	 */
	private void refreshTotals(){
		TextView amountTv = (TextView) this.findViewById(R.id.accounting_amount_tv);
        TextView amountOfAMonthTv = (TextView) this
                .findViewById(R.id.accounting_amount_of_a_month_tv);
        TextView amountOfThreeMonthsTv = (TextView) this
                .findViewById(R.id.accounting_amount_of_three_months_tv);
        TextView amountOfSixMonthsTv = (TextView) this
                .findViewById(R.id.accounting_amount_of_six_months_tv);
		TextView amountOfAYearTv = (TextView) this.findViewById(R.id.accounting_amount_of_a_year_tv);
		amountTv.setText(String.format("%.0f", accountingDao.sumAll()));
        amountOfAMonthTv.setText(String.format("%.0f", accountingDao.sumThisMonth()));
        amountOfThreeMonthsTv.setText(String.format("%.0f", accountingDao.sumLastThreeMonths()));
        amountOfSixMonthsTv.setText(String.format("%.0f", accountingDao.sumLastSixMonths()));
		amountOfAYearTv.setText(String.format("%.0f", accountingDao.sumLastYear()));
	}
	
	private void showTypeDialog(){
		typeDialog = new OptionDialog(this, getString(R.string.consumption_type), typeNames);
		typeDialog.setOptionsItemClickListener(this);
		typeDialog.show();
	}

	/**
	 * The window token of amountEdit belongs to the whole window, so this also closes a keyboard
	 * opened from the remark field.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Rejects an empty amount first, then a missing type; text that is not a number, such as a
	 * lone ".", is rejected as well.
	 */
	private void saveRecord(){
		String amount = amountEdit.getText().toString();
		if(TextUtils.isEmpty(amount)){
			Toast.makeText(this, R.string.please_input_consumption_amount, Toast.LENGTH_SHORT).show();
			amountEdit.requestFocus();
		}else if(consumptionType == null){
            Toast.makeText(this, R.string.please_choose_consimption_type, Toast.LENGTH_SHORT).show();
		}else{
			AccountingModel model = new AccountingModel();
			try{
				// Double.valueOf parses text such as "12.5" into 12.5; anything it rejects falls
				// into the catch below.
				model.setAmount(Double.valueOf(amount));
			}catch(NumberFormatException e){
				Toast.makeText(this, R.string.please_input_consumption_amount, Toast.LENGTH_SHORT).show();
				amountEdit.requestFocus();
				return;
			}
			model.setType(consumptionType);
			model.setDate(date);
			String remark = remarkEdit.getText().toString();
			model.setRemark(remark);
			model.setUid(UserInfo.getUid(this));
			
			MobclickAgent.onEvent(this, "Preservation");
			
			// The insert runs off the main thread; onPreExecute shows the saving dialog and sets
			// saving before doInBackground starts.
			new AsyncTask<AccountingModel, Integer, Boolean>(){
				@Override
				protected Boolean doInBackground(AccountingModel... params) {
					if(params != null && params[0] != null){
						return accountingDao.insert(params[0]);
					}
					return false;
				}
				
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if(result){
						// When the screen is closing, nothing further runs, including the points
						// request.
						if(!isFinishing()){
							// With a sync controller, login and network the new row is synced first, and
							// synDataResult finishes the reset and toast because saving is true;
							// otherwise the screen resets at once.
							if(syncController != null && UserInfo.isLogin(BillRecordActivity.this) && NetworkUtils.isNetworkAvailable(BillRecordActivity.this)){
								startSync();
							}else{
								refreshTotals();
								dismissSavingDialog();
								resetForm();
                                MobclickAgent.onEvent(context, "z3_1_1_1");
                                Toast.makeText(context, R.string.save_ok, Toast.LENGTH_SHORT).show();
							}
                            MobclickAgent.onEvent(BillRecordActivity.this, "3_1_1_1");
                            // Sent after every successful save on either path, on its own thread;
                            // the flag 102801 is the one onTaskRunSuccessful matches.
                            NetTask addIntegralTask = new NetTask(context,
                                    new AddIntegralRequest(IntegralEvent.add_notes, null), 102801);
                            addIntegralTask.setCallback(BillRecordActivity.this);
                            new Thread(addIntegralTask).start();
						}
					}else{
						// The failure toast is shown even while finishing; only the dialog
						// dismissal needs a live window.
						Toast.makeText(BillRecordActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
						if(!isFinishing()){
							dismissSavingDialog();
						}
					}
				}
				protected void onPreExecute() {
					super.onPreExecute();
					showSavingDialog();
					saving = true;
				};
			}.execute(model);
		}
	}
	
	private void startSync(){
		// syncController exists only if initSync ran, so saves on a screen opened without the
		// first sync take the direct reset path.
		if(syncController != null){
			syncController.startSync();
		}
	}
	
	/**
	 * A new dialog each save; back or an outside touch only hides it, and the insert goes on.
	 */
	private void showSavingDialog(){
		savingDialog = new SavingDialog(this);
		savingDialog.setCancelable(true);
		savingDialog.setCanceledOnTouchOutside(true);
		savingDialog.show();
	}
	
	private void dismissSavingDialog(){
		if((savingDialog != null) && savingDialog.isShowing()){
			savingDialog.dismiss();
		}
	}
	
	/**
	 * Totals are refreshed first so they include the row just saved, then every field returns to
	 * the same defaults as initFormViews.
	 */
	private void resetForm(){
		refreshTotals();
		amountEdit.setText("");
		remarkEdit.setText("");
		consumptionType = null;
		typeText.setTextColor(getResources().getColor(R.color.color_a5a5a5));
        typeText.setText(R.string.type_choose);
		Calendar calendar = Calendar.getInstance();
		String date = dateFormat.format(calendar.getTime());
		this.date = date;
		this.dateText.setText(date);
		amountEdit.clearFocus();
		remarkEdit.clearFocus();
		hideKeyboard();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bill_record_layout;
	}

	/**
	 * Built once and reused; confirm closes the dialog and the screen, and cancel closes only the
	 * dialog.
	 */
	protected void showUnsaveDialog(Context context) {
		if(unsaveDialog == null){
			unsaveDialog = new TextDialog(context);
			unsaveDialog.showTitle(R.string.tip).setContent(R.string.unsave_cancel)
			.showButton1(getString(R.string.confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unsaveDialog.cancel();
					BillRecordActivity.this.finish();
				}
			}).showButton2(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unsaveDialog.cancel();
				}
			});
		}
		unsaveDialog.show();
	}
	
	@Override
	protected void initViews() {
		initTitleBar();
		initFormViews();
		initDetailLayout();
	}

	@Override
	protected void initData() {
		// needSync is cleared whenever initSync runs, even when the user is logged out and no sync
		// starts.
		accountingDao = AccountingDatabase.getInstance(this);
        typeNames = getResources().getStringArray(R.array.consumption_type);
		if(needSync && NetworkUtils.isNetworkAvailable(context)){
			initSync();
			needSync = false;
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout tt = (TitleBarLayout) this.findViewById(R.id.title_layout);
		tt.setTitleBarListener(this);
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onBackClick() {
		String amount = amountEdit.getText().toString();
        if (!TextUtils.isEmpty(amount) || consumptionType != null) {
			showUnsaveDialog(context);
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.accounting_type_layout:
			showTypeDialog();
			break;
		case R.id.accounting_date_layout:
			// The picker opens on the current date string and reports back through onResult.
			new PopupDatePicker(this, getContentView(), date, this).show();
			break;
		case R.id.accounting_remark_desc_layout:
			remarkEdit.requestFocus();
			break;
		case R.id.accounting_save_btn:
            MobclickAgent.onEvent(this, "z3_1_1");
			// Blocks a second save click that arrives while saveRecord itself is still running.
			if(!submitting){
				submitting = true;
				saveRecord();
				submitting = false;
			}
			break;
		case R.id.accounting_detail_layout:
			MobclickAgent.onEvent(this, "z3_1_2");
			startActivity(new Intent(this, RecordDetailActivity.class));
			break;
		}
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same position indexes typeNames and ConsumptionType.getType, so the consumption_type
		// array order has to match the indexes getType accepts.
		consumptionType = AccountingModel.ConsumptionType.getType(position);
		// The darker colour marks a chosen type, in contrast to the grey placeholder.
		typeText.setTextColor(getResources().getColor(R.color.color_424242));
		typeText.setText(typeNames[position]);
		typeDialog.dismiss();
	}

	@Override
	public void onNaviItemClick(int titleId) {
	}

	@Override
	public void onResult(String date) {
		this.date = date;
		this.dateText.setText(date);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back, for example after the detail list, so the totals
		// are current.
		refreshTotals();
	}

	@Override
	public void onTaskRunCanceled(int taskFlag) {
	}

	@Override
	public void onTaskRunError(int taskFlag) {
	}

	@Override
	public void onTaskRunSuccessful(int taskFlag, BaseNetEngine resultData) {
		// Error code 0 increments the local add_notes count, code 1 passes 1 to updateCount, and
		// any other code changes nothing.
		if (taskFlag == 102801) { // 更新积分
            final AddIntegralResult res = (AddIntegralResult) resultData.getResultData();
            if (res.getErrorCode() == 0) {
                IntegralDao.getInstance(context).incrementCount(null, IntegralEvent.add_notes);
            } else if (res.getErrorCode() == 1) {
                IntegralDao.getInstance(context).updateCount(null, IntegralEvent.add_notes, 1);
            }
        }
	}

	@Override
	public void synDataResult(boolean result) {
		// The progress dialog is always dismissed first. Without a save, success refreshes the
		// totals and failure shows the load error. During a save, both outcomes reset the form and
		// report success, because the row is already stored locally.
		syncController.dismissProgress();
		if(!saving){
			if(result){
				refreshTotals();
			}else{
				Toast.makeText(this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
			}
		}else{
			if(result){
				resetForm();
				if(!isFinishing()){
					dismissSavingDialog();
				}
				Toast.makeText(context, R.string.save_ok, Toast.LENGTH_SHORT).show();
			}else{
				resetForm();
				if(!isFinishing()){
					dismissSavingDialog();
				}
				Toast.makeText(context, R.string.save_ok, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * An inner class so it can read the activity's resources; the window is sized from the
	 * dlg_width and dlg_height dimensions.
	 */
	private class SavingDialog extends Dialog{

		public SavingDialog(Context context) {
			super(context, R.style.custom_dialog_theme);
			// The title feature must be requested before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_save_note_dlg, null);
			this.setContentView(view);
			
			Window w = this.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			int width = (int) BillRecordActivity.this.getResources().getDimension(R.dimen.dlg_width);
			int height = (int) BillRecordActivity.this.getResources().getDimension(R.dimen.dlg_height);
			lp.width = width;
			lp.height = height;
			w.setAttributes(lp);
		}
		
	}

}
