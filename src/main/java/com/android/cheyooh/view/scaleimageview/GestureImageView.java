package com.android.cheyooh.view.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a big picture: it fits the picture to the view, zooms it with two fingers or a
 * double tap, and moves a zoomed picture with one finger within its edges. A single tap is a
 * click. The DragToBoundaryListener hears when the picture reaches an edge or leaves them, so a
 * pager around it can turn the page only then.
 */
public class GestureImageView extends ImageView {

    /** Zoom limit, as a multiple of the fitted size */
    private static final float MAX_ZOOM = 4f;
    /**
     * Applied to the fitted scale on a double tap, so a fitted picture goes to twice its fitted
     * size.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /** Edge tolerance in pixels for rounding */
    private static final float EDGE_SLOP = 1f;

    /**
     * The only copy of the picture's transform; every change is made here and then handed to
     * setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * The scale at which the whole picture fits, and the floor for zooming; it stays 1 until
     * fitImage has both a drawable and a laid-out size.
     */
    private float fitScale = 1f;
    private DragToBoundaryListener dragToBoundaryListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (dragToBoundaryListener != null) {
                    dragToBoundaryListener.onScale();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                reportBoundary();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed picture goes back to fit, a fitted one zooms in at the tap
                float scale = getScale();
                // The 0.01 margin keeps float rounding after a zoom back to fit from counting as
                // zoomed.
                if (scale > fitScale + 0.01f) {
                    // This factor lands exactly on the fit: at scale 3 with fitScale 0.5 it is
                    // 1/6.
                    zoomBy(fitScale / scale, e.getX(), e.getY());
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                reportBoundary();
                return true;
            }
        });
    }

    public void setDragToBoundaryListener(DragToBoundaryListener listener) {
        this.dragToBoundaryListener = listener;
    }

    /**
     * @return true if the picture is wider than the view, so it can move sideways
     */
    public boolean isCanDragX() {
        // EDGE_SLOP stops a picture only a rounding pixel wider than the view from counting as
        // draggable.
        return getImageRect().width() > getWidth() + EDGE_SLOP;
    }

    /**
     * @return true if the picture is taller than the view, so it can move up and down
     */
    public boolean isCanDragY() {
        return getImageRect().height() > getHeight() + EDGE_SLOP;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole picture, centred and as large as fits.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, and a drawable without an intrinsic size reports -1;
        // fitting waits and fitScale keeps its old value. Both setImageDrawable and onSizeChanged
        // call this, so whichever comes last does the fit.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A 1000x500 picture in a 500x500 view gives min(0.5, 1) = 0.5, so it is 500x250 with its
        // top at 125.
        fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(imageMatrix);
        if (dragToBoundaryListener != null) {
            dragToBoundaryListener.onCanNotDrag();
        }
    }

    private float getScale() {
        imageMatrix.getValues(matrixValues);
        // Scaling is always uniform and nothing rotates, so MSCALE_X stands for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Zooms around (focusX, focusY), kept between the fitted size and MAX_ZOOM times it.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = getScale();
        // Clamped to [fitScale, fitScale * MAX_ZOOM]: with fit 0.5, scale 1.8 and factor 1.5, the
        // 2.7 is cut to 2.0, and applied = 2.0 / 1.8.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM));
        float applied = target / scale;
        // Scaling about the focus keeps the point under the fingers where it is.
        imageMatrix.postScale(applied, applied, focusX, focusY);
        // Bounds are kept before setImageMatrix, so no frame shows a gap at an edge.
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * A side smaller than the view is centred; a larger one may not leave a gap at either edge.
     */
    private void keepInBounds() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // This centres the side: in a 500 px view, a 300 px wide picture at left 50 gets dx =
            // 100 - 50 = 50.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Tells the listener where the picture stands; the sideways edges come first, as they decide
     * whether the pager may turn the page.
     */
    private void reportBoundary() {
        if (dragToBoundaryListener == null) {
            return;
        }
        boolean canDragX = isCanDragX();
        boolean canDragY = isCanDragY();
        if (!canDragX && !canDragY) {
            dragToBoundaryListener.onCanNotDrag();
            return;
        }
        RectF rect = getImageRect();
        // Only one edge is reported, left before right and sideways before vertical, so a picture
        // at its top-left corner reports left.
        if (canDragX && rect.left >= -EDGE_SLOP) {
            dragToBoundaryListener.onGetToLeftBoundary();
        } else if (canDragX && rect.right <= getWidth() + EDGE_SLOP) {
            dragToBoundaryListener.onGetToRightBoundary();
        } else if (canDragY && rect.top >= -EDGE_SLOP) {
            dragToBoundaryListener.onGetToTopBoundary();
        } else if (canDragY && rect.bottom <= getHeight() + EDGE_SLOP) {
            dragToBoundaryListener.onGetToBottomBoundary();
        } else {
            dragToBoundaryListener.onLeaveBoundary();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector goes first so that isInProgress is
        // current when ACTION_MOVE is handled below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // The drag follows the centre of all fingers; a change in their number restarts it
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When a finger joins or leaves, the centre of the fingers jumps; restarting from it here
        // keeps the picture from jumping with it.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // No drag during a pinch; zoomBy moves the picture about the focus then.
                if (!scaleDetector.isInProgress() && (isCanDragX() || isCanDragY())) {
                    imageMatrix.postTranslate(isCanDragX() ? x - lastX : 0, isCanDragY() ? y - lastY : 0);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                    reportBoundary();
                }
                // Kept even when nothing moved, so a later drag starts from the current fingers.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 0 makes the next down's count of 1 differ, which restarts the drag there.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Taking every event keeps the whole gesture coming to this view.
        return true;
    }
}
