package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that grows to mark the selected tab (zoom) and shrinks back when another is chosen
 * (narrow), animating between the two sizes.
 */
public class ZoomTextView extends TextView {

    /**
     * 1.2 makes the text 20% larger, e.g. 15sp looks like 18sp. Scaling leaves the layout size and
     * neighbours unchanged.
     */
    private static final float ZOOM_SCALE = 1.2f;
    private static final long DURATION = 200;

    public ZoomTextView(Context context) {
        super(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void zoom() {
        // A new animation on the same properties cancels the running one and starts from the
        // current scale, so quick tab switches do not jump.
        animate().scaleX(ZOOM_SCALE).scaleY(ZOOM_SCALE).setDuration(DURATION).start();
    }

    public void narrow() {
        // Scale 1 is the normal size.
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
