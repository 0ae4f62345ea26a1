/*
 * Shows the device's photo albums in a grid, with a camera button, for picking a picture. Tapping
 * an album opens TopicPictureActivity with that album's image list and closes this screen. The
 * camera button creates a file on external storage, asks a camera app to save into it, and on
 * return adds the file path to Bimp.drr and updates the public static photographSize and
 * photograph before finishing. imageUri is kept in the saved instance state so the result can
 * still be handled if the activity is recreated while the camera is open.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AlbumHelper;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.topic.adapter.ImageBucketAdapter;
import com.obtevan.thumbcity.topic.bean.ImageBucket;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 初始图片选择界面，可以选择拍照，也可以选择相册
 */

public class FistPictureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Decoded from R.drawable.xiangce in initData; public static, so it outlives this instance.
	 */
	public static Bitmap bimap;
	ImageButton camera_all;	// 拍照按钮
	AlbumHelper helper;		// 封装了关于相册这一块所需要的一些变量
	GridView gridView;		// 关于相册二级目录的gridview
	ImageBucketAdapter adapter;// 实现二级目录数据来源

	List<ImageBucket> dataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	/**
	 * Set just before the camera launches and read in onActivityResult; saved and restored through
	 * the instance state bundle.
	 */
	private Uri imageUri;
	private String imageUrl;
	private TextView cancelTv;
	public static String path;
	/**
	 * Incremented once per returned capture; photograph is set to false at the same moment.
	 */
	public static int photographSize = 0;
	public static boolean photograph = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_bucket);
		// helper must be initialised before initData asks it for buckets, and initData must fill
		// dataList before initView builds the adapter from it.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();		// 初始化相册数据
		initView();		// 初始化相册界面
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiangce);
	}

	private void initView() {
		cancelTv = (TextView)findViewById(R.id.cancel_tv);
		camera_all = (ImageButton)findViewById(R.id.camera_article);
		camera_all.setOnClickListener(this);
		cancelTv.setOnClickListener(new CancelTvListener());
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(FistPictureActivity.this, dataList);			// 需要处理相册的东西（自己的）
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FistPictureActivity.this,
						TopicPictureActivity.class);				// 二级目录，显示相册里面所有的照片
				// The tapped bucket's image list goes as a Serializable extra under
				// EXTRA_IMAGE_LIST, and this screen finishes, so going back skips it.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivity(intent);
				FistPictureActivity.this.finish();
			}
		});
	}

	// 拍照获取图片
	private void getImageFromCamera() {

		// A millisecond timestamp followed by dudubin.jpg names the file, giving each capture its
		// own file in the storage root.
		imageUrl = System.currentTimeMillis() + "";

		String state = Environment.getExternalStorageState();
		// A capture starts only when external storage is mounted; otherwise an error dialog is
		// shown instead.
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outputImage = new File(Environment.getExternalStorageDirectory(), imageUrl.trim() + "dudubin.jpg");

			/** 创建这个文件 */
			if (outputImage.exists() == false) {
				try {
					// An IOException from createNewFile is ignored, and the capture still starts
					// with this URI.
					outputImage.createNewFile();
				} catch (IOException e) {}
			}
			imageUri = Uri.fromFile(outputImage);
			// EXTRA_OUTPUT tells the camera app to write the image into this file, so
			// onActivityResult takes the path from imageUri, not from data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			/** sd卡错误 */
			new CommonDialogConfirm(this, null, getResources().getString(R.string.userinfo_baseinfo_storage_error), null).show();
		}
	}

	// 拍照返回

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture returns before any path is added or counter changes.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {

		case REQUEST_CODE_CAPTURE_CAMERA:// 拍照

			path = imageUri.toString().substring(7);
			Bimp.drr.add(path);
			photographSize++;
			photograph = false;
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only camera_all registers this listener, so any click here starts a capture.
		getImageFromCamera();

	}
	
	public class CancelTvListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancel_tv:
				FistPictureActivity.this.finish();
				break;
			}
		}
	};
}
