/*
 * Presents a payment choice with two option rows and a cancel row from the dialog_pay layout,
 * which is inflated in the constructor. Callers supply a click listener for each row through the
 * three setters.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.android.cheyooh.R;

/**
 * 支付弹出框
 */
public class PayDialog extends Dialog {

    private RelativeLayout mZhifubaoLayout;
    private RelativeLayout mWeiXinLayout;
    private RelativeLayout mCancelLayout;

    public PayDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        this.init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        mZhifubaoLayout = (RelativeLayout) findViewById(R.id.layout_zhifubao);
        mWeiXinLayout = (RelativeLayout) findViewById(R.id.layout_weixin);
        mCancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel_pay);
    }

    /**
     * Each setter replaces any earlier listener on its row. No row dismisses the dialog by itself,
     * so the listener must do so.
     */
    public void setZhifubaoClickListener(View.OnClickListener listener) {
        mZhifubaoLayout.setOnClickListener(listener);
    }

    public void setWeixinClickListener(View.OnClickListener listener) {
        mWeiXinLayout.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelLayout.setOnClickListener(listener);
    }

}
