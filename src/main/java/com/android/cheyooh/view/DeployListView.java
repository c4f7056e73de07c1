package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that grows to show all of its rows, for use inside a scrolling parent.
 */
public class DeployListView extends ListView {

    public DeployListView(Context context) {
        super(context);
    }

    public DeployListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeployListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold (its top two bits are the mode), so every row
        // is measured and the list is as tall as its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Every row is built and measured at once and none is off screen to recycle, so this suits
        // short lists.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
