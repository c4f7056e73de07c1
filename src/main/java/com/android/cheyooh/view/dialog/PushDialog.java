/*
 * Shows a two-button reminder dialog with a title and content, and reports the button pressed to
 * an OnButtonClickListener. The dialog and listener are kept in static fields. Only the last
 * dialog shown can be closed with dismissErrorDialog, and the short showDialog form reuses
 * whatever listener was stored last. Each button press calls the listener first, then dismisses
 * the dialog.
 */
package com.android.cheyooh.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.cheyooh.R;

public class PushDialog {
	/**
	 * Replaced on every showDialog call; dismissErrorDialog closes only the one stored here.
	 */
	public   static AlertDialog callDialog=null;
	public static void dismissErrorDialog(){
		if (callDialog != null) {
			callDialog.dismiss();
		}
	}
	
	static  String TAG="DialogUtils";
	
	/**
	 * Static, so one listener is shared by all dialogs. Both the full showDialog form and the
	 * instance setter below overwrite it.
	 */
	private static OnButtonClickListener mOnButtonClickListener;

	 public void setOnClickListener(OnButtonClickListener onButtonClickListener) {
	        mOnButtonClickListener = onButtonClickListener;
	        
	    }
	 
	public  static void showDialog(Context context ,String title , String content,String comfimMsg,String cancelMsg,OnButtonClickListener onButtonClickListener) {
		mOnButtonClickListener=onButtonClickListener;
		callDialog  = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create(); 
		// The custom layout is set after show(), since AlertDialog installs its own content when
		// first shown and would replace anything set earlier.
		callDialog.show();
		Window callWindow = callDialog.getWindow();
		callWindow.setContentView(R.layout.dialog_remind_layout);
		TextView remindContentMsg = (TextView) callWindow.findViewById(R.id.remind_content_msg);
		TextView confimTxt = (TextView) callWindow.findViewById(R.id.dialog_confirm_btn);
		TextView titleTxt = (TextView) callWindow.findViewById(R.id.title_msg);
		TextView cancelTxt= (TextView) callWindow.findViewById(R.id.dialog_cancel_btn);
		// Button labels come from the caller here; the short form keeps the labels defined in the
		// layout.
		confimTxt.setText(comfimMsg);
		cancelTxt.setText(cancelMsg);
		titleTxt.setText(title);
		remindContentMsg.setText(content);
		confimTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  // A null listener is allowed; the dialog is then simply dismissed.
				  if (mOnButtonClickListener != null) {
					  mOnButtonClickListener.onConfirmClick();
			        }
				  callDialog.dismiss();
			}
		});
		cancelTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  if (mOnButtonClickListener != null) {
					  mOnButtonClickListener.onCancelClick();
			        }
				callDialog.dismiss();
			}
		});
	}
	/**
	 * This form does not touch mOnButtonClickListener, so button presses go to the listener left
	 * by the last full showDialog call or setOnClickListener, if any.
	 */
	public  static void showDialog(Context context ,String title , String content) {
		callDialog  = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create(); 
		callDialog.show();
		Window callWindow = callDialog.getWindow();
		callWindow.setContentView(R.layout.dialog_remind_layout);
		TextView remindContentMsg = (TextView) callWindow.findViewById(R.id.remind_content_msg);
		TextView confimTxt = (TextView) callWindow.findViewById(R.id.dialog_confirm_btn);
		TextView titleTxt = (TextView) callWindow.findViewById(R.id.title_msg);
		TextView cancelTxt= (TextView) callWindow.findViewById(R.id.dialog_cancel_btn);
		titleTxt.setText(title);
		remindContentMsg.setText(content);
		confimTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  if (mOnButtonClickListener != null) {
					  mOnButtonClickListener.onConfirmClick();
			        }
				  callDialog.dismiss();
			}
		});
		cancelTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  if (mOnButtonClickListener != null) {
					  mOnButtonClickListener.onCancelClick();
			        }
				callDialog.dismiss();
			}
		});
	}

	/**
	 * The matching method is called on a button press, before the dialog is dismissed.
	 */
	public interface OnButtonClickListener {
        public void onConfirmClick();
        public void onCancelClick();
        
    }


}
