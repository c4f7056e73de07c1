/*
 * Callback that receives the filter item a user picked in a filter view.
 */
package com.android.cheyooh.view.filter;

import com.android.cheyooh.Models.FilterItemModel;

public interface OnFilterItemClickListener {
    public void OnFilterItemClick(FilterItemModel data);
}
