package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its screen when the user closes the soft keyboard with the back key. The
 * system hides the keyboard itself in that case and the field keeps focus, so without this the
 * screen would not know that typing has ended.
 */
public class CommentEditText extends EditText {

    /**
     * Null means the back key is not reported.
     */
    private InputMethodHideListener inputMethodHideListener;

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInputMethodHideListener(InputMethodHideListener listener) {
        this.inputMethodHideListener = listener;
    }

    /**
     * The back key reaches this view before the input method takes it. It is reported once, when
     * the key is released, and then handled as usual, so the keyboard still closes.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && inputMethodHideListener != null) {
            // This fires on every back release while this field has focus. Whether the keyboard is
            // open is not checked.
            inputMethodHideListener.hideInputMethod();
        }
        // Passing on super's result instead of consuming the key leaves it to the input method,
        // which closes the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 输入法隐藏监听
     */
    public interface InputMethodHideListener {
        /**
         * Called before the back key reaches the input method.
         */
        void hideInputMethod();
    }
}
