/*
 * Shows a full-screen loading indicator built from the loading_dialog layout, optionally with a
 * message in its tip text. Both factory methods create and show a new dialog and store it in the
 * static loadingDialog. hideLoadingDialog therefore cancels only the most recently created one and
 * does nothing before the first.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

public class LoadingDialog {
	public static Dialog loadingDialog;
	 /**
	  * Only the dialog_view layout from the inflated view is set as content, stretched to fill the
	  * dialog in both directions.
	  */
	 public static Dialog createLoadingDialog(Context context) {
			
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
			LinearLayout layout = (LinearLayout) v .findViewById(R.id.dialog_view);// 加载布局
			loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);// 创建自定义样式dialog
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			loadingDialog.show();
			return loadingDialog;

		}



		/**
		 * Same as the single-argument form, but first writes msg into the tip text view.
		 */
		public static Dialog createLoadingDialog(Context context, String msg) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
			LinearLayout layout = (LinearLayout) v .findViewById(R.id.dialog_view);// 加载布局
			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
			tipTextView.setText(msg);// 设置加载信息
			loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);// 创建自定义样式dialog
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			loadingDialog.show();
			return loadingDialog;

		}
	    
	  public static void hideLoadingDialog() {
		  if(loadingDialog!=null){
		  loadingDialog.cancel();
		  }
	 }

}
