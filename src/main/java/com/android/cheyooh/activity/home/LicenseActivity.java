/*
 * Shows the saved driver licences in a list, lets the user open one for querying, add one, or
 * long-press one to delete it, and shows an advert at the bottom. The list is only ever read from
 * DriverLicenseDao: onResume, a successful delete and the sync broadcast all reload it, then
 * switch between the list and the empty view. When the user is logged in, a delete goes to the
 * server through a reused NetTask with command id 21, and the local row is removed only after the
 * server reports success. When logged out, the row is deleted locally at once. A second NetTask
 * with command id 6, started in initData, fetches the advert, and both results arrive in
 * onTaskRunSuccessful.
 */
package com.android.cheyooh.activity.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.license.DriverLicenseAddUpdateDeleteActivity;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;
import com.android.cheyooh.adapter2.DriverLicenseAdapter;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.AdTimestampRequest;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.f.b.info.AdPopupResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StatisticsKeys;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LicenseActivity extends BaseActivity implements NetTask.TaskListener, AdViewFactory.AdActionListener{

    /**
     * Set once the first advert response has been shown; updateEmptyState hides the advert area
     * for an empty list only after this is true.
     */
    boolean adShown;
    private RelativeLayout addLayout;
    private LinearLayout emptyLayout;
    private DeployListView licenseListView;
    private DriverLicenseAdapter licenseAdapter;
    /**
     * Current rows from DriverLicenseDao; null until the first reload, and replaced as a whole
     * rather than edited on each reload.
     */
    private List<DriverLicenseModel> licenses;
    private Button emptyButton;
    /**
     * Created on the first server delete and reused afterwards with only its engine swapped, so
     * the callback is registered once.
     */
    private NetTask deleteEngine;
    private ProgressDialog progressDialog;
    /**
     * Licence sent for server deletion; its local row is removed when the command 21 result
     * carries error code 0.
     */
    private DriverLicenseModel pendingLicense;
    /**
     * Static, so the latest advert result is held at class level rather than per screen.
     */
    private static AdPopupResultData adResponse;
    private LinearLayout bottomAdLayout;
    /**
     * Created with the activity, so the delayed reloads it posts run on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check keeps a position past the end of the list from reaching get; a null
            // list makes the click do nothing.
            if(licenses != null && licenses.size() > position) {
                MobclickAgent.onEvent(context, "z1_4_2");
                Intent intent = new Intent(LicenseActivity.this, DriverLicenseQueryActivity.class);
                DriverLicenseModel model = licenses.get(position);
                // The query screen is opened by licence number, so an entry without one opens
                // nothing.
                if(model != null && !TextUtils.isEmpty(model.getLicenseNo())){
                    intent.putExtra("driver_license_no", model.getLicenseNo());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Asks for confirmation before deleting, with the model held in a final local so the button
     * listener can reach it. Only the confirm button calls deleteLicense; both buttons record an
     * analytics event carrying the choice.
     */
    private void showDeleteDialog(DriverLicenseModel model) {
        final DriverLicenseModel m = model;
        final TextDialog dialog = new TextDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(R.string.tip).setContent(R.string.home_page_delete_license)
                .showButton1(getString(R.string.confirm),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "z1_4_3", "确认删除");
                        deleteLicense(m);
                        dialog.dismiss();
                    }
                }).showButton2(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "z1_4_3", "取消删除");
                dialog.cancel();
            }
        }).show();
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The model is taken from the adapter rather than from licenses.
            DriverLicenseModel model = (DriverLicenseModel) parent.getAdapter().getItem(position);
            showDeleteDialog(model);
            // Returning true consumes the long press, so the item click that opens the query
            // screen does not also fire.
            return true;
        }
    };

    /**
     * Reloads at once when the licence sync broadcast arrives. It uses the same visibility rules
     * as updateEmptyState, except that for an empty list it hides the advert area even before any
     * advert has been shown.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            licenses = DriverLicenseDao.getInstance(context).findAll();
            licenseAdapter.setList(licenses);
            if (!"".equals(licenses) && licenses != null && licenses.size() != 0) {
                emptyLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                bottomAdLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                bottomAdLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each call adds a new advert view to bottomAdLayout; nothing is added unless the result has a
     * non-null list and a positive count.
     */
    private void showAdView(AdPopupResultData ad) {
        if(ad != null && ad.getAdList() != null && ad.getAdCount() > 0 ) {
            bottomAdLayout.setVisibility(View.VISIBLE);
            View ad_view = AdViewFactory.createAdView(context, LicenseActivity.this, ad);
            bottomAdLayout.addView(ad_view);
        }
    }

    /**
     * Returns false only when the user is logged in and no network is available; every other path
     * returns true, whether or not anything was deleted.
     */
    private boolean deleteLicense(DriverLicenseModel model) {
        boolean networkEnabled = true;
        if (UserInfo.isLogin(context)) {
            networkEnabled = NetworkUtils.isNetworkAvailable(context);
            if(!networkEnabled) {
                Toast.makeText(context, R.string.net_error_please_check, Toast.LENGTH_LONG).show();
            } else {
                // Without a server item id nothing is sent, and no dialog or message is shown.
                if (!TextUtils.isEmpty(model.getItemId())) {
                    StringBuilder params = new StringBuilder();
                    // For item id 7 and licence number A1 the parameters read
                    // &itemId=7&licenseNo=A1.
                    params.append("&itemId=").append(model.getItemId());
                    params.append("&licenseNo=").append(model.getLicenseNo());
                    BaseNetEngine engine = new BaseNetEngine("driverLicense_delete", params.toString());

                    // The first use builds the task with command id 21 and this activity as
                    // callback; later uses only swap in the new engine.
                    if (deleteEngine == null) {
                        deleteEngine = new NetTask(context, engine, 21);
                        deleteEngine.setCallback(this);
                    } else {
                        deleteEngine.setTask(engine);
                    }
                    // The request runs on its own thread, and its result comes back through
                    // onTaskRunSuccessful.
                    new Thread(deleteEngine).start();

                    pendingLicense = model;

                    // The dialog stays up until onTaskRunSuccessful handles command 21.
                    progressDialog.show();
                }
            }
        }else{
            // When logged out, the row is removed through the DAO directly, and the list reloads
            // only when that removal succeeds.
            if(DriverLicenseDao.getInstance(context).deleteByLicenseNo(model)) {
                Toast.makeText(context, R.string.home_page_delete_license_success, Toast.LENGTH_LONG).show();
                reloadLicenses();

            }else {
                Toast.makeText(context, R.string.home_page_delete_license_fail, Toast.LENGTH_LONG).show();
            }
        }
        return networkEnabled;
    }

    private void setupBackButton() {
        ImageView backImage = (ImageView)findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }


    private void openAddLicense() {
        Intent intent = new Intent(context, DriverLicenseAddUpdateDeleteActivity.class);
        // Action 1 and request code 11 are passed as they are. This class has no onActivityResult,
        // so the list is refreshed by onResume when the user returns.
        intent.putExtra("driver_license_action", 1);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onAdClicked(AdvertisementModel ad) {
        // Records an analytics event, then hands the click to ShareAdHelper.
        MobclickAgent.onEvent(context, StatisticsKeys.statIdMain);
        ShareAdHelper.handleAdClick(this, ad, "ad_cpc_statistics");
    }

    @Override
    protected void initViews() {
        bottomAdLayout = (LinearLayout)findViewById(R.id.driver_license_bottom_ad);
        progressDialog = new ProgressDialog(context);
        licenseAdapter = new DriverLicenseAdapter(context);

        addLayout = (RelativeLayout)findViewById(R.id.home_fragment_license_addLayout);
        emptyLayout = (LinearLayout)findViewById(R.id.activity_license_empty_layout);
        licenseListView = (DeployListView)findViewById(R.id.activity_license_licenseListView);
        // licenses is still null here; the adapter gets real rows from the reload that onResume
        // posts.
        licenseAdapter.setList(licenses);
        licenseListView.setAdapter(licenseAdapter);

        licenseListView.setOnItemClickListener(itemClickListener);
        licenseListView.setOnItemLongClickListener(itemLongClickListener);

        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // outlives the activity.
        IntentFilter filter = new IntentFilter("com.android.cheyooh.SyncLicenseData.success");
        context.registerReceiver(syncReceiver, filter);

        // The add row and the empty-state button both open the same add screen.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddLicense();
            }
        });

        emptyButton = (Button)findViewById(R.id.home_fragment_license_empty_btn);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddLicense();
            }
        });
    }

    @Override
    protected void initData() {
        // Requests the bottom advert with command id 6; onTaskRunSuccessful stores and shows it.
        AdTimestampRequest request = new AdTimestampRequest("ad_wz_detail_bottom", "&advertcode=search-foot-22");
        NetTask task = new NetTask(this, request, 6);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitleBar() {
        setupBackButton();
    }

    @Override
    public void onNoAd() {

    }

    @Override
    public void onDestroy() {
        // Matches the registration made in initViews.
        context.unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Every resume reloads from the DAO, so the list reflects the database each time the
        // screen comes back to the front.
        reloadLicenses();
        super.onResume();
    }

    @Override
    public void onTaskRunCanceled(int cmdId) {
    }

    @Override
    public void onTaskRunError(int requestCmdId) {
    }

    @Override
    public void onTaskRunSuccessful(int cmdId, BaseNetEngine engine) {
        // Command 21 is the delete request started by deleteLicense.
        if (21 == cmdId) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            InfoOnlyResultData data = (InfoOnlyResultData) engine.getResultData();
            // Error code 0 is treated as success; any other code shows the server's message and
            // keeps the local row.
            if (data.getErrorCode() == 0) {
                Toast.makeText(this, R.string.home_page_delete_license_success, Toast.LENGTH_LONG).show();
                // The local row is removed by licence number, and only after the server has
                // accepted the delete.
                if (pendingLicense != null) {
                    DriverLicenseDao.getInstance(this).deleteByLicenseNo(pendingLicense);
                }
                reloadLicenses();
            }else{
                Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (cmdId == 6) {
            // Command 6 is the advert request from initData; its result is kept in the static
            // adResponse.
            AdPopupResultData result = (AdPopupResultData) engine.getResultData();
            adResponse = result;
            // adShown limits this branch to the first advert response handled by this instance.
            if(!adShown) {
                showAdView(adResponse);
                adShown = true;
            }
            // The advert is also shown when licences are already loaded at the time of the
            // response.
            if(licenses != null && licenses.size() > 0) {
                showAdView(adResponse);
            }
        }
    }

    /**
     * Does nothing until initViews has created the adapter. Otherwise it re-reads all rows 300 ms
     * later on the main thread, then updates the empty state.
     */
    private void reloadLicenses() {
        if (licenseAdapter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    licenses = DriverLicenseDao.getInstance(context).findAll();
                    licenseAdapter.setList(licenses);
                    updateEmptyState();
                }
            }, 300);
        }
    }

    private void updateEmptyState() {
        // With rows, the add row and the advert area show. With none, the empty layout shows, and
        // the advert area is hidden only once adShown is true, so an empty list before the first
        // advert leaves its visibility untouched.
        if (!"".equals(licenses) && licenses != null && licenses.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            bottomAdLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            if (adShown) {
                bottomAdLayout.setVisibility(View.GONE);
            }
        }
    }
}
