/*
 * A notice dialog with a title, content and one confirm button, built from the dialog_hint layout
 * in the constructor so its setters can be called right after creation.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 提醒弹出框
 */
public class HintDialog extends Dialog {

    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mConfirmButton;

    public HintDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        this.init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        mTitleTv = (TextView) findViewById(R.id.hint_dialog_title_tv);
        mContentTv = (TextView) findViewById(R.id.hint_dialog_content_tv);
        mConfirmButton = (Button) findViewById(R.id.hint_dialog_button1);
    }

    public void showTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Null or empty content is ignored, leaving whatever text the content view already shows.
     */
    public void setContent(String content) {
        if (content != null && !"".equals(content)) {
            mContentTv.setText(content);
        }
    }

    /**
     * Sets both the button label and its listener. The dialog does not dismiss itself on click, so
     * the listener must do so if needed.
     */
    public void setOnClickListener(String name, View.OnClickListener listener) {
        mConfirmButton.setText(name);
        mConfirmButton.setOnClickListener(listener);
    }

}
