/*
 * Shows a grid of one car's pictures, fetched by id, and opens the gallery at the picture tapped.
 * readIntentExtras reads the id, the optional ask-price model and the source tab; initViews then
 * sets up the loading view and grid and sends a CarImagesRequest through ShareAdHelper. A result
 * with error code 0 and a non-empty picture list fills the grid; any other result shows the error
 * view, whose retry calls reloadData to send the request again. Each tap passes the picture list,
 * the ask-price model and the source to GalleryActivity.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.adapter.car.CarPicAdapter;
import com.android.cheyooh.car.result.CarPicResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarImagesRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车款图片
 */
public class CarImagesActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, NetTask.TaskListener, LoadingView.IReloadDataDelegate,
        TitleBarLayout.TitleBarListener {
    
    private LoadingView loadingView;
    private GridView imagesGridView;
    private CarPicAdapter imagesAdapter;
    
    private String carId;
    private ArrayList<PicModel> images;
    
    private AskCarPriceInfoModel askPriceInfo;
    private int fromSource;
    
    /**
     * Besides building the loading view, this finds the grid and makes this activity its click
     * listener, so the grid exists before bindImages uses it.
     */
    private void createLoadingView(View root) {
        loadingView = new LoadingView(this, root, this);
        imagesGridView = (GridView) findViewById(R.id.gv_car_images);
        imagesGridView.setOnItemClickListener(this);
    }
    
    private void requestImages() {
        loadingView.showLoadingView();
        CarImagesRequest request = new CarImagesRequest(carId);
        ShareAdHelper.requestWithCallback(this, request, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_images;
    }
    
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onActionClick() {
    }
    
    @Override
    protected void initViews() {
        // The extras are read first because requestImages sends carId.
        readIntentExtras();
        
        createLoadingView(findViewById(R.id.activity_car_images_layout));
        requestImages();
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        
        carId = intent.getStringExtra("id");
        // May be null when the caller had none; it is forwarded to the gallery unchanged.
        askPriceInfo = (AskCarPriceInfoModel) intent.getSerializableExtra("askPriceInfoModel");
        fromSource = intent.getIntExtra("from", CarQuotesMainActivity.TAB_SELECT_CAR);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
    
    private void bindImages() {
        imagesAdapter = new CarPicAdapter(this, images);
        imagesGridView.setAdapter(imagesAdapter);
        imagesAdapter.notifyDataSetChanged();
    }
    
    private void showImagesError() {
        loadingView.showErrorView(null, -1);
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRunError(int taskId) {
        showImagesError();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        CarPicResultData result = (CarPicResultData) netEngine.getResultData();
        // Error code 0 is the only success.
        if (result.getErrorCode() != 0) {
            showImagesError();
            return;
        }
        
        images = result.getPics();
        // An empty picture list is treated the same as a failed request.
        if (images == null || images.size() <= 0) {
            showImagesError();
            return;
        }
        
        bindImages();
        loadingView.hideLoadingView();
    }

    @Override
    public void reloadData() {
        requestImages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {    	
    	// Logs one analytics event for the auto-select source and another for any other source.
    	if (fromSource == CarQuotesMainActivity.TAB_AUTO_SELECT) {
    		MobclickAgent.onEvent(this, "z5_1_4_1_1");
    	} else {
    		MobclickAgent.onEvent(this, "z5_2_4_1_1");
    	}
    	
        Intent intent = new Intent(this, GalleryActivity.class);
        // The gallery gets a 1-based index: tapping the first cell, position 0, sends 1.
        intent.putExtra("current_index", position + 1);
        // The adapter's row id for the tapped cell is sent as information_id.
        intent.putExtra("information_id", id);
        intent.putExtra("gallery_type", "car_images");
        // The list from the last successful result is sent whole; the method's signature requires
        // PicModel to be Parcelable.
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("askPriceInfoModel", askPriceInfo);
        intent.putExtra("from", fromSource);
        startActivity(intent);
    }
    
}
