/*
 * Screen for adding, editing or deleting one stored driving-licence record, with the mode taken
 * from the "driver_license_action" extra (1 add, 2 edit). initListeners picks the mode and loads
 * or creates model, and initTitleBar reads that mode to show the matching button area, so it
 * relies on initListeners having run first. Each submit method validates the form, then either
 * sends a request on a background NetTask (request codes 1 add, 3 update, 2 delete) when the user
 * is logged in, or writes straight to DriverLicenseDao when not. Network replies arrive in
 * onTaskRunSuccessful, which finishes through the same local helpers, so the local database
 * mirrors what the server accepted. The four *Changed flags feed only the analytics events sent
 * from submitUpdate.
 */
package com.android.cheyooh.activity.license;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.license.DriverLicenseParamRequest;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.f.b.license.DriverLicenseResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供添加、修改、删除驾照功能
 */
 public class DriverLicenseAddUpdateDeleteActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {

     /**
      * 当前操作：1 表示添加驾照，2 表示修改驾照
      */
     private int action = 1;

     /**
      * 驾驶证问号提示View
      */
     private View questionView;

     /**
      * 修改模式下的按钮区域
      */
     private View updateButtonView;

     /**
      * 添加模式下的按钮区域
      */
     private View addButtonView;

     /**
      * 驾照归属地TextView
      */
     private TextView cityView;
     /**
      * 当前编辑的驾照信息
      */
     private DriverLicenseModel model;
     /**
      * 驾驶证号码EditText
      */
     private EditText licenseNoEdit;
     /**
      * 档案编号EditText
      */
     private EditText fileNoEdit;
     /**
      * 姓名EditText
      */
     private EditText nameEdit;

     /**
      * Delete and save buttons both send their clicks to onClick, which routes them to
      * submitDelete and submitUpdate.
      */
     private Button deleteButton;
     private Button saveButton;
     /**
      * 查询按钮
      */
     private Button searchButton;

     /**
      * 添加驾照信息任务
      */
     private NetTask addTask;

     /**
      * 修改驾照信息任务
      */
     private NetTask updateTask;

     /**
      * 删除驾照任务
      */
     private NetTask deleteTask;

     /**
      * 保存修改驾照信息
      */
     private DriverLicenseModel editedModel = new DriverLicenseModel();

     /**
      * 进度加载对话框
      */
     private ProgressDialog dialog;

     /**
      * Set by onActivityResult when a different city is picked; like the other three flags below,
      * it is read only to choose analytics events in submitUpdate and is never reset.
      */
     public boolean cityChanged = false;

     /**
      * Recomputed on every validateInput call, before the empty check, so it is refreshed even
      * when validation fails.
      */
     public boolean licenseNoChanged = false;

     public boolean fileNoChanged = false;

     /**
      * Computed in submitUpdate, not in validateInput, so it only reflects the name field at the
      * moment of an edit submit.
      */
     public boolean nameChanged = false;


     @Override
     protected int getLayoutId() {
         return R.layout.driver_license_add_update_activity;
     }

     @Override
     protected void initViews() {
         questionView = findViewById(R.id.driver_license_question_view);
         addButtonView = findViewById(R.id.driver_license_add_btnView);
         updateButtonView = findViewById(R.id.driver_license_update_btnView);
         cityView = (TextView) findViewById(R.id.driver_license_city);
         licenseNoEdit = (EditText) findViewById(R.id.driver_license_no);
         fileNoEdit = (EditText) findViewById(R.id.driver_license_file_no);
         nameEdit = (EditText) findViewById(R.id.driver_license_name);
         deleteButton = (Button) findViewById(R.id.driver_license_btn_delete);
         saveButton = (Button) findViewById(R.id.driver_license_btn_save);
         searchButton = (Button) findViewById(R.id.driver_license_btn_search);
         deleteButton.setOnClickListener(this);
         saveButton.setOnClickListener(this);
         searchButton.setOnClickListener(this);
     }

     @Override
     protected void initData() {
     }


     @Override
     protected void initListeners() {
         // With no extra, the mode defaults to 1 (add). In edit mode model stays null if the
         // number is empty or the DAO finds no match, and fillFields then leaves the form blank.
         Intent intent = getIntent();
         if (intent != null ) {
             action = intent.getIntExtra("driver_license_action", 1);
             if (action == 2) {
                 String licenseNo = intent.getStringExtra("driver_license_no");
                 if (!TextUtils.isEmpty(licenseNo)) {
                     model = DriverLicenseDao.getInstance(this).findByLicenseNo(licenseNo);
                 }
             } else {
                 model = new DriverLicenseModel();
             }
         }
     }

     @Override
     protected void initTitleBar() {
         TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
         titleBar.showNavigation(false);
         titleBar.setTitleBarListener(this);
         if (action == 1) {
             titleBar.setTitleText(R.string.driver_license_title_add);
             addButtonView.setVisibility(View.VISIBLE);
         } else {
             titleBar.setTitleText(R.string.driver_license_title_update);
             updateButtonView.setVisibility(View.VISIBLE);
             fillFields();
         }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Request code 1000 matches the one used in onCityClick. The comparison runs before
         // setCity, so it is made against the last chosen city rather than the value first loaded
         // from the database.
         if (requestCode == 1000 && resultCode == RESULT_OK) {
                 Bundle bundle = data.getExtras();
                 CityRule city = (CityRule)bundle.getSerializable("city");
                 String currentCity = city.getName();
                 cityChanged = !currentCity.equals(model.getCity());
                 model.setCityCode(city.getCityCode());
                 model.setCity(currentCity);
                 // The same colour that fillFields uses, marking the label as holding a real city
                 // rather than the placeholder text.
                 cityView.setTextColor(getResources().getColor(R.color.color_164c9e));
                 cityView.setText(currentCity);
         }
     }



     @Override
     public void onBackClick() {
         onBackPressed();
     }

     @Override
     public void onBackPressed() {
         // Each mode logs its own analytics event; finish() sets no result, so the caller receives
         // RESULT_CANCELED.
         if (action == 1) {
             MobclickAgent.onEvent(context, "z1_4_1_5");
         } else if (action == 2) {
             MobclickAgent.onEvent(context, "z1_4_4_6_3");
         }
         finish();
     }

     @Override
     public void onCloseClick() {
     }

     @Override
     public void onActionClick() {
     }

     @Override
     public void onNaviItemClick(int position) {

     }

     /**
      * 添加驾照信息，已登录时请求网络，否则保存到本地
      */
     private void submitAdd() {
         // The form values are copied into model only after validation passes, so both the network
         // path and the local path save the same data.
         if (validateInput()) {
             MobclickAgent.onEvent(context, "z1_4_1_4");
             model.setLicenseNo(licenseNoEdit.getText().toString());
             model.setFileNo(fileNoEdit.getText().toString());
             model.setDriver(nameEdit.getText().toString());
             // The integral event is reported on every validated add attempt, before the outcome
             // of the save is known.
             IntegralHelper.reportEvent(this, null, IntegralEvent.add_driverlicense);
             if (UserInfo.isLogin(this)) {
                 DriverLicenseParamRequest request = new DriverLicenseParamRequest("driverLicense_add", model);
                 // The task is created once with request code 1 and reused with a new request on
                 // later submits; the code 1 is what routes the reply to the add branch of
                 // onTaskRunSuccessful.
                 if (addTask == null) {
                     addTask = new NetTask(this, request, 1);
                     addTask.setCallback(this);
                 } else {
                     addTask.setTask(request);
                 }
                 new Thread(addTask).start();
                 showProgressDialog("正在添加");
             } else {
                 // Logged-out users skip the server and insert the record locally at once.
                 onAddResult(model);
             }
         }
     }

      /**
      * 修改驾照信息，已登录时请求网络，否则修改本地数据
      */
     private void submitUpdate() {
         // 验证输入信息
         if (validateInput()) {
             // nameChanged is worked out here, while the other flags were already set in
             // validateInput or onActivityResult.
             nameChanged = !(nameEdit.getText().toString().equals(model.getDriver()));
             // The old number is captured before anything is changed, because both the server
             // request and the local DAO update look the record up by it.
             String oldLicenseNo = model.getLicenseNo();
             // Edits go into editedModel so that model keeps the pre-edit values until the server
             // or the local DAO confirms the change.
             editedModel.setLicenseNo(licenseNoEdit.getText().toString());
             editedModel.setFileNo(fileNoEdit.getText().toString());
             editedModel.setDriver(nameEdit.getText().toString());
             // City and city code are carried over from model, since onActivityResult writes a
             // newly picked city straight into model.
             editedModel.setCity(model.getCity());
             editedModel.setCityCode(model.getCityCode());
             if (cityChanged) {
                 MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾照归属地");
             }
             if (licenseNoChanged) {
                 MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾驶证号码");
             }
             if (fileNoChanged) {
                 MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾驶证档案编号");
             }
             if (nameChanged) {
                 MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改姓名");
             }
             // When no field differs from the loaded values, a single "未修改" event is logged
             // instead.
             if (!cityChanged && !licenseNoChanged && !fileNoChanged && !nameChanged) {
                 MobclickAgent.onEvent(context, "z1_4_4_6_1", "未修改");
             }
             if (UserInfo.isLogin(this)) {
                 // The server identifies the record by itemId and the old licence number, and the
                 // new values travel in editedModel.
                 String params = "&itemId=" + model.getItemId() + "&oldlicenseNo=" + oldLicenseNo;
                 DriverLicenseParamRequest request = new DriverLicenseParamRequest(
                         "driverLicense_update", params, editedModel,
                         new InfoOnlyResultData("driverLicense_update"));
                 if (updateTask == null) {
                     // Request code 3 routes the reply to the update branch of
                     // onTaskRunSuccessful.
                     updateTask = new NetTask(this, request, 3);
                     updateTask.setCallback(this);
                 } else {
                     updateTask.setTask(request);
                 }
                 new Thread(updateTask).start();
                 showProgressDialog("正在修改");
             } else {
                 applyUpdate(oldLicenseNo, editedModel);
             }
         }
     }

     /**
      * 删除驾照信息，已登录时请求网络，否则删除本地数据
      */
     private void submitDelete() {
         MobclickAgent.onEvent(context, "z1_4_4_6_2");
         if (UserInfo.isLogin(this)) {
             // When logged in with an empty licence number, nothing is sent and no dialog appears.
             if (!TextUtils.isEmpty(model.getLicenseNo())) {
                 String params = "&licenseNo=" + model.getLicenseNo();
                 BaseNetEngine request = new BaseNetEngine("driverLicense_delete", params);
                 if (deleteTask == null) {
                     // Request code 2 routes the reply to the delete branch of
                     // onTaskRunSuccessful.
                     deleteTask = new NetTask(this, request, 2);
                     deleteTask.setCallback(this);
                 } else {
                     deleteTask.setTask(request);
                 }
                 new Thread(deleteTask).start();
                 showProgressDialog("正在删除");
             }
         } else {
             boolean deleteSuccess = DriverLicenseDao.getInstance(this).deleteByLicenseNo(model);
             if (deleteSuccess) {
                 Toast.makeText(this, R.string.home_page_delete_license_success, Toast.LENGTH_LONG).show();
                 // Result code 11 tells DriverLicenseQueryActivity that the record is gone, and it
                 // then closes itself with the same code.
                 setResult(11);
                 finish();
             } else {
                 Toast.makeText(this, R.string.home_page_delete_license_fail, Toast.LENGTH_LONG).show();
             }
         }
     }
     /**
      * 将驾照信息保存到本地数据库并处理结果
      */
     private void onAddResult(DriverLicenseModel licenseModel) {
         // The DAO's insert returns 0 for success, 1 when the licence number already exists, and
         // any other value for failure; each gets its own toast.
         int result = DriverLicenseDao.getInstance(this).insert(licenseModel);
         if (result == 0) {
             Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
             // 跳转到DriverLicenseQueryActivity
             Intent intent = new Intent(this, DriverLicenseQueryActivity.class);
             // The insert must come first, because the query screen loads the record from the DAO
             // by this number.
             intent.putExtra("driver_license_no", licenseModel.getLicenseNo());
             startActivity(intent);
             finish();
         } else if (result == 1) {
             Toast.makeText(this, "该驾驶证号码已添加", Toast.LENGTH_LONG).show();
         } else {
             Toast.makeText(this, "添加失败", Toast.LENGTH_LONG).show();
         }
     }

     /**
      * 修改本地数据库中驾照信息
      * @param oldLicenseNo	旧驾驶证号码
      * @param licenseModel	驾照信息Model
      */
     private void applyUpdate(String oldLicenseNo, DriverLicenseModel licenseModel) {
         // The row is found by the old number, so a changed licence number is written over the
         // same record. On failure nothing is shown and the screen stays open.
         boolean result = DriverLicenseDao.getInstance(this).updateByLicenseNo(oldLicenseNo, licenseModel);
         if (result) {
             Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
             Intent intent = new Intent();
             // model takes the new values, and the new number is returned so the caller can reload
             // the record by it.
             model.setLicenseNo(editedModel.getLicenseNo());
             model.setFileNo(editedModel.getFileNo());
             model.setDriver(editedModel.getDriver());
             intent.putExtra("driver_license_no", model.getLicenseNo());
             setResult(RESULT_OK, intent);
             finish();
         }
     }

     /**
      * 填充驾照信息填充字段
      */
     private void fillFields() {
         // With no model, as when an edit-mode lookup fails, every field keeps its layout default.
         if (model != null) {
             licenseNoEdit.setText(model.getLicenseNo());
             fileNoEdit.setText(model.getFileNo());
             nameEdit.setText(model.getDriver());
             // The city label keeps its placeholder styling unless a city is stored.
             if (!TextUtils.isEmpty(model.getCity())) {
                 cityView.setTextColor(getResources().getColor(R.color.color_164c9e));
                 cityView.setText(model.getCity());
             }
         }
     }
     /**
      * 问号图标点击事件
      */
     public void onQuestionMarkClick_01(View view) {
         // Both question-mark handlers show the same hint view and differ only in the analytics
         // event they log.
         MobclickAgent.onEvent(context, "z1_4_1_2");
         questionView.setVisibility(View.VISIBLE);
     }

     public void onQuestionMarkClick_02(View view) {
         MobclickAgent.onEvent(context, "z1_4_1_3");
         questionView.setVisibility(View.VISIBLE);
     }
     /**
      * 关闭问号图标View
      */
     public void onQuestionMarkClose(View view) {
         questionView.setVisibility(View.GONE);
     }

     /**
      * 验证输入信息
      */
     private boolean validateInput() {

         // 验证驾照归属地
         if (TextUtils.isEmpty(model.getCity())) {
             // Checks run in the order city, licence number, file number, and the first failure
             // returns false after its toast.
             Toast.makeText(this, "驾照归属地不能为空！", Toast.LENGTH_LONG).show();
             return false;
         }
         String licenseNo = licenseNoEdit.getText().toString().trim();
         licenseNoChanged = !licenseNo.equals(model.getLicenseNo());
         if(TextUtils.isEmpty(licenseNo)) {
             Toast.makeText(this, "驾驶证号码不能为空", Toast.LENGTH_LONG).show();
             return false;
         } else {
             // Accepts a 15- or 18-character number: 14 or 17 digits followed by one character
             // from the class [\d|X|x]. For example, an 18-digit string matches, while a 16-digit
             // one only triggers the warning toast.
             Pattern p = Pattern.compile("(\\d{14}[\\d|X|x])|(\\d{17}[\\d|X|x])");
             Matcher m = p.matcher(licenseNo);
             // 号码格式有误时只做提示，不阻止提交
             if (!m.matches()) {
                 Toast.makeText(this, "驾驶证号码填写有误！", Toast.LENGTH_LONG).show();
             }
         }

         // 验证档案编号
         String fileNo = fileNoEdit.getText().toString().trim();
         // Compared against the trimmed input, so trailing spaces alone do not count as a change.
         fileNoChanged = !fileNo.equals(model.getFileNo());
         // 检查档案编号信息
         if (TextUtils.isEmpty(fileNo)) {
             Toast.makeText(this, "驾驶证档案编号不能为空！", Toast.LENGTH_LONG).show();
             return false;
             // 档案编号长度为12
         } else if (fileNo.length() != 12) {
             Toast.makeText(this, "档案编号填写有误！", Toast.LENGTH_LONG).show();
             return false;
         }
         return true;
     }

     /**
      * 归属地选择点击事件
      */
     public void onCityClick(View view) {
         MobclickAgent.onEvent(context, "z1_4_1_1");
         // The chooser opens only when CitySettings has a saved city; its first element is passed
         // as the preselected city, and "from" = 4 is passed along with it.
         String[] lastSelectCity = CitySettings.loadCity(context);
         if (lastSelectCity != null) {
             Intent intent = new Intent(this, VAOCityChooseActivity.class);
             intent.putExtra("from", 4);
             intent.putExtra("city", lastSelectCity[0]);
             startActivityForResult(intent, 1000);
         }
     }

     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.driver_license_btn_save :
                 submitUpdate();
                 break;
             case R.id.driver_license_btn_delete :
                 submitDelete();
                 break;
             // The button with id driver_license_btn_search is the add button in add mode, so it
             // calls submitAdd.
             case R.id.driver_license_btn_search:
                 submitAdd();
                 break;
             default:
                 break;
         }
     }

     @Override
     public void onTaskRunSuccessful(int what, BaseNetEngine netEngine) {
         dismissProgressDialog();
         // The request codes 1, 3 and 2 match those given to the add, update and delete tasks.
         if (what == 1) {
             DriverLicenseResult driverLicenseResult = (DriverLicenseResult) netEngine.getResultData();
             if (driverLicenseResult.getErrorCode() == 0) {
                 // The license object returned by the server, not the local model, is what gets
                 // inserted locally.
                 onAddResult(driverLicenseResult.getLicense());
             } else {
                 Toast.makeText(this, driverLicenseResult.getMessage(), Toast.LENGTH_LONG).show();
             }
         } else if (what == 3) {
             // 处理修改返回
             InfoOnlyResultData rslt = (InfoOnlyResultData) netEngine.getResultData();
             if (rslt.getErrorCode() == 0) {
                 String oldLicenseNo = model.getLicenseNo();
                 // model takes the edited values before applyUpdate, which looks the row up by the
                 // number captured just above.
                 model.setLicenseNo(editedModel.getLicenseNo());
                 model.setFileNo(editedModel.getFileNo());
                 model.setDriver(editedModel.getDriver());
                 applyUpdate(oldLicenseNo, editedModel);
             } else {
                 Toast.makeText(this, rslt.getMessage(), Toast.LENGTH_LONG).show();
             }
         } else if (what == 2) {
             // 处理删除返回
             InfoOnlyResultData rslt = (InfoOnlyResultData) netEngine.getResultData();
             if (rslt.getErrorCode() == 0) {
                 Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
                 // The result is set and the local copy is removed as well, so the list screen and
                 // the database agree with the server.
                 setResult(11);
                 DriverLicenseDao.getInstance(this).deleteByLicenseNo(model);
                 finish();
             } else {
                 Toast.makeText(this, rslt.getMessage(), Toast.LENGTH_LONG).show();
             }
         }
     }

     @Override
     public void onTaskRunError(int what) {
         // Errors and cancellations only close the dialog; no toast is shown and the form keeps
         // its input.
         dismissProgressDialog();
     }


     @Override
     public void onTaskRunCanceled(int what) {
         dismissProgressDialog();
     }

     /**
      * 显示进度加载对话框
      */
     private void showProgressDialog(String msg) {
         // The dialog is built once and reused for all three operations, and only its message
         // changes between them.
         if (dialog == null) {
             dialog = new ProgressDialog(this);
             dialog.setCanceledOnTouchOutside(false);
             // dismissProgressDialog closes the dialog with cancel(), which also runs this
             // listener, so every close passes through these isRunning checks.
             dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                 @Override
                 public void onCancel(DialogInterface dialog) {
                     // 取消对应的任务
                     if (addTask != null && addTask.isRunning()) {
                         addTask.cancel();
                     }
                     if (updateTask != null && updateTask.isRunning()) {
                         updateTask.cancel();
                     }
                     if (deleteTask != null && deleteTask.isRunning()) {
                         deleteTask.cancel();
                     }
                 }
             });
         }
         // A null message falls back to the generic loading string.
         if (msg == null) {
             dialog.setMessage(getString(R.string.loading_wait));
         } else {
             dialog.setMessage(msg);
         }
         dialog.show();
     }

     /**
      * 销毁进度加载对话框
      */
     private void dismissProgressDialog() {
         if (dialog != null && dialog.isShowing()) {
             dialog.cancel();
         }
     }

 }
