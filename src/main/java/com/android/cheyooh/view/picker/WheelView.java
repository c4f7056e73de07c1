package com.android.cheyooh.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items of its adapter in a column, the current one in the middle
 * between two lines. Dragging or flinging turns the wheel, which then comes to rest on the
 * nearest item; each change of the current item is reported to the changing listeners. A cyclic
 * wheel runs from the last item back to the first.
 */
public class WheelView extends View {

    private static final int TEXT_SIZE_SP = 18;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int OTHER_TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFCCCCCC;
    private static final int JUSTIFY_DURATION = 300;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Called synchronously from setCurrentItem, so listeners also fire on every row passed during
     * a drag or fling.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint textPaint;
    private final Paint linePaint;
    private final int itemHeight;
    /** How far the items are moved down from their resting place, in pixels */
    private int scrollingOffset;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // Each row is twice the text size. Example: 18sp at density 2 is 36px of text, giving a
        // 72px row.
        itemHeight = (int) (textPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old y minus the new y. Negating it gives a positive delta when
                // the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at 0, and lastScrollY is reset so computeScroll passes only
                // each frame's change.
                lastScrollY = 0;
                // The bounds are wide enough that the scroller never stops the fling. doScroll
                // does the stopping at the ends.
                int range = Integer.MAX_VALUE / 2;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to index and tells the listeners if that changes the current item. On a
     * cyclic wheel an index past either end counts round; otherwise it is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Example: with five items, -1 becomes 4 and 7 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * @param count how many items show at once, the current one included
     */
    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        int width = (int) (textPaint.measureText("0") * maxLength) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        // Text is centred on its row: the baseline sits half the glyph height below the middle
        float baselineShift = -(textPaint.descent() + textPaint.ascent()) / 2;
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // One extra row is drawn above and below, so rows sliding in during a drag are already
            // in place. Example: with five visible items, rows -3 to 3 are drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                }
                String text = adapter.getItem(index);
                // On a wheel that is not cyclic, indices past the ends give null and leave those
                // rows blank.
                if (text == null) {
                    continue;
                }
                textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
                canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baselineShift,
                        textPaint);
            }
        }
        int lineTop = centerY - itemHeight / 2;
        int lineBottom = centerY + itemHeight / 2;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
    }

    /**
     * Moves the items by delta pixels (down is positive); each whole row passed makes the item
     * above (or below) current. A wheel that is not cyclic stops at its ends.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so whole rows are counted in either direction.
        // Example: with 72px rows, an offset of 150 gives 2 rows passed and 6px left over.
        int rows = scrollingOffset / itemHeight;
        int position = currentItem - rows;
        if (cyclic) {
            position = ((position % count) + count) % count;
        } else if (position < 0) {
            // The rows passed are limited to what the end allows. The leftover is cleared below.
            rows = currentItem;
            position = 0;
        } else if (position >= count) {
            rows = currentItem - count + 1;
            position = count - 1;
        }
        // What remains after changing the current item, so the drawing moves on without a jump.
        int offset = scrollingOffset - rows * itemHeight;
        setCurrentItem(position);
        // At an end of a wheel that is not cyclic the items go no further that way
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Brings the nearest item to the middle.
     */
    private void justify() {
        int offset = scrollingOffset;
        if (offset == 0) {
            return;
        }
        int target = -offset;
        // Example: with 72px rows, an offset of 50 is past half a row, so the target is 22 and the
        // wheel rolls on to the next item. An offset of 20 gives -20 and rolls back.
        if (Math.abs(offset) > itemHeight / 2) {
            target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller reports y from the start of the scroll. Subtracting lastScrollY gives
            // doScroll this frame's movement.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // When a fling or justify ends, justify runs again. It returns at offset 0, which
                // ends the chain.
                justify();
            }
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The parent cannot take the gesture from the first touch, so vertical drags stay with
            // the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // Release justifies only when no fling is running; a fling justifies when it ends, in
        // computeScroll.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }
}
