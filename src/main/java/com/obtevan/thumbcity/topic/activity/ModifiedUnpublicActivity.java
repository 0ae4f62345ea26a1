/*
 * Lets the user edit an existing topic's description, three on/off switches and its labels, then
 * submit them. onCreate reads subjectId from the intent, and getModifyTag fetches the topic.
 * resultModifyTag parses the reply into labels, hands it to the TagLibDialog and calls initDatas,
 * which sets the switches and builds the comma-joined myVa and sysVa label strings. Switch clicks
 * and the dialog's onValueclicks callback change the same fields, and the done button posts them
 * all in one JSON body. Tag chips are redrawn only through message 11 on mHandler, from the shared
 * hotWordLable list.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.bean.HotSearchWord;
import com.obtevan.thumbcity.topic.dialog.TagLibDialog;
import com.obtevan.thumbcity.topic.dialog.TagLibDialog.onValueClickListener;
import com.obtevan.thumbcity.topic.jsonbean.TopicDetails;
import com.obtevan.thumbcity.topic.view.HistoryTagsView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifiedUnpublicActivity extends BaseActivity implements  OnClickListener, onValueClickListener{
	private TextView tvTitle;
	private TextView tvRightTitle;
	private ImageButton btnBack;
	private EditText  changeEditor;
	private LinearLayout inputLinear;
	private TextView changeNum;
	private ImageView public_tops;
	private ImageView switchs;
	private ImageView only_switch;
	private HistoryTagsView hotTagContainer;
	private TextView tag_lib_tv;
	private Context mContext;
	/**
	 * Set false the first time the tag library is opened, so the dialog's full tag list is
	 * requested once per activity.
	 */
	private boolean isnetwork=true;
	/**
	 * True means the next click on the only_switch view sets isCertified to "N".
	 */
	private boolean isnocheck=true;
	/**
	 * True means the next click on the public switch sets subjectStyle to "Y". initDatas sets it
	 * to the opposite of the loaded state.
	 */
	private boolean ischeck=true;
	/**
	 * True means the next click on switchs sets isPermit to "N".
	 */
	private boolean isswicth=true;
	private Resources mResources;
	private TagLibDialog tags;
	private TextView mnum1;
	private TextView tv_publics;
	/**
	 * These Y/N strings are sent as they are in the update request, and initDatas overwrites the
	 * defaults from the loaded topic.
	 */
	private String isPermit="N";
	private String subjectStyle="Y";
	private String isCertified="N";
	private String[] svalue;
	private String[] myvalue;
	private String photoPoster;
	private Gson  gson=new Gson();
	private static final int MSG_GET_HOTWORDS = 66;
	private ArrayList<HotSearchWord> hotWordLable=new ArrayList<HotSearchWord>();
	private HashMap<String, String> tmap = new HashMap<String, String>();
	/**
	 * Comma-joined label strings, sent as systemLabel and personLabel. The done button requires at
	 * least one to be non-empty. initDatas appends to them, and onValueclicks replaces them
	 * wholesale.
	 */
	private String sysVa="";
	private String myVa="";
	/**
	 * Stays null until the detail reply is handled. initDatas reads it directly, so initDatas runs
	 * only from resultModifyTag.
	 */
	private TopicDetails labels;
	private String subJectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modified_unpulic_view);
		// Used as the key of both the detail request and the update body.
		subJectId=getIntent().getStringExtra("subjectId");
		initViews();
		// Views must be bound before this fetch, because its reply handler writes into them.
		getModifyTag();
	}
	private void initViews(){
		View view=findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack=(ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle=(TextView) view.findViewById(R.id.tv_title_titlebar);
		tvRightTitle=(TextView) view.findViewById(R.id.tv_done_titlebar);
		changeEditor=(EditText) findViewById(R.id.agreefeed);
		inputLinear=(LinearLayout) findViewById(R.id.inputmeth);
		changeNum=(TextView) findViewById(R.id.changeNum);
		public_tops=(ImageView) findViewById(R.id.publices);
		switchs=(ImageView) findViewById(R.id.switchs);
		hotTagContainer=(HistoryTagsView) findViewById(R.id.tag_hot);
		tag_lib_tv=(TextView) findViewById(R.id.tag_lib_tv);
		mnum1=(TextView) findViewById(R.id.mnum1);
		tv_publics=(TextView) findViewById(R.id.tv_publics);
		only_switch=(ImageView) findViewById(R.id.only_unswitch);
		public_tops.setOnClickListener(this);
		switchs.setOnClickListener(this);
		tag_lib_tv.setOnClickListener(this);
		only_switch.setOnClickListener(this);
		tags=new TagLibDialog(mContext);
		tags.setOnValueClick(this);
		mResources=getResources();
		
		// Tapping the input area toggles the soft keyboard, so a second tap hides it again.
		inputLinear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("完成");
		tvRightTitle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The checks run in order: an empty or whitespace-only description is reported
				// before missing labels, and only then is the login state checked. When the user
				// is not logged in, the click sends nothing and shows nothing.
				if(TextUtils.isEmpty(changeEditor.getText().toString().trim())){
					showToast(mContext,"请输入话题简介");
				}else{
					if(myVa.equals("")&&sysVa.equals("")){
						showToast(mContext,"请选择标签");
					}else{
						// The untrimmed text is sent, so leading and trailing spaces are kept even
						// though the emptiness check trims.
						String changeValue=changeEditor.getText().toString();
						try {
							JSONObject json =new JSONObject();
							if (ApplicationSys.userInforManager.isLogined()) {
								json.put("userId",ApplicationSys.userInforManager.getUserId());
								json.put("key", ApplicationSys.userInforManager.getKey());
								// Name and poster go out as empty strings, because this screen
								// does not edit them.
								json.put("subjectName", "");
								json.put("photoPoster","");
								json.put("detail",changeValue);
								json.put("subjectStyle", subjectStyle);
								json.put("isPermit",isPermit);
								json.put("personLabel",myVa);
								json.put("systemLabel",sysVa);
								json.put("subjectId",subJectId);
								json.put("isCertified",isCertified);
								Log.i("test", "==================updateSubject");
								// resultHandler dismisses the loading dialog whatever the outcome.
								showDialog(mContext, mResources.getString(R.string.event_details_loading));
								new HttpPostAsyncTask("https://api.topics.example/mobile/subject/updateSubject.do", json.toString(),
										resultHandler).execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		tvTitle.setText("设置");
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The shared chip list is cleared before leaving, as onKeyDown also does.
				hotWordLable.clear();
				finish();
			}
		});
		changeEditor.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				changeNum.setText("");
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of 500 characters are left, counting every character. For
				// example, 120 characters gives 剩余380字.
				int num=s.length();
				changeNum.setText("剩余"+(500-num)+"字");
			}
			
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tag_lib_tv:
				// The dialog is shown on every click, but getAllTag runs only on the first open,
				// guarded by isnetwork.
				tags.show();
				if(isnetwork==true){
					tags.getAllTag();
					isnetwork=false;
				}
			break;
			case R.id.publices:
				// Each switch case flips its flag and its Y/N string together and swaps the
				// drawable. The public switch also rewrites its two explanatory texts.
				if(ischeck==true){
					subjectStyle="Y";
					public_tops.setBackgroundResource(R.drawable.switch_on);
					mnum1.setText("任何人都可以查看话题详情。");
					tv_publics.setText("公开");
					ischeck=false;
				}else{
					subjectStyle="N";
					public_tops.setBackgroundResource(R.drawable.switch_off);
					mnum1.setText("只有加入话题的人才能查看话题详情。");
					tv_publics.setText("非公开");
					ischeck=true;
				}
			break;
			case R.id.only_unswitch:
				if(isnocheck==true){
					only_switch.setBackgroundResource(R.drawable.switch_off);
					isCertified="N";
					isnocheck=false;
				}else{
					only_switch.setBackgroundResource(R.drawable.switch_on);
					isCertified="Y";
					isnocheck=true;
				}
			break;
			case R.id.switchs:
				if(isswicth==true){
					switchs.setBackgroundResource(R.drawable.switch_off);
					isPermit="N";
					isswicth=false;
				}else{
					switchs.setBackgroundResource(R.drawable.switch_on);
					isPermit="Y";
					isswicth=true;
				}
			break;
			default:
			break;
		}
	}
	private void getModifyTag(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("subjectId",subJectId);
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key",ApplicationSys.userInforManager.getKey());
		String url = HttpApi.wrapGetParameter("https://api.topics.example/mobile/subject/getSubjectDetail.do", params,"UTF-8");
		Log.e("test", "getSubjectDetail");
		// The reply arrives in resultModifyTag.
		new HttpGetAsyncTask(resultModifyTag).execute(url);
	}
	private void initDatas(){
		// Each switch and its flag are set so the next click flips to the other state. For
		// subjectStyle, any value other than "Y" counts as not public. For isPermit and
		// isCertified, any value other than "N" counts as on.
		changeEditor.setText(labels.subjectDetail.detail);
		if(labels.subjectDetail.subjectStyle.equals("Y")){
			subjectStyle="Y";
			public_tops.setBackgroundResource(R.drawable.switch_on);
			mnum1.setText("任何人都可以查看话题详情。");
			tv_publics.setText("公开");
			ischeck=false;
		}else{
			subjectStyle="N";
			public_tops.setBackgroundResource(R.drawable.switch_off);
			mnum1.setText("只有加入话题的人才能查看话题详情。");
			tv_publics.setText("非公开");
			ischeck=true;
		}
		if(labels.subjectDetail.isPermit.equals("N")){
			switchs.setBackgroundResource(R.drawable.switch_off);
			isPermit="N";
			isswicth=false;
		}else{
			switchs.setBackgroundResource(R.drawable.switch_on);
			isPermit="Y";
			isswicth=true;
		}
		if(labels.subjectDetail.isCertified.equals("N")){
			only_switch.setBackgroundResource(R.drawable.switch_off);
			isCertified="N";
			isnocheck=false;
		}else{
			only_switch.setBackgroundResource(R.drawable.switch_on);
			isCertified="Y";
			isnocheck=true;
		}
		Log.e("test", labels.labels.size()+"");
		// A label goes to myVa as its labelValue when labelType is "P", and to sysVa as its
		// labelCode otherwise, always with a trailing comma. For example, a P label "food" and a
		// system label coded "c1" give myVa "food," and sysVa "c1,". Every label's labelValue
		// becomes a chip.
		if(labels.labels.size()>0){
			for(int i=0;i<labels.labels.size();i++){
				if(labels.labels.get(i).labelType.equals("P")){
					myVa+=labels.labels.get(i).labelValue+",";
				}else{
					sysVa+=labels.labels.get(i).labelCode+",";
				}
				HotSearchWord hot=new HotSearchWord();
				hot.paramValue=labels.labels.get(i).labelValue;
				hotWordLable.add(hot);
				Log.e("test", hot.paramValue+"");
			}
			hotTagContainer.setVisibility(View.VISIBLE);
			// Drawing goes through mHandler, so it happens after this method returns. A topic with
			// no labels gets no chips drawn.
			mHandler.sendEmptyMessage(11);
		}
	}
	/**
	 * Handles only message 11, which hands hotWordLable to the tag view and redraws it. The view
	 * shows whatever the list holds at that moment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				hotTagContainer.SetDatas(hotWordLable);
				hotTagContainer.drawTags();
				break;
			}
		};
	};
	private HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler(){
		@Override
		public void handleResult(String result) {
			dissmissDialog();
			// A null reply or unparseable JSON leaves status at -1 and ends in the failure toast.
			// Status 1 closes the screen, and 8 opens the login screen while keeping this one
			// open.
			int status = -1;
			if (result != null) {
				Log.i("test", "=================="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.optInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (status == 1) {
				showToast(mContext,"话题修改完成");
				finish();
			}else if (status == 8){
				startActivity(new Intent(ModifiedUnpublicActivity.this, LoginActivity.class));
			}else {
				showToast(mContext,"提交失败");
			}
			
		}
	};
	private HttpGetAsyncTask.ResultHandler resultModifyTag = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// A null reply, a parse error, or a reply without subjectDetail leaves the form at its
			// defaults.
			if (result != null) {
				Log.e("test", result);
				try {
					labels=gson.fromJson(result, TopicDetails.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				if (labels == null || labels.subjectDetail == null) {
					return;
				}
				// The dialog receives the loaded topic before the form is filled.
				tags.setDataTag(labels);
				initDatas();
			}
		}
	};
	@Override
	public void onValueclicks(String valueId, String sValue, String mValue) {
		// The dialog's values replace the loaded labels entirely: valueId becomes systemLabel and
		// mValue becomes personLabel. sValue is used only for chip texts.
		sysVa=valueId;
		myVa=mValue;
		// The old chips are dropped first. If both strings are empty, no chips are added and an
		// empty list is drawn.
		if(hotWordLable.size()>0){
			hotTagContainer.setVisibility(View.GONE);
			hotWordLable.clear();
		}
		if(!sValue.equals("")){
			hotTagContainer.setVisibility(View.VISIBLE);
			// split drops trailing empty strings, so "a,b," gives two chips, but an empty item
			// between two commas still becomes a chip with empty text.
			svalue=sValue.split(",");
			for(int i=0;i<svalue.length;i++){
				HotSearchWord hot=new HotSearchWord();
				hot.paramValue=svalue[i];
				Log.e("test", hot.paramValue);
				hotWordLable.add(hot);
			}
		}
		if(!mValue.equals("")){
			hotTagContainer.setVisibility(View.VISIBLE);
			myvalue=mValue.split(",");
			for(int i=0;i<myvalue.length;i++){
				HotSearchWord hot=new HotSearchWord();
				hot.paramValue=myvalue[i];
				Log.e("test", hot.paramValue);
				hotWordLable.add(hot);
			}
		}
		mHandler.sendEmptyMessage(11);
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  	// Every key that reaches the activity clears the chip list before default handling.
	  	// Leaving with back therefore empties it, as the title bar's back button does.
	  	hotWordLable.clear();
	    return super.onKeyDown(keyCode, event);  
	}  
}
