/*
 * Shows a dialog for applying to join a subject. On creation it fetches the current user's logo
 * and nickname on a background thread. The button sends the typed application message on another
 * thread. Both threads parse the JSON reply into fields, then post a code through the shared
 * handler, which updates views or shows a toast and closes the dialog on the thread that created
 * it. init must run before getMyInfo, because the handler uses the views and the logo base URL
 * that init sets.
 */
package com.obtevan.thumbcity.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApplyAddTopicDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Codes carried in Message.arg1 and matched by the handler, so the three values must stay
	 * distinct.
	 */
	private final int RESULT = 1;                       //获取信息
	private final int APPLYADDTOPIC = 2;                //申请加入成功
	private final int REPEATAPPLYADDTOPIC = 3;          //重复申请
	private String subjectId;
	private ImageView imageViewLog;                     //用户头像
	private TextView NickName;                          //用户昵称
	private Button applyAddBut;                         //添加按钮
	private String myInfo;                              //获取信息
	private String logoUrl;                             //图片路径Url
	private String nickName;                            //用户昵称
	private String resultMessage;                       //结果信息
	private EditText applyInfo;                         //申请介绍
	private Context context;
	
	
	 
	/**
	 * subjectId goes into the join request, and context is kept for showing toasts.
	 */
	public ApplyAddTopicDialog(Context context,String subjectId) {
		super(context);
		this.subjectId = subjectId;
		this.context = context;	
	}

	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_addtopic_dialog);
		// The options are built before getMyInfo starts, so they exist when the RESULT message
		// arrives; an empty or failing URI shows the transparent logo.
		Filletoptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)        // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.logo_transparent)             // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)                                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                                          // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.build();                                                   // 创建配置过得DisplayImageOption对象
		init();
		getMyInfo();                  //获取个人基本信息
	}

	private void getMyInfo() {
		new Thread(new Runnable() {
			// These initializers run on the thread that calls getMyInfo, not on the worker thread.
			String userId = ApplicationSys.userInforManager.getUserId();
			String key = ApplicationSys.userInforManager.getKey();
			String url = "https://api.sample.example/mobile/ios/user/iosmyInfo.do?userId="+
					userId+"&key="+key;
			@Override
			public void run() {
				// Blocking network call, which is why it runs off the main thread.
				myInfo = HttpGetUtils.HttpGet(
						url, "");
				try {
					JSONObject userJosn = new JSONObject(myInfo);
					JSONObject myinfo = userJosn.getJSONObject("userInfo");
					logoUrl = myinfo.getString("logoUrl");
					nickName = myinfo.getString("nickName");
					sendMessage(RESULT, "");
				} catch (JSONException e) {
					// If the JSON is malformed or userInfo, logoUrl or nickName is missing, the
					// thread ends without posting, and the nickname and avatar stay as laid out.
					return;
				}

			}
		}).start();
	}
	/**
	 * Puts the tag into arg1 and posts it, so the handler reacts on its own thread rather than on
	 * the caller's.
	 */
	private void sendMessage(int tag, String text) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * Created with the no-argument constructor, it binds to the looper of the thread building the
	 * dialog, so view and toast work happens there and not on the workers.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			
			case RESULT:
				NickName.setText(nickName);
				// Joins the base URL set in init with phid, so a logoUrl of "abc" requests base +
				// "phid=abc".
				ImageLoader.getInstance().displayImage(mylogoUrl + "phid="+logoUrl, imageViewLog,
						Filletoptions, imageLoadingListener);break;
			// Both outcomes of a submission close the dialog after the toast.
			case APPLYADDTOPIC:
				Toast.makeText(context, "申请已提交，请耐心等待", Toast.LENGTH_SHORT).show();
				dismiss();break;
				
			case REPEATAPPLYADDTOPIC:
				Toast.makeText(context, "你已经申请过了，请耐心等待", Toast.LENGTH_SHORT).show();
				dismiss();break;
				
				
			default:
				break;
			}
		};
	};
	private DisplayImageOptions Filletoptions;
	private String mylogoUrl;
	/**
	 * Replaces a successfully loaded bitmap with a circular drawable; on failure the option images
	 * stay.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable CircleDrawable = new CircleImageDrawable(loadedImage);
			imageViewLog.setImageDrawable(CircleDrawable);
		}
	};
	/**
	 * Must run after setContentView, because findViewById searches the layout set there.
	 */
	private void init() {
		mylogoUrl = "http://api.sample.example/mobile/ios/user/photoDown.do?";
		imageViewLog = (ImageView)findViewById(R.id.imageview_log);
		NickName = (TextView)findViewById(R.id.nickname_textview);
		applyInfo = (EditText)findViewById(R.id.apply_info);
		applyAddBut = (Button)findViewById(R.id.apply_add_but);
		applyAddBut.setOnClickListener(this);
		
	}
		
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_add_but:
			applyAddTopic();
			break;

		default:
			break;
		}
	}
	private void applyAddTopic() {
		new Thread(new Runnable() {
			String userId = ApplicationSys.userInforManager.getUserId();
			String key = ApplicationSys.userInforManager.getKey();
			// Read on the UI thread while the Runnable is constructed, so the EditText is not
			// touched from the worker.
			String applyMessage = applyInfo.getText().toString();
			// Only the message is URL-encoded; userId, key and subjectId are appended as they are.
			String applyUrl = "http://api.sample.example/mobile/subject/applyJoinSubject.do?userId=" + userId + "&key="
					+ key + "&subjectId=" + subjectId + "&message=" + encodeParam(applyMessage);

			@SuppressWarnings("deprecation")
			public void run() {
				resultMessage = HttpGetUtils.HttpGet(applyUrl, "");
				try {
					JSONObject statusJosn = new JSONObject(resultMessage);
					String status = statusJosn.getString("status");
					// "1" means the application was submitted and "2" means an earlier one exists.
					// Any other status, or a parse failure, posts nothing, so the dialog stays
					// open and the button can be pressed again.
					if (status.equals("1")) {
						sendMessage(APPLYADDTOPIC, "");

					} else if (status.equals("2")) {
						sendMessage(REPEATAPPLYADDTOPIC, "");
					}

				} catch (JSONException e) {
					return;
				}

			}
		}).start();
	}

	/**
	 * Encodes as UTF-8 form data, so "a b" becomes "a+b"; if UTF-8 is reported unsupported, the
	 * raw value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
