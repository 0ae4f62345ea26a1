/*
 * Fetches share data for the stored activity and photo ids on a background task, turns the
 * response into an image download URL, and shows that image in the fragment. The background task
 * reports its outcome to the mHander Handler as message 2, 3 or 4, and the Handler updates the
 * view and closes any loading dialog. The share button opens ShareDialog only after a successful
 * fetch, passing the loaded bitmap and the URL. fistImag shows any other image URL through the
 * same Handler.
 */
package com.obtevan.thumbcity.share.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.share.dialog.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享二维码
 */
public class TwoCodeFragment extends BaseFragment {
	private ImageButton btnBack;
	private TextView tvTitle,tvRightTitle;
	private ImageView mImg;
	/**
	 * Written on the background thread from the response, then read by the Handler and by the
	 * share button.
	 */
	private String url_value;
	private Context mContext;
	/**
	 * Becomes "1" only after a response with status 1; the share button checks it.
	 */
	private String initUrl = "";
	private String activityId;//模板id
	private String phid;

	/**
	 * Set when the image load completes, which happens after initUrl becomes "1", so a quick tap
	 * on share can still pass null here.
	 */
	private Bitmap mBmp;
	private DisplayImageOptions options;
	private ShareDialog sharedialog ;
	
	private String furl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.two_code_fragment, container, false);
		// This context is used later for the share dialog, the loading dialog and toasts.
		mContext = TwoCodeFragment.this.getActivity();
		init(view);
		
		return view;
	}

	private void init(View view) {
		
		View view_title = view.findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton)view_title.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)view_title.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView)view_title.findViewById(R.id.tv_done_titlebar);
		mImg = (ImageView)view.findViewById(R.id.id_content);
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("分享");
		tvTitle.setText("分享");
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getActivity().finish();
			}
		});
		
		tvRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (initUrl.equals("1")) {
					sharedialog = new ShareDialog(mContext, mBmp,url_value);
					sharedialog.show();
					// Window attributes are changed after show(), so the dialog spans the screen
					// width and takes the height of its content.
					Window win = sharedialog.getWindow();
					win.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams lp = win.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					win.setAttributes(lp);
					sharedialog.setCanceledOnTouchOutside(true);
					
				} else {
					showToast(mContext, "请选择模板进行分享");
				}
			}
		});
		
		initOption();
		//分享前生成二维码
		upLoadPhoto("a");
		
	}

	private void initOption() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defauslt) // 加载图片時的图片
				.showImageForEmptyUri(R.drawable.occupying_imageview) // 没有图片资源时的默认图片
				.showImageOnFail(R.drawable.occupying_imageview) // 加载失败时的图片
				.cacheInMemory(true) // 启用内存缓存
				.cacheOnDisc(true) // 启用外存缓存
				.build();
	}
	
	public void upLoadPhoto(String type) {
		// Only type "b" shows a loading dialog first, and each result message closes it.
		if (type.equals("b")) {//分享操作，需要等待加载二维码
			showshareDialog(mContext, "正在加载...");
		}
		new HttpGetAsyncTaskUpload().execute("");

	}
	
	/**
	 * The background task reads these ids when it builds the request, so they must be set before
	 * upLoadPhoto runs.
	 */
	public void setAPvalue(String sactivityId, String sphid){
		this.activityId = sactivityId;
		this.phid = sphid;
	}

	private class HttpGetAsyncTaskUpload extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String urlString = HttpGetUtils.HttpGet(
					"https://api.qrshare.example/mobile/activity/activityShare.do?userId="
							+ ApplicationSys.userInforManager.getUserId() + "&key="
							+ ApplicationSys.userInforManager.getKey()
							+ "&activityId="+activityId+"&photoId="+phid, "");
			
			Log.e("test", urlString);
			try {
				JSONObject jsons = new JSONObject(urlString);
				int statusCode = jsons.optInt("status");
				// The URL is built before the status check, so a response without "url" throws and
				// ends as message 4.
				url_value = "http://api.qrshare.example/mobile/ios/bbgo/photodown.do?url="+jsons.getString("url");
				// optInt gives 0 when "status" is missing, so such a response counts as a failure
				// (message 3).
				if (statusCode == 1) {
					mHander.sendEmptyMessage(2);

				} else {
					mHander.sendEmptyMessage(3);
					showToast(mContext, "获取数据失败");
				}
			} catch (JSONException e1) {
				mHander.sendEmptyMessage(4);
				e1.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * A no-argument Handler is bound to the Looper of the thread that creates the fragment, so
	 * messages from the task are handled on that thread.
	 */
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Log.e("test", "====" + url_value);
				initUrl = "1";

				ImageLoader.getInstance()
				.displayImage(url_value,
						mImg, options, imageLoadingListener);
				
				dissmissDialog();
				break;

			case 3:
				dissmissDialog();
				break;

			case 4:
				dissmissDialog();
				break;

			// This load has no listener, so mBmp keeps its old value.
			case 19:
				ImageLoader.getInstance()
				.displayImage(furl,
						mImg, options);
				
				dissmissDialog();
				break;
			}
		}

	};
	
	/**
	 * Keeps the decoded bitmap so the share dialog can send the image that is shown.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mBmp = loadedImage; 
		}
	};
	
	
	/**
	 * 显示传入地址的图片
	 * @param url
	 */
	public void fistImag(String url){
		this.furl = url;
		// The URL is handed to the Handler, so the image is shown on the Handler's thread.
		mHander.sendEmptyMessage(19);
	}
	
}
