package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Input with a drop-down of earlier entries (the oil-card history). The list opens as soon as the
 * field takes focus, with nothing typed yet, and narrows to the entries that start with the text.
 */
public class AutoCompleteEditText extends AutoCompleteTextView {

    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any text, even none, is enough to filter, so the whole history shows on an empty field.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The superclass still handles losing focus. Only gaining focus is added here.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The filter result opens the drop-down once it is done; with no adapter (no history)
        // nothing is shown.
        if (focused && getAdapter() != null) {
            // 0 stands for no key. The whole current text, possibly empty, is the prefix, which
            // enoughToFilter allows.
            performFiltering(getText(), 0);
        }
    }
}
