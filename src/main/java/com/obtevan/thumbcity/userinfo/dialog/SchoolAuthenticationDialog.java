/*
 * Two-button prompt: one button dismisses the dialog and opens CheckInfoActivity with the stored
 * mobile number and a fail flag of "0"; the other only dismisses it.
 */
package com.obtevan.thumbcity.userinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.userinfo.activity.CheckInfoActivity;

public class SchoolAuthenticationDialog extends Dialog implements View.OnClickListener {
	private Context context;
	
	private Button nowDo,nowNoDo;

	private String mobile;
	
	public SchoolAuthenticationDialog(Context context,String mobile) {
		super(context, R.style.dialog_notitle_transparent);
		this.context = context;
		this.mobile = mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features that are
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_authentication_dialog);
		
		nowDo = (Button)findViewById(R.id.now_do);
		nowNoDo = (Button)findViewById(R.id.now_nodo);
		
		nowDo.setOnClickListener(this);
		nowNoDo.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.now_do:
			// Dismisses the dialog before starting the activity, so the prompt is gone when the
			// user comes back.
			dismiss();
			Intent intent = new Intent(context, CheckInfoActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("fail", "0");
			context.startActivity(intent);
			break;
		case R.id.now_nodo:
			dismiss();
			break;
		default:
			break;
		}
	}
}
