/*
 * Asks the user to correct vehicle query parameters after a violation lookup reports a parameter
 * error. At construction it reads the reason and the city rule from the given
 * ParamErrorResultData. It then shows only the input rows that rule requires and prefills them
 * with the values the data already holds. Callers attach confirm and cancel listeners through the
 * chained setters, then read the edited values through the four getters.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.parse.violation.ParamErrorResultData;

/**
 * 违章参数错误自定dialog
 */
public class ParamErrorDialog extends Dialog {

    /**
     * Button 1 takes the confirm listener and button 2 the cancel listener.
     */
    private Button mBtn1;
    private Button mBtn2;
    private EditText mVinEdt;
    private EditText mVfnEdt;
    private EditText mRnEdt;
    private EditText mOwnerEdt;

    private ParamErrorResultData mData;

    public ParamErrorDialog(Context context, ParamErrorResultData data) {
        super(context, R.style.custom_dialog_theme);
        this.mData = data;
        this.init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_violate_param_error);
        // With null data no views are looked up and every field stays null, so the getters and
        // listener setters then throw NullPointerException; callers must pass data.
        if (mData != null) {
            TextView errorHintTv = (TextView) findViewById(R.id.param_dialog_error_hint_tv);
            LinearLayout vinLayout = (LinearLayout) findViewById(R.id.param_dialog_vin_layout);
            mVinEdt = (EditText) findViewById(R.id.param_dialog_vin_edt);
            LinearLayout vfnLayout = (LinearLayout) findViewById(R.id.param_dialog_vfn_layout);
            mVfnEdt = (EditText) findViewById(R.id.param_dialog_vfn_edt);
            LinearLayout rnLayout = (LinearLayout) findViewById(R.id.param_dialog_rn_layout);
            mRnEdt = (EditText) findViewById(R.id.param_dialog_rn_edt);
            LinearLayout ownerLayout = (LinearLayout) findViewById(R.id.param_dialog_owner_layout);
            mOwnerEdt = (EditText) findViewById(R.id.param_dialog_owner_edt);
            mBtn1 = (Button) findViewById(R.id.param_dialog_button1);
            mBtn2 = (Button) findViewById(R.id.param_dialog_button2);
            // The reason line is shown only when it has text other than whitespace; a reason of "
            // " hides it.
            if ((mData.getReason() != null) && (!mData.getReason().trim().equals(""))) {
                errorHintTv.setVisibility(View.VISIBLE);
                errorHintTv.setText(mData.getReason());
            } else {
                errorHintTv.setVisibility(View.GONE);
            }
            // Each of the four rows follows the same pattern. If the city rule needs that field,
            // its hint comes from the rule, its text from the data, and the row is shown;
            // otherwise the row is hidden.
            if (mData.getCityRule().hasVinRule()) {
                mVinEdt.setHint(mData.getCityRule().getVinInputHint());
                mVinEdt.setText(mData.getVin());
                vinLayout.setVisibility(View.VISIBLE);
            } else {
                vinLayout.setVisibility(View.GONE);
            }
            if (mData.getCityRule().hasVfnRule()) {
                mVfnEdt.setHint(mData.getCityRule().getVfnInputHint());
                mVfnEdt.setText(mData.getVfn());
                vfnLayout.setVisibility(View.VISIBLE);
            } else {
                vfnLayout.setVisibility(View.GONE);
            }
            if (mData.getCityRule().hasRnRule()) {
                mRnEdt.setHint(mData.getCityRule().getRnInputHint());
                mRnEdt.setText(mData.getRn());
                rnLayout.setVisibility(View.VISIBLE);
            } else {
                rnLayout.setVisibility(View.GONE);
            }
            if (mData.getCityRule().hasOwnerRule()) {
                mOwnerEdt.setHint(mData.getCityRule().getOwnerInputHint());
                mOwnerEdt.setText(mData.getOwner());
                ownerLayout.setVisibility(View.VISIBLE);
            } else {
                ownerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A hidden row was never prefilled, so its getter returns the empty string unless the layout
     * supplies text.
     */
    public String getVinText() {
        return mVinEdt.getText().toString();
    }

    public String getVfnText() {
        return mVfnEdt.getText().toString();
    }

    public String getRnText() {
        return mRnEdt.getText().toString();
    }

    public String getOwnerText() {
        return mOwnerEdt.getText().toString();
    }

    /**
     * Returns this so both listeners can be set in one chain. The dialog does not dismiss itself
     * when a button is pressed.
     */
    public ParamErrorDialog setConfirmButtonListener(View.OnClickListener listener) {
        mBtn1.setOnClickListener(listener);
        return this;
    }

    public ParamErrorDialog setCancelButtonListener(View.OnClickListener listener) {
        mBtn2.setOnClickListener(listener);
        return this;
    }

    /**
     * Gives back the same data object the dialog was built with, so a confirm handler can combine
     * it with the edited values.
     */
    public ParamErrorResultData getParamErrorResultData() {
        return mData;
    }

}
