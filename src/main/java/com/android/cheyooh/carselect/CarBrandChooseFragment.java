/*
 * Shows a pinned-header list of car brands (CarMasterModel) fetched with a NetTask and reports the
 * chosen brand, or a reset, to a CarBrandChooseListener. onCreate reads the "brandId" argument
 * that the request uses. onActivityCreated starts the first load unless brands are already loaded.
 * The task runs on a new thread and calls back onTaskRunSuccessful or onTaskRunError, which switch
 * between the wait view, an error view with a retry button, and the list. The brands list outlives
 * the view, so onCreateView can rebuild the list without a new request.
 */
package com.android.cheyooh.carselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarBrandAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.request.car.CarSeriesRequest;
import com.android.cheyooh.car.result.CarBrandResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CarBrandChooseFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetTask.TaskListener {

	public interface CarBrandChooseListener {
		void onBrandChooseReset();

		void onBrandSelected(CarMasterModel brand);
	}

	private PinnedHeaderListView listView;
	private View waitView;
	private TextView messageView;
	private ProgressBar progressBar;
	private CarBrandAdapter adapter;
	private NetTask task;
	private ArrayList<CarMasterModel> brands;
	private String brandId;
	/**
	 * Set only after a result with error code 0, and checked by onActivityCreated so a recreated
	 * view does not fetch again.
	 */
	private boolean brandsLoaded = false;
	private CarBrandChooseListener listener;

	public void setListener(CarBrandChooseListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the retry button and removes the wait view's click listener, so there is no retry
	 * while a request is running.
	 */
	private void showLoading() {
		messageView.setText(R.string.loading_wait);
		messageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		waitView.setVisibility(View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.INVISIBLE);
		waitView.setOnClickListener(null);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		waitView.setVisibility(View.GONE);
		waitView.setOnClickListener(null);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the retry button and routes its clicks to onClick, which starts a new load.
	 */
	private void showError() {
		messageView.setText(R.string.loading_failed_retry);
		messageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button)
				.setOnClickListener(this);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.debug(
				"CarBrandChooseFragment",
				"onActivityCreated");
		if (brandsLoaded == false) {
			showLoading();
			loadBrands();
		}
	}

	/**
	 * Registered only on the retry button in showError, so every click means retry.
	 */
	@Override
	public void onClick(View v) {
		showLoading();
		loadBrands();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(
				"CarBrandChooseFragment", "onCreate");
		// getArguments() must not be null, so the fragment has to be created with an arguments
		// Bundle; a missing key leaves brandId null.
		brandId = getArguments().getString("brandId");
		LogUtil.debug(
				"CarBrandChooseFragment",
				"mBrandId=" + brandId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(
				"CarBrandChooseFragment",
				"onCreateView");
		View view = inflater
				.inflate(R.layout.car_brand_choose_fragment_layout, null);
		listView = (PinnedHeaderListView) view
				.findViewById(R.id.car_brand_choose_listview);
		waitView = view.findViewById(R.id.wait_view_layout);
		progressBar = (ProgressBar) view
				.findViewById(R.id.wait_view_layout_progress_bar);
		messageView = (TextView) view
				.findViewById(R.id.wait_view_layout_textview);
		// When the view is recreated after a successful load, the cached brands are bound again
		// without a request.
		if (brands != null && brands.size() != 0) {
			showList();
			setupList();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug(
				"CarBrandChooseFragment",
				"onDestroy");
		// Cancels the task and clears its callback so a late result is not delivered to this
		// destroyed fragment.
		if (task != null) {
			task.cancel();
			task.setCallback(null);
			task = null;
		}

		// Tells the listener the choice is reset whenever the fragment is destroyed.
		if (listener != null) {
			listener.onBrandChooseReset();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug(
				"CarBrandChooseFragment", "onDestroyView");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			// The clicked position is used directly as the index into brands.
			listener.onBrandSelected(brands.get(position));
		}
	}

	@Override
	public void onTaskRunCanceled(int taskTag) {

	}

	@Override
	public void onTaskRunError(int taskTag) {
		Toast.makeText(getActivity(), R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
		showError();
	}

	@Override
	public void onTaskRunSuccessful(int taskTag, BaseNetEngine netData) {
		// Tag 0 matches the tag passed to NetTask in loadBrands.
		if (taskTag == 0) {
			CarBrandResult result = (CarBrandResult) netData.getResultData();
			// A non-zero error code shows the server message, or a generic message when that is
			// empty, and then the error view with retry.
			if (result.getErrorCode() != 0) {
				String error = result.getMessage();
				if (TextUtils.isEmpty(error)) {
					Toast.makeText(getActivity(), R.string.load_faild_please_try_again, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				showError();
			} else {
				brands = result.getCarMasters();
				// The adapter is bound before the list is made visible, and brandsLoaded is set
				// only on this path.
				setupList();
				showList();
				brandsLoaded = true;
			}
		}
	}

	private void setupList() {
		adapter = new CarBrandAdapter(getActivity(), brands);
		// Inflated with listView as parent but not attached, so the header's layout params resolve
		// against the list.
		View pinnedHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.car_list_section, listView, false);
		listView.setPinnedHeaderView(pinnedHeaderView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Updates the pinned header for the first visible row, but only while the list is
				// not GONE.
				if (view.getVisibility() != View.GONE){
					if (view instanceof PinnedHeaderListView)
						((PinnedHeaderListView) view)
								.configureHeaderView(firstVisibleItem);
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	private void loadBrands() {
		CarSeriesRequest car = new CarSeriesRequest(brandId);
		// The cache age is 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week; that product fits in
		// an int, and the long literal makes the last multiplication long.
		FileCache cache = new FileCache(true, 7 * 24 * 3600 * 1000l, null);
		car.setCache(cache);
		task = new NetTask(getActivity(), car, 0);
		task.setCallback(this);
		// The task is kept in a field so onDestroy can cancel it.
		new Thread(task).start();
	}
}
