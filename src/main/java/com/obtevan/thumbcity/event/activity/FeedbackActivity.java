/*
 * Collects free-text feedback and posts it as JSON to a remote endpoint. onCreate wires the title
 * bar, a soft-keyboard toggle, a live remaining-characters counter and the submit action. Submit
 * reads the editor, builds a body holding userId (empty when not logged in) and the text, shows a
 * loading dialog and starts an HttpPostAsyncTask. The resultHandler field receives the response,
 * dismisses that dialog, and then closes the screen, opens login or shows an error dialog. Network
 * availability is sampled once at creation, so submit does nothing if it was unavailable then.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.login.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈类
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private EditText changeEditor;
	private LinearLayout inputLinear;
	private TextView changeNum, tvTitle,tvRightTitle;
	private Resources mResources;
	private ImageButton btnBack;
	private Context mContext;
	/**
	 * Set only in onCreate and never refreshed, so a connection gained later does not enable
	 * submit.
	 */
	private boolean isnetwork;

	/**
	 * 开始执行
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isnetwork = NetworkJudgment.checkNetworkAvailable(this);
		setContentView(R.layout.feedbackactivity);
		View view = findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_done_titlebar);
		changeEditor = (EditText) findViewById(R.id.agreefeed);
		inputLinear = (LinearLayout) findViewById(R.id.inputmeth);
		changeNum = (TextView) findViewById(R.id.changeNum);
		mResources = getResources();

		inputLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles rather than shows, so tapping the container hides the keyboard when it
				// is already visible.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("提交");
		tvRightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isnetwork) {

					String changeValue = changeEditor.getText().toString();
					// Only a zero-length string is rejected; text made of spaces alone passes and
					// is sent.
					if (changeValue.isEmpty()) {
						showToast(mContext,"内容不能为空");
					} else {
						JSONObject json = new JSONObject();
						try {
							if (ApplicationSys.userInforManager.isLogined()) {
								json.put("userId",
										ApplicationSys.userInforManager
												.getUserId());
								json.put("feedBackContent", changeValue);
							} else {
								json.put("userId", "");
								json.put("feedBackContent", changeValue);
							}
							
							Log.i("test","=================="+ json.toString());
							showDialog(mContext, mResources
									.getString(R.string.event_details_loading));
							new HttpPostAsyncTask(
									"http://app.eventsite.example/mobile/ios/common/saveFeedBack.do",
									json.toString(), resultHandler).execute();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				
			}
		});

		tvTitle.setText("意见反馈");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		changeEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				changeNum.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
				int num = s.length();
				// Display only, with no length limit applied here: 12 characters gives "剩余488字",
				// and past 500 the number turns negative.
				changeNum.setText("剩余" + (500 - num) + "字");
			}
		});
	}
	
	private HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			dissmissDialog();
			// Stays -1 when result is null or not valid JSON, which falls through to the error
			// dialog with an empty message.
			int status = -1;
			String message = "";
			if (result != null) {
				Log.i("test","=================="+ result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					message = json.getString("message");
					// optInt yields 0 when status is absent, which also leads to the error dialog.
					status = json.optInt("status");
					showToast(mContext,message);
					// Runs before the status check, so the activity closes even when login is
					// started or the error dialog is shown afterward.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Status 8 opens login, any value other than 1 shows the message in a confirm dialog,
			// and 1 needs no further action.
			if (status == 8) {
				startActivity(new Intent(FeedbackActivity.this,
						LoginActivity.class));
			} else if (status != 1) {
				new CommonDialogConfirm(mContext, null,
						message, null).show();
			}
		}
	};
}
