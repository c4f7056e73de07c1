package com.android.cheyooh.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One-line TextView whose text scrolls sideways (marquee) when it is too long. A marquee runs only
 * in a focused view, so this one always reports focus.
 */
public class ScrollingTextView extends TextView {

    /**
     * Code must create this view: layout inflation needs a (Context, AttributeSet) constructor,
     * and there is none.
     */
    public ScrollingTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isFocused() {
        // Focus-dependent drawing also sees this view as focused.
        return true;
    }
}
