/*
 * Lists the user's saved cars (QuotesMyCarModel) in a pull-to-refresh list with pulling turned
 * off, reloading them from storage in an AsyncTask on every onResume. Tapping a car opens
 * AskMinimumPriceActivity with its details. A long press asks for confirmation and then deletes
 * the car. The root view is built once and reused when the view is recreated. The loading view
 * shows progress or the empty state, or is hidden once cars exist. myCars and adapter are shared
 * by the background load, the list and the delete handler.
 */
package com.android.cheyooh.carselect;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.MyCarAdapter;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * Title: MyCarFragment.java
 * <br>
 * Description: My car view, to display the car collection
 */
public class MyCarFragment extends BaseTitleBarFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoadingView.IReloadDataDelegate{

    /**
     * Replaced as a whole by each load, so the adapter must be handed the new reference through
     * refreshList.
     */
    private List<QuotesMyCarModel> myCars = new ArrayList<QuotesMyCarModel>();
    private PullToRefreshListView carListView;
    private MyCarAdapter adapter;
    private LoadingView loadingView;
    private LoadMyCarsTask loadTask;

    /**
     * Needs rootView inflated and activity attached, since both are used here.
     */
    private void initListView() {
        carListView = (PullToRefreshListView)rootView.findViewById(R.id.my_car_listview);
        // Turns off pulling at both ends; the list is only refreshed by reloads on resume.
        carListView.needToRefreshOnFooter(false);
        carListView.needToRefreshOnHeader(false);
        carListView.setOnItemClickListener(this);
        carListView.setOnItemLongClickListener(this);
        adapter = new MyCarAdapter(activity, myCars);
        carListView.setAdapter(adapter);
        loadingView = new LoadingView(activity, rootView, this);
    }

    /**
     * doInBackground and onPostExecute delegate to loadCars and updateView, so the storage read
     * runs off the UI thread and the view changes run on it.
     */
    private class LoadMyCarsTask extends AsyncTask<Void, Void, Void> {
        protected Void loadCars(Void... params) {
            // Replaces the list reference instead of filling the existing list.
            myCars = QuotesMyCarModel.getAllQuotesCars(activity);
            return null;
        }

        protected void updateView(Void result) {
            // A null or empty result shows the empty view and leaves the list's visibility as it
            // was.
            if (myCars == null || myCars.size() == 0)
                showEmpty();
            else {
                loadingView.hideLoadingView();
                carListView.setVisibility(View.VISIBLE);
                refreshList();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoadingView();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadCars(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            updateView(result);
        }
    }

    /**
     * Hands the current myCars reference to the adapter, because loads and deletions change what
     * myCars holds.
     */
    private void refreshList() {
        adapter.setList(myCars);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the view is detached from its old parent, since returning a view that still
        // has a parent would make adding it to the new container throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // inflateView must run first, because initListView and setTitle both look inside
            // rootView.
            inflateView(inflater, R.layout.fragment_quotes_my_car);
            initListView();
            setTitle(R.string.quotes_my_cars);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null)
            loadTask = null;
    }

    /**report click*/
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        MobclickAgent.onEvent(activity, "z5_4_1");
        QuotesMyCarModel car=myCars.get(pos);
        // Reloads the car from the database when it has a new price, before its values are passed
        // on.
        if(car.isHasNewPrice())
            car.updateCarFromDB(activity);
        AskMinimumPriceActivity.startWithDistributor(activity, car.getBrandId(), car.getCsId() + "", car.getCityName(), car.getCsName(), car.getType(), car.getCsPic(), car.getDistributorIds(), car.getCurrentPrice(), car.getPower(), car.getCarYear(), car.getGearBox(), 3, "4");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
        // The car and position are captured as final for use in the dialog's button handler.
        final QuotesMyCarModel car=myCars.get(pos);
        final TextDialog dialog=new TextDialog(activity);
        dialog.setContent(getString(R.string.my_car_delete_ing)).showTitle(R.string.tip);
        dialog.setContentTextBg(R.color.color_ee644b);
        dialog.showButton1(activity.getResources().getString(R.string.confirm),new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Toast.makeText(activity, R.string.delete_car_success, Toast.LENGTH_SHORT).show();
                // Deletes the stored car, removes it from the in-memory list at the same position,
                // and rebinds; removing the last car switches to the empty view.
                car.delete(activity);
                myCars.remove(pos);
                refreshList();
                if(myCars.size()==0)
                    showEmpty();
                activity.setCurrentTab(CarQuotesMainActivity.TAB_MY_CARS);
            }
        });
        dialog.showButton2(activity.getResources().getString(R.string.cancel),new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public void reloadData() {

    }

    /**
     * Called both after a load that finds no cars and after the last car is deleted.
     */
    public void showEmpty(){
        loadingView.showEmptyView(activity.getResources().getString(R.string.car_my_car_empty), R.drawable.quotes_has_no_data);
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is created on each resume because an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadMyCarsTask();
        loadTask.execute();
    }
}
