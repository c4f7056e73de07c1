package com.android.cheyooh.view.car;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls sideways (drag and fling). Rows are taken
 * from a ListAdapter, rebuilt on notifyDataSetChanged, and a tap on a row goes to the
 * OnItemClickListener as in a ListView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** How far the rows are scrolled to the left, in pixels */
    private int mOffsetX;
    /**
     * Largest mOffsetX, where the last row meets the right padding edge, or 0 when every row fits.
     * It is set in onLayout, so it stays 0 until the first layout.
     */
    private int mMaxOffsetX;
    /** View type of each child, for handing it back to getView */
    private int[] mViewTypes = new int[0];
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    /**
     * Any change or invalidation of the data rebuilds every child, not only the rows that changed.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling. Returning true makes dispatchTouchEvent claim the
                // down, so later moves reach this view even over a child that takes no touches.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a sideways drag starts, parents can no longer take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so a finger moving left raises
                // the offset.
                scrollToOffset(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityX is negated because a leftward fling is negative and must raise the
                // offset. The fling is bounded to 0..mMaxOffsetX, and invalidate starts
                // computeScroll.
                mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0, mMaxOffsetX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index is the adapter position, because rebuildChildren adds
                        // one child per row, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mOffsetX = 0;
        removeAllViewsInLayout();
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row at position to the left edge, as far as the list allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // getLeft already has -mOffsetX applied, so adding mOffsetX back gives the row's
            // absolute offset. This only works after a layout has placed the children.
            scrollToOffset(mOffsetX + getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    /**
     * One child per adapter row. A row's old view is handed back to getView when its view type
     * is unchanged, as a ListView recycles.
     */
    private void rebuildChildren() {
        // The old views are collected before removal so they can be passed back as convertView.
        View[] oldViews = new View[getChildCount()];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = getChildAt(i);
        }
        int[] oldTypes = mViewTypes;
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mViewTypes = new int[count];
        for (int i = 0; i < count; i++) {
            mViewTypes[i] = mAdapter.getItemViewType(i);
            // oldTypes lines up with oldViews because only this method adds children, one for each
            // entry of mViewTypes.
            View convertView = i < oldViews.length && oldTypes[i] == mViewTypes[i] ? oldViews[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // addViewInLayout skips a layout request per child. The single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childHeightSpec;
            // A fixed height is exact. MATCH_PARENT gets the inner height exactly only when this
            // view's own height is exact; otherwise the child gets the inner height at most.
            if (params.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight,
                        params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
                                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            // Widths are unbounded, so each row takes its natural width and is never squeezed to
            // fit.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The sum of row widths may exceed the width the parent allows; resolveSize caps it, and
        // the excess becomes the scroll range.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: rows totalling 900px in a 400px view with 20px padding on each side give an
        // inner width of 360 and a maximum offset of 540.
        mMaxOffsetX = Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // Keeps the offset in range when the rows shrink or the view grows.
        mOffsetX = Math.min(mOffsetX, mMaxOffsetX);
        positionChildren();
    }

    private void positionChildren() {
        // Scrolling moves the children themselves, so their hit rects in onSingleTapUp match what
        // is shown.
        int x = getPaddingLeft() - mOffsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollToOffset(int offset) {
        mOffsetX = Math.max(0, Math.min(offset, mMaxOffsetX));
        positionChildren();
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame of a fling moves one step. postInvalidate asks for the next frame until the
        // scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, so their own presses still work. The detector sees every
        // event, so a drag that starts on a child still scrolls the list.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // By default a row takes its own width and the full height.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
