/*
 * Shows the comment list for one content item and lets the user post a new comment or a reply to
 * an existing one. onCreate builds the screen and posts MSG_GETCOMMENT to mHandler, which turns
 * message codes into calls to the fetch and send methods; each of these starts an HttpGetAsyncTask
 * whose result handler parses a JSON status. A successful send triggers a refetch, and a
 * successful fetch refills the adapter and resets the input box. A failure resets the input
 * through MSG_SENDERR, opens the login screen on status 8, or shows a dialog. The shared fields
 * sendFlag and interactId decide whether the send button posts a comment or a reply.
 */
package com.obtevan.thumbcity.comment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.comment.adapter.CommentsAdapter;
import com.obtevan.thumbcity.comment.modle.CommentItem;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.login.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements CommentsAdapter.Callback{

	/**
	 * Values for sendFlag. It starts at FLAG_GET_COMMENT, which matches neither send branch, so
	 * the send button does nothing until initSendStatus first switches it to FLAG_SEND_COMMENT.
	 */
	public static final int FLAG_GET_COMMENT = 0x57;
	public static final int FLAG_SEND_COMMENT = 0x58;
	public static final int FLAG_SEND_REPLY = 0x59;
	/**
	 * Icon size in dp; init converts it to pixels and stores the result in hint_drawablle_size.
	 */
	public static final int HINT_DRAWABLE_SIZE = 24;

	private static final String TAG = "CommentActivity";	

	private static final String INPUT_TYPE_COMMENT = "comment";
	private static final String INPUT_TYPE_REPLY = "reply";
	
	/**
	 * Message codes handled by mHandler.
	 */
	public static final int MSG_SENDREPLY = 0xc6;	
	public static final int MSG_SENDCOMMENT = 0xc7;
	public static final int MSG_GETCOMMENT = 0xc8;
	public static final int MSG_SENDERR = 0xc9;
	
	private static final String ENCODE = "UTF-8";
	private String userId;
	private String userKey;
	private String conid;
	private String actid;
	/**
	 * Interact id of the comment being replied to; click sets it and initSendStatus resets it to
	 * "0".
	 */
	private String interactId;
	
	//参数
	private EditText etCommentText;
	private Button btnSend;
	private IAccountInfoManager userInforManager;
	private Resources resources;
	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lvComments = null;
	private CommentsAdapter adapter = null;
	private int sendFlag =FLAG_GET_COMMENT;
	private InputMethodManager imm;
	private int hint_drawablle_size = HINT_DRAWABLE_SIZE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commentactivity);
		ApplicationSys.getInstance().addActivity(this);
		init(getIntent().getExtras());		
	}
	//初始化参数和UI
	@SuppressLint("NewApi") 
	private void init(Bundle bundle) {
		resources = getResources();
		// Converts 24dp to pixels for the current screen, e.g. 24 × density 1.5 = 36px.
		hint_drawablle_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_DRAWABLE_SIZE,
				getResources().getDisplayMetrics());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		// When nobody is logged in, userId and userKey stay null and are passed as null values to
		// the send requests.
		if (userInforManager.isLogined()) {
			userId = userInforManager.getUserId();
			userKey = userInforManager.getKey();
		}
		
		// Without extras, conid and actid stay null.
		if(null != bundle){
			conid = bundle.getString("conid");
			actid = bundle.getString("actid");
			Logger.d(TAG, "conid="+conid+" actid"+actid);
		}
		
		//编辑框
		Drawable drawable = getResources().getDrawable(R.drawable.writecomment);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first.
		drawable.setBounds(0, 0, hint_drawablle_size, hint_drawablle_size);
		etCommentText = (EditText) findViewById(R.id.tv_send_comment);
		etCommentText.setCompoundDrawablePadding(20);
		etCommentText.setCompoundDrawables(drawable, null, null, null);
		etCommentText.setOnFocusChangeListener(editeViewFocusChangeListener);
		//标题栏
		View commentView = findViewById(R.id.titlebar_comment);
		btn_back = (ImageButton)commentView.findViewById(R.id.btn_back_titlebar);
		tv_title = (TextView)commentView.findViewById(R.id.tv_title_titlebar);
		
		//发送按钮
		btnSend = (Button)findViewById(R.id.btn_send_comment);
		btnSend.setOnClickListener(sendButtonClickListener);
		
		//评论List,Adapter
		lvComments = (ListView)findViewById(R.id.lv_comments_comment);
		View footerView = LayoutInflater.from(this).inflate(R.layout.comment_listfooterview, null);
		// The footer is not selectable and is added before setAdapter, which older ListView
		// versions require.
		lvComments.addFooterView(footerView, null, false);
		adapter = new CommentsAdapter(this, this);
		lvComments.setAdapter(adapter);
				
		// Posting the fetch runs it on the main looper after init returns, rather than inside
		// init.
		mHandler.sendEmptyMessage(MSG_GETCOMMENT);
		
		tv_title.setText(R.string.comment_comments);
		btn_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				finish();
			}
		});
		
	}	
	
	//获取评论
	private void getComment(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("conid", conid);
		// The fetch sends only conid; no user credentials are attached.
		String url = HttpApi.wrapGetParameter("http://api.example/mobile/ios/bbgo/iosgetComment.do", params, ENCODE);
		new HttpGetAsyncTask(handlerGetComment).execute(new String[] { url });
	}
	//发送回复
	private void sendReply(){		
		Map<String, String> params = new HashMap<String, String>();
	
		// The text is read here, before the setText("") below clears the box.
		params.put("inputText", etCommentText.getText().toString());
		params.put("inputType", INPUT_TYPE_REPLY);
		params.put("userId", userId);
		params.put("contentId", conid);
		params.put("activityId", actid);		
		params.put("interactId", interactId);
		params.put("key", userKey);		
		// Replies and comments share one endpoint; the server tells them apart by inputType and
		// the extra interactId.
		String url = HttpApi.wrapGetParameter("https://api.example/mobile/ios/bbgo/activityComment.do", params, ENCODE);	
		Logger.d(TAG, "reply contentId="+conid+" activityId="+actid+" interactId="+interactId);
		new HttpGetAsyncTask(handlerSendReplyOrComment).execute(new String[] { url });
		// The box is cleared as soon as the request starts, without waiting for the response.
		etCommentText.setText("");
		
	}
	//发送评论
	private void sendComment(){		
		Map<String, String> params = new HashMap<String, String>();
		params.put("inputText", etCommentText.getText().toString());
		params.put("inputType", INPUT_TYPE_COMMENT);
		params.put("userId", userId);
		params.put("contentId", conid);
		params.put("activityId", actid);		
		params.put("key", userKey);
		String url = HttpApi.wrapGetParameter("https://api.example/mobile/ios/bbgo/activityComment.do", params, ENCODE);
		Logger.d(TAG, "comment contentId="+conid+" activityId="+actid);
		new HttpGetAsyncTask(handlerSendReplyOrComment).execute(new String[] { url });
		etCommentText.setText("");
		
	}
	
	@Override
	public void click(View v, int position) {
		// Picks the tapped comment and stores its interact id. It then switches to reply mode,
		// focuses the input and opens the keyboard, so the next send becomes a reply.
		CommentItem item = (CommentItem)adapter.getData().get(position);
		interactId = item.getInteractId();
		sendFlag = FLAG_SEND_REPLY;
		Logger.d("flag", "flagcccff="+sendFlag);
		etCommentText.requestFocus();
		imm.showSoftInput(etCommentText, 0);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the input has focus cancels typing or reply mode instead of closing the
		// screen. initSendStatus clears focus, so a second back press leaves.
		if(keyCode == KeyEvent.KEYCODE_BACK && etCommentText.hasFocus()){
			initSendStatus();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}		
	}
	
	/**
	 * Created during construction on the main thread, so messages are handled there and the UI
	 * calls inside are valid.
	 */
	private Handler mHandler = new Handler(){		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case MSG_SENDCOMMENT:
				sendComment();// 发送评论
				break;
			case MSG_GETCOMMENT:
				getComment();
				break;
			case MSG_SENDREPLY://发送回复
				sendReply(); 
				break;
			case MSG_SENDERR://发送评论结果返回错误状态
				Logger.d("flag", "flagcc="+sendFlag);
				initSendStatus();
				break;	
			// Any unknown code also resets the input state.
			default:
				Logger.d("flag", "flagbb="+sendFlag);
				initSendStatus();
				break;
			}
		}
	};
	/**
	 * Returns the input to new-comment mode: empties and unfocuses the box, hides the keyboard,
	 * sets sendFlag to FLAG_SEND_COMMENT and interactId to "0".
	 */
	private void initSendStatus(){
		etCommentText.setText("");
		etCommentText.clearFocus();
		imm.hideSoftInputFromWindow(etCommentText.getWindowToken(), 0);
		sendFlag = FLAG_SEND_COMMENT;
		interactId = "0";
	};
	private View.OnFocusChangeListener editeViewFocusChangeListener = new View.OnFocusChangeListener() {
		@SuppressLint("NewApi") 
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// When focus is lost, the pencil icon and hint are restored; when focus is gained,
			// both are removed so only typed text shows.
			if(!hasFocus){
				Drawable drawable = getResources().getDrawable(R.drawable.writecomment);
				drawable.setBounds(0, 0, hint_drawablle_size, hint_drawablle_size);
				etCommentText.setCompoundDrawablePadding(20);
				etCommentText.setCompoundDrawables(drawable, null, null, null);
				etCommentText.setHint(R.string.writecomment_comments);
			}else{
				etCommentText.setCompoundDrawables(null, null, null, null);
				etCommentText.setHint("");
			}
		}
	};
	
	private View.OnClickListener sendButtonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Empty input is ignored. A flag that is neither send mode also falls through without
			// sending.
			if(etCommentText == null || etCommentText.length() == 0){
				return;
			}else{
				Logger.d("flag", "flagaa="+sendFlag);
				if(sendFlag == FLAG_SEND_COMMENT){
					mHandler.sendEmptyMessage(MSG_SENDCOMMENT);
				}else if(sendFlag == FLAG_SEND_REPLY){
					mHandler.sendEmptyMessage(MSG_SENDREPLY);
				}			
			}		
		}
	};

	private HttpGetAsyncTask.ResultHandler handlerGetComment = new HttpGetAsyncTask.ResultHandler() {

		@SuppressLint("SimpleDateFormat") 
		@Override
		public void handleResult(String result) {
			// -1 means no usable response. It survives a null result or a parse failure and leads
			// to the error path.
			int statusCode = -1;
			String statusMessage = resources.getString(R.string.nodata_ordertickets);
			if (result != null) {
				Logger.d(TAG, "RESULT:" + result);
				JSONObject temJSON;
				try {
					List<Object>mItemList  = new ArrayList<Object>(8);
					temJSON = new JSONObject(result);
					if (temJSON != null) {						
						// getInt throws JSONException when "status" is missing or not a number;
						// the catch then leaves statusCode at -1.
						statusCode = temJSON.getInt("status");
						if (statusCode == 1) {		
							JSONArray arrayJSON = temJSON.optJSONArray("comments");
							// optJSONArray gives null when "comments" is missing. The resulting
							// NullPointerException is caught after statusCode is already 1, so
							// neither the list update nor the error path runs.
							for(int i = 0;i<arrayJSON.length();i++){
								JSONObject comItem = (JSONObject)arrayJSON.get(i);
								mItemList.add(new CommentItem(comItem));
							}
							
							adapter.setData(mItemList);
							adapter.notifyDataSetChanged();
							Logger.d("sendflag", "SendFlag="+sendFlag);
							// sendFlag is checked before initSendStatus resets it. The list jumps
							// to the top only after a new comment; after a reply the scroll
							// position is kept.
							if(sendFlag == FLAG_SEND_COMMENT){
								lvComments.setSelection(0);
							}							
							initSendStatus();
						}else {
							statusCode = temJSON.optInt("status");
							statusMessage = temJSON.optString("message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
			} 
			// On failure the input is reset through MSG_SENDERR so the user can still send. Status
			// 8 opens the login screen; any other status shows the server message or the default
			// text.
			if (statusCode != 1) {
				// 评论没取到也要能发送
				mHandler.sendEmptyMessage(MSG_SENDERR);
				if (statusCode == 8) {
					Intent intent = new Intent(CommentActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					CommonDialogConfirm dialog  = new CommonDialogConfirm(
							CommentActivity.this,
							null, statusMessage,
							null);
					// The dialog is not shown when the activity is already finishing.
					if (!isFinishing()) { // 用户已离开界面时不再弹框
						dialog.show();
					}
				}
			}
		}
	};
	
	private HttpGetAsyncTask.ResultHandler handlerSendReplyOrComment = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			int statusCode = -1;
			String statusMessage = resources.getString(R.string.nodata_ordertickets);
			
			if (result != null) {
				Logger.d(TAG, "RESULT send:" + result);
				JSONObject temJSON;
				try {
					temJSON = new JSONObject(result);					
					// optInt yields 0 when "status" is missing, which leads to the dialog branch.
					statusCode = temJSON.optInt("status");
						if (statusCode != 1) {
							statusMessage = temJSON.optString("message");
						}						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}					
			// On success the list is refetched; that fetch's handler resets the input mode.
			if(statusCode == 1){					
				mHandler.sendEmptyMessage(MSG_GETCOMMENT);
			}else if(statusCode == 8){
				Intent intent = new Intent(CommentActivity.this,
						LoginActivity.class);
				startActivity(intent);				
			}else{
				CommonDialogConfirm dialog  = new CommonDialogConfirm(
						CommentActivity.this,
						null, statusMessage,
						null);
				if (!isFinishing()) { // 用户已离开界面时不再弹框
					dialog.show();
				}
				// After a failed send the input returns to comment mode, and any reply target is
				// dropped.
				mHandler.sendEmptyMessage(MSG_SENDERR);
			}		
		}
		
	};
}
