/*
 * Base for agency order adapters. It keeps its own order list, which setList replaces and getList
 * returns, and leaves row building to subclasses such as AgencyOrderAdapter.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class BaseAgencyOrderAdapter extends BaseListAdapter<AgencyOrderModel> {

	/**
	 * Within this class, only setList writes this field.
	 */
	private List<AgencyOrderModel> orders;

	public BaseAgencyOrderAdapter(Context context, List<AgencyOrderModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds no row; subclasses supply getView.
		return null;
	}

	@Override
	public void setList(List<AgencyOrderModel> list) {
		orders = list;
	}

	@Override
	public List<AgencyOrderModel> getList() {
		return orders;
	}

}
