/*
 * Shows the logged-in user's profile (full name, phone number, nickname, signature, sex and
 * avatar), lets the user edit it and sends the edited profile to a remote service. onCreate builds
 * the views, reads the caller's "tag" extra and sends a GET for the current profile. On success,
 * refreshView fills the fields and attaches the done, avatar, sex and nickname listeners, so those
 * controls do nothing until a load succeeds. The done button checks the input, then posts a JSON
 * body built from the fields and the current avatar bitmap. Avatar changes come back from
 * PhotoHelper's activities through onActivityResult, and the save handler either finishes or, in
 * the registration flow, opens the tag screen and waits for its answer.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseInfoActivity extends BaseActivity
{
	private static final String TAG = "UserBaseInfoActivity";
	/**
	 * Request code for the tag screen started after a successful save in the registration flow;
	 * onActivityResult matches it to decide whether to close this screen too.
	 */
	private static final int RESULT_DATA = 11;
	/**
	 * Compared with getStringLength's weighted count, both by the live nickname indicator and by
	 * the done-button check.
	 */
	private static final int NIKENAME_LIMITE = 16;// 8个汉字 = 16个字母
	
	private Context mContext;
	/**
	 * Value of the "tag" extra; it chooses the back button, the done label, whether the nickname
	 * is cleared, which avatar is loaded and what happens after a save. initView calls equals on
	 * it, so the starting intent must carry this extra.
	 */
	private String activityTag;

	/**
	 * View
	 */
    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnDone;
    private TextView  tvComplete;
	private ImageView imgLogo;
	private EditText etFullName;//姓名
    private EditText per_name; //签名
	private EditText etNickName;//昵称
	private TextView tvPhoneNo;
	private ImageView imgNickName;
    private ImageView manImageView;
    private ImageView womanImageView;
	private Resources mResources;
	
	private IAccountInfoManager userInforManager;
	
	/**
	 * Photo
	 */
	private String[] logoItemsArray;
	private int logo_selected_index;
	/**
	 * Latest avatar bitmap, set by the image-loader callback or by a crop result;
	 * makeUserInfo2String encodes it into the upload, so an unchanged avatar is sent again on
	 * every save.
	 */
	private Bitmap logBitmaps;
	private PhotoHelper mPhotoHelper;
	
	/**
	 * Data
	 */
	private String strUserName;
    private String strLogoUrlIndex;
    private String strPhoneNo;
    /**
     * An empty string means no sex is chosen; the sex listener sets "M" or "F", and the done check
     * rejects an empty value.
     */
    private String strSex = "";
	private String strNickName = "";
    private String strQianName;
	
	/**
	 * Http
	 */
    private CommonDialogNoButton noticeDialog;
	
	/**
	 * ImageLoader
	 */
	private DisplayImageOptions options;
	
	/**
	 * Http response call back for get user
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo = new HttpGetAsyncTask.ResultHandler()
    {
        @Override
        public void handleResult(String result)
        {
        	// Starts from a generic error text and status -1. Only status 1 copies the userInfo
        	// fields and refreshes the view; otherwise the server's message, or the generic text
        	// when the body is null or unparsable, is shown in a confirm dialog.
        	String msg = mContext.getResources().getString(R.string.detailactivity_menudialog_err);
        	int resultStatus = -1;
        	
        	if (result != null)
        	{
        		Logger.d(TAG, result);
                try
                {
                	JSONObject jsonObject = new JSONObject(result);
                	// Falls back to -1, so a reply with no status counts as a failure.
                	resultStatus = jsonObject.optInt("status", -1);
                	if (resultStatus != 1)
                	{
                		msg = jsonObject.optString("message");
                	}
                	else
                	{
                    	JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
                        strSex = userInfoObject.optString("sex");
                        strPhoneNo = userInfoObject.optString("mobile");
                        strUserName = userInfoObject.optString("userName");
                        strLogoUrlIndex = userInfoObject.optString("logoUrl");
                    	strNickName = userInfoObject.optString("nickName");
                        strQianName = userInfoObject.optString("signature");
                	}
				} catch (JSONException e)
                {
					e.printStackTrace();
				}
        	}
        	if (resultStatus == 1)
        	{
        		refreshView();
        	}
        	else
        	{
        		CommonDialogConfirm fail = new CommonDialogConfirm(mContext, null, msg, null);
                fail.show();
        	}
        }
    };
	
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener()
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// The bitmap is kept so that saving without choosing a new picture still uploads the
			// avatar that was displayed.
			logBitmaps = loadedImage;
			CircleImageDrawable drawable = new CircleImageDrawable(logBitmaps);
			imgLogo.setImageDrawable(drawable);
		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener(){
		 @Override
		 public void onClick(View view)
		 {
			 switch (view.getId())
			 {
			 // Opens the choice dialog built from the userinfo_logoitems array; logoDialogListener
			 // handles the item picked.
			 case R.id.userinfo_baseinfo_logo:
				 CommonDialogItems selectDialog = new CommonDialogItems(mContext, logoItemsArray,
						 logo_selected_index, logoDialogListener);
				 selectDialog.show();
				 break;
			 default:
				 break;
			 }
		 }
	};

    private View.OnClickListener selectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch sets strSex and swaps both backgrounds, so exactly one of the two images
            // shows as selected.
            switch (view.getId()){
                case R.id.man_selected: {
                    strSex = "M";
                    manImageView.setBackgroundResource(R.drawable.man_selected_ok);
                    womanImageView.setBackgroundResource(R.drawable.woman_selecte_no);
                    break;
                }
                case R.id.woman_selected: {
                    strSex = "F";
                    manImageView.setBackgroundResource(R.drawable.man_selected_no);
                    womanImageView.setBackgroundResource(R.drawable.woman_selected_ok);
                    break;
                }
            }
        }
    };

	private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex)
		{
			
		}

		@Override
		public void OnItemSelect(View v, int itemIndex) {
			 // Item 0 opens the album and item 1 the camera; any other index does nothing. The
			 // picture returns through onActivityResult.
			 if(itemIndex == 0)
			 {
		         mPhotoHelper.pickPhotoFromAlbum();
			 }
			 else if(itemIndex == 1)
			 {
		         mPhotoHelper.takePhotoFromCamera();
			 }
		}
	};
	private TextWatcher textCountWather = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            //长度为0 不能有“@”符和“_”两个字符
            boolean flag = false;
            // Same rules as the done check, except the literal "null". Example: "ab_" shows the
            // error image; "张三" weighs 4 and shows ok; nine Chinese characters weigh 18 > 16 and
            // show error.
            if (s.length() == 0 || s.toString().contains("@")
                    || s.toString().contains("_")
                    || getStringLength(s.toString()) > NIKENAME_LIMITE)
            {
                flag = true;
            }
            imgNickName.setImageResource(flag?R.drawable.error:R.drawable.ok);
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            // Dismissed before finish so that no dialog is left showing over an activity that is
            // closing.
            if (noticeDialog != null && noticeDialog.isShowing())
            {
            	noticeDialog.dismiss();
            }
			finish();
		}
	}; 
	private View.OnClickListener doneClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {

			// The checks run in this order, and only the first one that fails shows a confirm
			// dialog. Nothing is sent unless all of them pass: nickname not empty, not "null", no
			// "@", no "_", a sex chosen, weighted length at most 16, and full name and signature
			// not "null".
			if(etNickName.getText().length()==0){
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mResources.getString(R.string.userinfo_baseinfo_nickname_null_notice), null);
				dialog.show();
			}
            else if(etNickName.getText().toString().equals("null")) {
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, "昵称不能填写null", null);
                dialog.show();
            }
            else if(etNickName.getText().toString().contains("@"))
			{
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mResources.getString(R.string.userinfo_baseinfo_nickname_prompt), null);
                dialog.show();
			}
            else if(etNickName.getText().toString().contains("_"))
            {
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mResources.getString(R.string.userinfo_baseinfo_nickname_prompt), null);
                dialog.show();
            }
            else if(strSex == null || strSex.length() == 0)
			{
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mResources.getString(R.string.userinfo_baseinfo_sex_null_notice), null);
				dialog.show();
			}
            else if(getStringLength(etNickName.getText().toString()) > NIKENAME_LIMITE)
            {
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, "昵称最多为8个汉字或16个字母", null);
                dialog.show();
            }
            else if(etFullName.getText().toString().equals("null")) {
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, "姓名不能填写null", null);
                dialog.show();
            }
            else if(per_name.getText().toString().equals("null")) {
                CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, "个性签名不能填写null", null);
                dialog.show();
            }
            else
			{
                // Stays on screen until the save handler or the back button dismisses it.
                noticeDialog = new CommonDialogNoButton(mContext, mResources.getString(R.string.common_dialog_nobutton_msg_upload_doing)
                        , false, -1);
                noticeDialog.show();

				HttpPostAsyncTask mAsyncTask = new HttpPostAsyncTask("http://app.service.example/mobile/ios/user/changeMyInfo.do", 
						makeUserInfo2String(),
						resultHandlerSave);
				mAsyncTask.execute(new String[]{});
			}
		}
	};
	private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler()
	{
		@Override
		public void handleResult(String result)
		{
			// Starts from the save-failure text and status -1. optInt without a default gives 0
			// for a missing status, so only an explicit 1 counts as success.
			String message = mResources.getString(R.string.userinfo_baseinfo_save_fail);
			int resultStatus = -1;
			if (result != null)
			{
				Logger.d(TAG, "SAVE RESULT:"+result);
                try
                {
                	JSONObject jsonObject = new JSONObject(result);
                	resultStatus = jsonObject.optInt("status");
                	if (resultStatus != 1)
                	{
                		message = jsonObject.optString("message");
                	}
				} catch (JSONException e)
                {
					e.printStackTrace();
				}
			}
			
			if (resultStatus == 1)
			{
				if (noticeDialog != null && noticeDialog.isShowing())
	            {
					noticeDialog.dismiss();
	            }
				// Registration path: opens the tag screen with this class's TAG as its "tag" extra
				// and keeps this activity open until that screen answers under RESULT_DATA.
				if (activityTag.equals("RegisterActivity"))
                {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.obtevan.thumbcity",
							"com.obtevan.thumbcity.userinfo.activity.UserTagActivity");
					Bundle bundle = new Bundle();
					bundle.putString("tag", TAG);
					intent.putExtras(bundle);
					intent.setComponent(comp);
					startActivityForResult(intent,RESULT_DATA);
                }
				else
				{
					finish();
				}
			}
			else
			{
				if (noticeDialog != null && noticeDialog.isShowing())
	            {
					noticeDialog.dismiss();
	            }
				// On failure the progress dialog is replaced with an error dialog, and the user
				// stays on the form to try again.
				noticeDialog = new CommonDialogNoButton(mContext, 
						mResources.getString(R.string.common_dialog_nobutton_msg_upload_fail),
						true, R.drawable.dialog_error);
				noticeDialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_baseinfo);
		ApplicationSys.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * findView runs first so the views exist. initData must run before initView, because initView
	 * reads activityTag, getUserInfo uses userInforManager, and the listeners rely on mContext and
	 * mResources set there.
	 */
	private void init() {
		findView();
		initData();
		initView();
	}

	private void initData() {
		mContext = this;
		mResources = this.getResources();
		mPhotoHelper = new PhotoHelper(this);
		userInforManager = ApplicationSys.userInforManager;
		logoItemsArray = mResources.getStringArray(R.array.userinfo_logoitems);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            activityTag = bundle.getString("tag");
        }
		// The transparent logo is shown for an empty URI or a failed load, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	private void findView() {
		View titlebarView = findViewById(R.id.userinfo_baseinfo_titlebar);
		
		btnBack = (ImageButton)titlebarView.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)titlebarView.findViewById(R.id.tv_title_titlebar);
		btnDone = (ImageButton)titlebarView.findViewById(R.id.btn_go_titlebar);
		tvComplete = (TextView)titlebarView.findViewById(R.id.tv_done_titlebar);
		
		per_name = (EditText) findViewById(R.id.userinfo_baseinfo_qname_et);
		etNickName = (EditText) findViewById(R.id.userinfo_baseinfo_nickname_et);
		etFullName = (EditText) findViewById(R.id.userinfo_baseinfo_nickname_fullname_et);
		tvPhoneNo = (TextView) findViewById(R.id.userinfo_baseinfo_nickname_fullname_phoneno);
		imgLogo = (ImageView) findViewById(R.id.userinfo_baseinfo_logo);
		imgNickName = (ImageView) findViewById(R.id.userinfo_baseinfo_check_nickname);
        manImageView = (ImageView) findViewById(R.id.man_selected);
        womanImageView = (ImageView) findViewById(R.id.woman_selected);
	}

	private void initView() {

		tvTitle.setText(R.string.userinfo_baseinfo_info);
		tvComplete.setVisibility(View.VISIBLE);
		btnDone.setVisibility(View.INVISIBLE);

        // Only these two tags are handled. With any other tag, the back button keeps its layout
        // state, the done label keeps its layout text, and no back listener is set.
        if (activityTag.equals("MainUserInfoActivity"))
        {
            //个人信息页面
        	btnBack.setVisibility(View.VISIBLE);
    		btnBack.setOnClickListener(backClickListener);
    		tvComplete.setText(R.string.userinfo_baseinfo_complete);
        }
        else if (activityTag.equals("RegisterActivity"))
        {
            //注册页面
        	btnBack.setVisibility(View.GONE);
        	tvComplete.setText(R.string.userinfo_baseinfo_next_step);
        }
		getUserInfo();
	}
	/**
	 * Sends the request only when logged in, with userId and key as UTF-8 query parameters.
	 * Otherwise it only logs, so the fields stay empty and refreshView never runs.
	 */
	private void getUserInfo()
	{
		if(userInforManager.isLogined())
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userInforManager.getUserId());
			params.put("key", userInforManager.getKey());
			String url = HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/user/iosmyInfo.do", params,"UTF-8");
			HttpGetAsyncTask mAsyncTask = new HttpGetAsyncTask(resultHandlerUserInfo);
	        mAsyncTask.execute(new String [] {url});
		}
		else
		{
			Logger.d(TAG, "not login");
		}
	}
	private void refreshView()
	{
        String strUserName = this.strUserName;
        etFullName.setText(strUserName);
        tvPhoneNo.setText(strPhoneNo);

		// In the registration flow the nickname starts empty, so the done check forces the user to
		// type one.
		if (activityTag.equals("RegisterActivity"))
        {
			//注册流程 昵称置空
			etNickName.setText("");
		}
		else
		{
			etNickName.setText(strNickName);
		}
        per_name.setText(strQianName);

		// An empty value selects neither image, "M" selects the man image, and any other value,
		// "F" included, selects the woman image.
		if (strSex == null || strSex.length() == 0){
            manImageView.setBackgroundResource(R.drawable.man_selected_no);
            womanImageView.setBackgroundResource(R.drawable.woman_selecte_no);
        }
        else if (strSex.equals("M")){
            manImageView.setBackgroundResource(R.drawable.man_selected_ok);
            womanImageView.setBackgroundResource(R.drawable.woman_selecte_no);
        }
        else
        {
            manImageView.setBackgroundResource(R.drawable.man_selected_no);
            womanImageView.setBackgroundResource(R.drawable.woman_selected_ok);
        }

		// Built from the logoUrl value returned by the server.
		String logourl = "http://app.service.example/mobile/ios/user/photoDown.do?phid="+strLogoUrlIndex;

        // In the registration flow a bundled drawable is loaded instead. Both branches pass
        // imageLoadingListener, so logBitmaps receives whichever image loads and that image is
        // uploaded on save.
        if (activityTag.equals("RegisterActivity"))
        {
            //注册流程时, logo没有图片, 显示默认图片
            logourl = "drawable://2130837808";
            ImageLoader.getInstance().displayImage(logourl, imgLogo, options, imageLoadingListener);
        }
		else
        {
            ImageLoader.getInstance().displayImage(logourl, imgLogo, options, imageLoadingListener);
        }
        // Listeners are attached only after the profile has loaded, so the form cannot be
        // submitted, and the sex and avatar cannot be changed, before the data arrives.
        tvComplete.setOnClickListener(doneClickListener);
		imgLogo.setOnClickListener(mClickListener);
        manImageView.setOnClickListener(selectedClickListener);
        womanImageView.setOnClickListener(selectedClickListener);
		etNickName.addTextChangedListener(textCountWather);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// A cancelled result is ignored for every request code.
		if(resultCode != RESULT_CANCELED)
		{
			switch(requestCode)
			{
			// Code 100 reads the picture from image.jpg in the external storage directory and
			// passes it to PhotoHelper's crop step.
			case 100:
				File temp = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
				mPhotoHelper.startPhotoZoom(Uri.fromFile(temp));
				break;
			// Code 99 crops the URI returned in the intent. A null intent raises the
			// NullPointerException that is caught here, and the result is dropped.
			case 99:
				try
				{
					mPhotoHelper.startPhotoZoom(intent.getData());
				} catch (NullPointerException e)
				{
					e.printStackTrace();
				}
				break;
			// Code 101 carries the cropped bitmap in its extras.
			case 101:
				//取得裁剪后的图片
				if(null != intent)
				{
					setLogoView(intent);
				}
				break;
				// If the tag screen answers with result "finish", this screen closes as well. The
				// case then falls through to default, which only breaks.
				case RESULT_DATA:
                    if(null != intent)
                    {
                        Bundle bundle = intent.getExtras();
						 if (null != bundle)
						 {
							String str = bundle.getString("result");
							if(str.equals("finish"))
							{
								finish();
							}
						 }
                    }

			default:
				break;
			}
		}
	}

	/**
	 * Replaces logBitmaps with the cropped bitmap from the "data" extra, so the next save uploads
	 * it, and shows it as a circle.
	 */
	private void setLogoView(Intent intent)
	{
		//取出bundle数据
		Bundle bundle = intent.getExtras();
		
		if(null != bundle)
		{
			logBitmaps = (Bitmap) bundle.getParcelable("data");
			CircleImageDrawable drawable = new CircleImageDrawable(logBitmaps);
			imgLogo.setImageDrawable(drawable);
		}
		
	}
	
	//昵称规则限制， ~1-16个字符，一个汉字为两个字符
	private int getStringLength(String inputStr) 
    {
		// Each character that takes 3 bytes in UTF-8, which includes the common Chinese
		// characters, counts 2; every other character counts 1. Example: "ab中" gives 1 + 1 + 2 =
		// 4.
		int curLen = 0;
		int orignLen = inputStr.length();
		for(int i = 0;i < orignLen ; ++i)
		{
			String str = inputStr.substring(i, i+1);
			try 
			{
				if(str.getBytes("utf-8").length == 3)
				{
					curLen += 2;
				}
				else
				{
					curLen += 1;
				}
				
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
        return curLen;
    }
	
	private String makeUserInfo2String()
    {
        // Sends userId, key and mobile from the account manager and nickname, full name and sex
        // from the form. The signature is trimmed, while the nickname and full name are sent as
        // typed.
        JSONObject jsonObject = new JSONObject();
        String strResult = "";
        try
        {

            long time = System.currentTimeMillis();
            jsonObject.put("userId", userInforManager.getUserId());
            jsonObject.put("key", userInforManager.getKey());
            jsonObject.put("nickName", etNickName.getText().toString());
            jsonObject.put("userName", etFullName.getText().toString());
            jsonObject.put("sex", strSex);
            jsonObject.put("mobile", userInforManager.getMobile());
            // The avatar goes as PhotoHelper's string encoding of logBitmaps, named after the
            // current millisecond count plus ".png".
            jsonObject.put("picture", mPhotoHelper.getStrFromBitmap(logBitmaps));
            jsonObject.put("pictureName", time+".png");
            jsonObject.put("signature",per_name.getText().toString().trim());
            // isSign is always "Y".
            jsonObject.put("isSign", "Y");
            // If a put throws JSONException, strResult stays empty and an empty body is posted.
            strResult = jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // the request body carries the session key, so only its size is logged
        Logger.d(TAG, "user info length:" + strResult.length());
        return strResult;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is consumed, so the hardware back key does nothing here. The screen can
        // be left only through the title-bar back button, which is hidden in the registration
        // flow, or through a successful save.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //重写将其拦截.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

 }
