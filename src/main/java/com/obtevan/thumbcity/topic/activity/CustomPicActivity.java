/*
 * Lets the user choose a photo source: a grid of image buckets from AlbumHelper, where tapping a
 * bucket opens ImageGridActivity with that bucket's image list, or the camera, which writes to a
 * timestamped file on external storage. Capture results go back to other screens through the
 * static fields path, photographSize and photograph, and through the static choicePicture flags on
 * PostDetailActivity and PublishArticle. Cancel and the back key both set choicePicture to "no",
 * broadcast an "AA" intent and finish. The camera output Uri is saved in onSaveInstanceState and
 * restored in onCreate, so it survives recreation while the camera app is in front.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AlbumHelper;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.topic.adapter.ImageBucketAdapter;
import com.obtevan.thumbcity.topic.bean.ImageBucket;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CustomPicActivity extends BaseActivity {

	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	private TextView cancelTv;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private Context mContext;
	private Resources resources;
	/**
	 * Starts true, becomes false after a successful capture, and is reset to true by
	 * changePhotographSize.
	 */
	private static boolean photograph = true; //是那种选取照片的方式
	private ImageButton cameraArticle;
	private final String ACTION_NAME = "发送返回按钮广播";
	private Uri imageUri;//获取图片路径
	private String imageUrl;//图片url
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	/**
	 * Counts successful camera captures; it is reset only by changephotographSize.
	 */
	public static int photographSize = 0;
	/**
	 * File path of the last capture; changePhotographSize clears it after handing it to its
	 * callback.
	 */
	public static String path = "";
	public static Bitmap bimap ;
	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this restore, imageUri would be null in onActivityResult if the activity was
		// recreated during capture.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_bucket);
		helper = AlbumHelper.getHelper();
		// The helper is initialised before initData reads buckets, and initData runs before
		// initView because the adapter is built from dataList.
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		mContext = this;
		resources = mContext.getResources();
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		cancelTv.setOnClickListener(new CancelTvListener());
		gridView = (GridView) findViewById(R.id.gridview);
		cameraArticle = (ImageButton) findViewById(R.id.camera_article);
		cameraArticle.setOnClickListener(new CancelTvListener());
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomPicActivity.this,
						ImageGridActivity.class);
				// The image list must be Serializable at runtime to go into the extra; finishing
				// means that leaving the grid does not return to this screen.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 调用照片
	 */
	public void getImageFromCamera(){
		// The millisecond timestamp gives each capture its own file name, e.g. 12345 gives
		// "12345dudubin.jpg".
		imageUrl = System.currentTimeMillis() + "";
		String sdStatus = Environment.getExternalStorageState();
		/*
		 * 检测sd是否可用
		 */
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File vFile = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "dudubin.jpg"); 
			vFile.exists();
			try {
				vFile.createNewFile();
			} catch (IOException e) {
			}
			// 指定调用相机拍照后照片的储存路径
			imageUri = Uri.fromFile(vFile);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent,
					REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			// When storage is not mounted, an error dialog is shown and the camera is not started.
			new CommonDialogConfirm(this, null, resources
					.getString(R.string.userinfo_baseinfo_storage_error), null)
					.show();
		}
	}
	
	/**
	 * Serves both the cancel text and the camera button, choosing the action by view id.
	 */
	public class CancelTvListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv://取消返回
				PostDetailActivity.choicePicture = "no";
				Intent mIntent = new Intent("AA");
				mIntent.putExtra("ChoicePicture", "no");
				sendBroadcast(mIntent);
				finish();
				break;
			case R.id.camera_article://文章选择拍照
				getImageFromCamera();
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so a cancelled capture changes no shared state.
		if (resultCode != 0) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMERA:
				path = imageUri.toString().substring(7);
				photographSize ++;
				photograph = false;
				PostDetailActivity.choicePicture = "yes";
				PublishArticle.choicePicture = "yes";
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	
	public interface PhotographSize{
		abstract void imageLoad (int photographSize,Boolean photograph,String path);
	}
	/**
	 * Reports the static state rather than its first two parameters, then resets path and
	 * photograph so each capture is reported once.
	 */
	public void changePhotographSize(int photographSize,Boolean photograph,PhotographSize photographsize){
		photographsize.imageLoad(CustomPicActivity.photographSize, CustomPicActivity.photograph, CustomPicActivity.path);
		CustomPicActivity.path = "";
		CustomPicActivity.photograph = true;
	}
	
	public interface BackClickListener{
		void backClickListener(int i);
	}
	/**
	 * Only resets the capture counter to 0.
	 */
	public void changephotographSize(BackClickListener backClickListener){
		CustomPicActivity.photographSize = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Mirrors the cancel button and returns true to consume the key.
		case KeyEvent.KEYCODE_BACK:
			PostDetailActivity.choicePicture = "no";
			Intent mIntent = new Intent("AA");
			mIntent.putExtra("ChoicePicture", "no");
			sendBroadcast(mIntent);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
