/*
 * Base for the app's activities, offering toast, soft-keyboard and network-check helpers plus one
 * notice dialog. showDialog keeps a single dialog open, which is dismissed again on back press and
 * in onStop. A static handler list is notified from onResume and onPause of every subclass.
 */
package com.obtevan.thumbcity.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;

import java.util.ArrayList;

/**
 * Activity的基类。
 * 
 */
public class BaseActivity extends Activity {

	public boolean LOG_IS_OPEN = true;
	/**
	 * Static, so it is shared by all subclasses; each registered handler hears resume and pause
	 * from any of them.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BaseActivity.BackPressHandler>();

	/**
	 * Only one notice dialog is tracked at a time; showDialog replaces it.
	 */
	private CommonDialogNoButton noticeDialog;

	/**
	 * log 信息
	 * */
	public void log(String tag, String logStr) {
	}
	
	public String surplus = null;

	/** showToast */
	public void showToast(Context context, String contentToast) {
		Toast.makeText(context, contentToast, Toast.LENGTH_LONG).show();
	}

	/** 弹出输入法 */
	public void showInputMethod(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		// 切换输入法显示状态
		if (isOpen) {
			// toggleSoftInput flips the keyboard state, so an already visible keyboard would be
			// hidden by this call.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 隐藏输入法 */
	public void hideInputMethod(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// The EditText's window token selects which window's keyboard is hidden.
			imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public Dialog dialog;

	/**
	 * 弹出提示对话框
	 */
	public void showDialog(Context context, String title) {
		// The previous dialog is closed before the field is reassigned, or it would stay on screen
		// with no reference left to dismiss it.
		if(noticeDialog != null && noticeDialog.isShowing()){
			noticeDialog.dismiss();
		}
		noticeDialog = new CommonDialogNoButton(context, title, false, -1);
		noticeDialog.show();
	}
	

	/**
	 * 关闭对话框
	 */
	public void dissmissDialog() {
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
	}

	/** check Network */
	public Boolean checkNetwork(Context context){
		// When no network is found the user gets a toast and false is returned.
		Boolean boo = NetworkJudgment.checkNetworkAvailable(context);
		if (!boo) {
        	showToast(context, "亲，请连接网络!");
        	return false;
        } else
		return true;
	}

	/**
	 * 通知已注册的监听器
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mListeners.size()>0){
			for(BackPressHandler listener : mListeners){
				listener.activityOnResume();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mListeners.size()>0){
			for(BackPressHandler listener : mListeners){
				listener.activityOnPause();
			}
		}
	}

	public interface BackPressHandler{

		public void activityOnResume();

		public void activityOnPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is closed on back press, but the event still goes to super, so the default
		// back handling also runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(noticeDialog != null && noticeDialog.isShowing()){
				noticeDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the dialog from outliving the visible activity.
		if(noticeDialog != null && noticeDialog.isShowing()){
			noticeDialog.dismiss();
		}
	}

}
