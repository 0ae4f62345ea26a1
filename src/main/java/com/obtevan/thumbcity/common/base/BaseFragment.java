/*
 * Gives fragments toast, notice dialog and soft keyboard helpers that may be called from any
 * thread. The toast and dialog calls go through runOnMain, so the single noticeDialog field is
 * only read and written on the main thread. showDialog and showshareDialog both fill that field,
 * and dissmissDialog closes whichever one is showing. The keyboard helpers run on the caller's
 * thread.
 */
package com.obtevan.thumbcity.common.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obtevan.thumbcity.common.view.CommonDialogNoButton;

/**
 * Fragment的基类（对话框、Toast、输入法），与 BaseActivity 相同。
 * 这些方法也会在子线程中被调用，所以界面操作都转到主线程执行。
 */
public class BaseFragment extends Fragment {

	private CommonDialogNoButton noticeDialog;

	/**
	 * Runs r at once when already on the main looper, otherwise queues it there; a queued runnable
	 * runs later, so the caller returns before the UI changes.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** showToast */
	public void showToast(final Context context, final String contentToast) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, contentToast, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 弹出提示对话框
	 */
	public void showDialog(final Context context, final String title) {
		if (context == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Only one notice dialog is kept: a showing one is dismissed before the field is
				// replaced, so a later dissmissDialog reaches the newest dialog.
				if (noticeDialog != null && noticeDialog.isShowing()) {
					noticeDialog.dismiss();
				}
				noticeDialog = new CommonDialogNoButton(context, title, false, -1);
				noticeDialog.show();
			}
		});
	}

	/** 分享页的加载对话框，与 showDialog 共用，由 dissmissDialog 关闭 */
	public void showshareDialog(Context context, String title) {
		showDialog(context, title);
	}

	/**
	 * 关闭对话框
	 */
	public void dissmissDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (noticeDialog != null && noticeDialog.isShowing()) {
					noticeDialog.dismiss();
				}
			}
		});
	}

	/** 为 edit 弹出输入法 */
	public void showInputMethod(EditText edit, Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 隐藏输入法 */
	public void hideInputMethod(Context context) {
		// A null context also fails instanceof, so null and non-Activity contexts both return
		// without doing anything; an Activity is needed to find the focused view whose window
		// token the keyboard is hidden from.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
