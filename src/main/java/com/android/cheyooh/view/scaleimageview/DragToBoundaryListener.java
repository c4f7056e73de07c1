package com.android.cheyooh.view.scaleimageview;

/**
 * Told how a GestureImageView's picture stands against the view's edges, so that a pager around it
 * knows when to turn the page and when to leave the touches to the picture.
 */
public interface DragToBoundaryListener {
    /** The picture fits in the view and cannot be moved. */
    void onCanNotDrag();

    /** The picture is being zoomed. */
    void onScale();

    /** The picture was moved away from the edges. */
    void onLeaveBoundary();

    /** The picture's left edge has reached the view's left edge. */
    void onGetToLeftBoundary();

    /** The picture's right edge has reached the view's right edge. */
    void onGetToRightBoundary();

    /** The picture's top edge has reached the view's top edge. */
    void onGetToTopBoundary();

    /** The picture's bottom edge has reached the view's bottom edge. */
    void onGetToBottomBoundary();
}
