/*
 * Shows a two-button dialog whose title, message and both button labels all come from the caller.
 * The constructor stores them, and onCreate fills in the views from the testversion_dialog layout.
 * Both buttons share one handler that picks the listener method by view id. The handler does not
 * dismiss the dialog, so it stays showing until the caller closes it.
 */
package com.obtevan.thumbcity.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtevan.thumbcity.R;

public class TestVersionDialog extends AlertDialog{
	private Context context;
	private String title;
	private String msg;
	private String no;
	private String yes;
	private ButtoClicCommon butClick;
	private TextView TvTitle;
	private TextView TvMsg;
	private Button btnConfirm;
	private Button btnCancel;
	private String tag;
	public TestVersionDialog(Context context, String title, String msg,
			String no,String yes, ButtoClicCommon butClick, String tag) {
		super(context, R.style.dialog_notitle_transparent);
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.no = no;
		this.yes = yes;
		this.butClick = butClick;
		this.tag = tag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testversion_dialog);
		init();
	}
	private void init(){
		btnConfirm = (Button)findViewById(R.id.common_dialog_confirmcancel_buttonok);
		btnCancel = (Button)findViewById(R.id.common_dialog_confirmcancel_buttoncancel);
		TvTitle = (TextView)findViewById(R.id.common_dialog_confirmcancel_title);
		TvMsg = (TextView)findViewById(R.id.common_dialog_confirmcancel_msg);
		TvTitle.setText(title);
		TvMsg.setText(msg);
		// The yes label goes on the confirm button and the no label on the cancel button.
		btnConfirm.setText(yes);
		btnCancel.setText(no);
		btnConfirm.setOnClickListener(clickListener);
	    btnCancel.setOnClickListener(clickListener);
		
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		 if (butClick != null) {
			 // The confirm button maps to OnConfirmButtonClick and the cancel button to
			 // OnCancelButtonClick. Without a listener, clicks do nothing.
			 switch (v.getId()) {
			 case R.id.common_dialog_confirmcancel_buttonok:
				 butClick.OnConfirmButtonClick();
				   break;
		    case R.id.common_dialog_confirmcancel_buttoncancel:
				   butClick.OnCancelButtonClick();
				 break;
			}
		}
		}
	};
	public interface ButtoClicCommon {
		public void OnCancelButtonClick();

		public void OnConfirmButtonClick();
	}
}
