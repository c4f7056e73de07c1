package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear (x) button at its right end. The button shows only while the field has
 * focus and holds text; a tap on it empties the field.
 */
public class EditTextWithClear extends EditText {

    private Drawable clearDrawable;

    public EditTextWithClear(Context context) {
        super(context);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getContext().getResources().getDrawable(
                android.R.drawable.ic_menu_close_clear_cancel);
        // This sizes the icon to 1.5 times the text size, e.g. 16px text gives a 24x24 box. Bounds
        // must be set because setCompoundDrawables uses them as they are.
        int size = (int) (getTextSize() * 1.5f);
        clearDrawable.setBounds(0, 0, size, size);
        // The screen adds its own watchers and focus listener, so the button follows the text
        // through a watcher of its own and onFocusChanged.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This is the starting state: the field is not focused yet, so the button is hidden.
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearDrawable == null) {
            // Called from the superclass constructor, before init
            return;
        }
        // Slots are left, top, right, bottom. The other three are kept, and any right drawable
        // from the layout is replaced.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the button is showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A tap between the button's left edge and the right padding clears the text.
            int right = getWidth() - getPaddingRight();
            // Example: width 300, right padding 10 and a 24px icon mean a tap with x from 266 to
            // 290 clears.
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                // Consuming the release stops a click or cursor move. setText("") runs the
                // watcher, which hides the button.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
