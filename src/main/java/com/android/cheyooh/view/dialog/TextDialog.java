/*
 * Builds a themed, title-less dialog whose title bar, icon and up to three buttons start hidden
 * and are revealed by chained show* calls, each returning the same dialog. The constructor runs
 * init, which inflates the layout and looks up every view, so every setter relies on init having
 * run. A button left without a caller listener dismisses the dialog through the shared
 * ClickListener. Center and arrow D-pad keys are swallowed before they reach the content.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 带title按钮的通用dialog
 */
public class TextDialog extends Dialog {

    public static final int TYPE_ERROR = 1;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_OK = 2;
    public static final int TYPE_QUESTION = 4;

    /**
     * Views are looked up once in init, and every setter writes straight into them.
     */
    private LinearLayout mButtonLayout;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private TextView mContent_tv;
    private ImageView mIcon_iv;
    private RelativeLayout mTitleLayout;
    private TextView mTitle_tv;

    public TextDialog(Context context) {
        // Applies the custom dialog theme, then builds the views at once so setters can be chained
        // right after construction.
        super(context, R.style.custom_dialog_theme);
        init();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Center and arrow D-pad events are consumed here, so key focus cannot move between the
        // buttons or press them. Every other key, including Back, gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    public void init() {
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.text_dialog_title_layout);
        mButtonLayout = (LinearLayout) findViewById(R.id.text_dialog_button_layout);
        mTitle_tv = (TextView) findViewById(R.id.text_dialog_title_tv);
        mIcon_iv = (ImageView) findViewById(R.id.text_dialog_icon_iv);
        mContent_tv = (TextView) findViewById(R.id.text_dialog_content_tv);
        mButton1 = (Button) findViewById(R.id.text_dialog_button1);
        mButton2 = (Button) findViewById(R.id.text_dialog_button2);
        mButton3 = (Button) findViewById(R.id.text_dialog_button3);

        // Everything except the content text starts GONE, so the dialog shows only what the caller
        // reveals with show* calls.
        mTitleLayout.setVisibility(View.GONE);
        mTitle_tv.setVisibility(View.GONE);
        mButtonLayout.setVisibility(View.GONE);
        mButton1.setVisibility(View.GONE);
        mButton2.setVisibility(View.GONE);
        mButton3.setVisibility(View.GONE);
        mIcon_iv.setVisibility(View.GONE);

        // One shared instance dismisses the dialog from any button. A listener passed to a show*
        // method replaces it, and that listener must then dismiss the dialog itself if closing is
        // wanted.
        ClickListener clickListener = new ClickListener();
        mButton1.setOnClickListener(clickListener);
        mButton2.setOnClickListener(clickListener);
        mButton3.setOnClickListener(clickListener);
    }


    public TextDialog setContent(int resId) {
        mContent_tv.setText(resId);
        return this;
    }

    /**
     * A null or empty string is ignored, leaving the previous content text in place.
     */
    public TextDialog setContent(String str) {
        if (str != null && !"".equals(str)) {
            mContent_tv.setText(str);
        }
        return this;
    }

    public TextDialog setContentGravity(int g) {
        mContent_tv.setGravity(g);
        return this;
    }

    public void setContentTextBg(int colorId) {
        // Sets the content text color, resolving colorId as a color resource.
        mContent_tv.setTextColor(getContext().getResources().getColor(colorId));
    }

    public TextDialog setLayoutPadding(int left, int top, int right, int bottom) {
        // Looked up on every call. The padding goes on the content container, not on the dialog
        // window.
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.text_dialog_content_layout);
        rlContent.setPadding(left, top, right, bottom);
        return this;
    }


    /**
     * 显示button1
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton1(int text, View.OnClickListener listener) {
        // The button row becomes visible as soon as any button is shown, and this class never
        // hides it again.
        mButtonLayout.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        // A null listener keeps the default dismiss behavior.
        if (listener != null) mButton1.setOnClickListener(listener);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示button1
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton1(String text, View.OnClickListener listener) {
        mButtonLayout.setVisibility(View.VISIBLE);
        // Null or empty text keeps whatever label the layout gives the button.
        if (text != null && !"".equals(text)) {
            mButton1.setText(text);
        }
        if (listener != null) mButton1.setOnClickListener(listener);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * 显示button2
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton2(int text, View.OnClickListener listener) {
        mButtonLayout.setVisibility(View.VISIBLE);
        // Shows the view held in mButton3. The listener is applied even when null, which clears
        // the default dismiss handler, so the button then no longer closes the dialog.
        mButton3.setText(text);
        mButton3.setOnClickListener(listener);
        mButton3.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示button2
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton2(String text, View.OnClickListener listener) {
        mButtonLayout.setVisibility(View.VISIBLE);
        if (text != null && !"".equals(text)) {
            mButton3.setText(text);
        }
        mButton3.setOnClickListener(listener);
        mButton3.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示button3
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton3(int text, View.OnClickListener listener) {
        mButtonLayout.setVisibility(View.VISIBLE);
        // Shows the view held in mButton2. As in showButton2, a null listener removes the dismiss
        // handler.
        mButton2.setText(text);
        mButton2.setOnClickListener(listener);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示button3
     *
     * @param text     按钮text
     * @param listener 按钮监听
     * @return TextDialog
     */
    public TextDialog showButton3(String text, View.OnClickListener listener) {
        mButtonLayout.setVisibility(View.VISIBLE);
        if (text != null && !"".equals(text)) {
            mButton2.setText(text);
        }
        mButton2.setOnClickListener(listener);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog showCustomIcon(int resId) {
        mIcon_iv.setImageResource(resId);
        mIcon_iv.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog showHintIcon(int type) {
        mIcon_iv.setVisibility(View.VISIBLE);
        mIcon_iv.setVisibility(View.GONE);
        return this;
    }

    public TextDialog showTitle(int resId) {
        // Unlike the String version, there is no emptiness check, so the title text and its bar
        // are always made visible.
        mTitle_tv.setText(resId);
        mTitle_tv.setVisibility(View.VISIBLE);
        mTitleLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog showTitle(String text) {
        // Null or empty text changes nothing, so a title that was not already shown stays hidden.
        if (text != null && !"".equals(text)) {
            mTitle_tv.setText(text);
            mTitle_tv.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Default listener for all three buttons, and it only dismisses the dialog.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            TextDialog.this.dismiss();
        }

    }

}
