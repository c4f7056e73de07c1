package com.android.cheyooh.Models;

import java.util.ArrayList;

/**
 * One option of a filter panel: id (sent with the list request), name (shown) and a count.
 */
public class FilterItemModel {
	private String id;
	private String name;
	/**
	 * Starts at 0 rather than null, so getNum() unboxes without a null check unless setNum(null)
	 * ran.
	 */
	private Integer num = 0;

	/**
	 * One option per entry, in order; ids are the 1-based positions, the smart_sort values.
	 */
	public static ArrayList<FilterItemModel> arrayToFilterList(String[] items) {
		ArrayList<FilterItemModel> list = new ArrayList<FilterItemModel>();
		// {"Price", "Sales"} gives ids "1" and "2"; an empty array gives an empty list, a null one
		// throws.
		for (int i = 0; i < items.length; i++) {
			FilterItemModel model = new FilterItemModel();
			model.setId(String.valueOf(i + 1));
			model.setName(items[i]);
			list.add(model);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
}
