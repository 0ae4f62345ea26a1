/*
 * Lets the user rotate a bitmap received in the launching intent and then save a crop of it.
 * onCreate reads the bitmap, sizes the square crop box to 350 pixels or the screen width if that
 * is smaller, and hands both to the crop view. cropImage then wires the save and rotate buttons.
 * Saving runs on a worker thread, writes the cropped bitmap through FileCache and returns its path
 * as the activity result.
 */
package com.obtevan.thumbcity.release.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.CropImageView;
import com.obtevan.thumbcity.common.util.FileCache;

public class CropImageUIActy extends BaseActivity {

	// 裁剪控件
	private CropImageView mCropImage;

	// 旋转的角度
	private int degrees = 90;

	private Drawable drawable;

	// 设置1:1
	private int drawWidth = 350;
	private int drawHeight = 350;

	private Bitmap bitmap = null;

	// 原始图片
	private Bitmap srcBitmap = null;
	
	private FileCache fileCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_cropimage);

		// 获取传递过来的数据
		Intent intent = getIntent();
		if (intent != null) {
			bitmap = intent.getParcelableExtra("bitmap");
			// Kept so each rotation starts from the received image instead of building on the last
			// rotated copy.
			srcBitmap = bitmap;
		}
		fileCache=new FileCache(CropImageUIActy.this);
		// 获得屏幕的宽度
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Shrinks the box on narrow screens, e.g. a 320-pixel-wide display gives a 320 by 320 box.
		if (width < drawWidth) {
			drawWidth = width;
			drawHeight = width;
		}

		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		mCropImage.setDrawable(new BitmapDrawable(getResources(), bitmap),drawWidth, drawWidth);
		cropImage();
	}

	private void cropImage() {
		// 点击确定裁剪图片
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 保存裁剪后的图片并返回其路径
						String pathStr=fileCache.addBitmapToSdCard(mCropImage.getCropImage());
						Intent mIntent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("cropImagePath", pathStr);
						mIntent.putExtras(bundle);
						// Code 27 signals a saved path, and a null path from FileCache gives
						// RESULT_CANCELED; the path extra is attached either way.
						setResult(pathStr == null ? RESULT_CANCELED : 27, mIntent);
						finish();
					}
				}).start();
			}
		});

		// 旋转图片
		findViewById(R.id.xuanzhuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bitmap = srcBitmap;
				// 创建 Matrix 对象 
				Matrix matrix = new Matrix();
				matrix.setRotate(degrees);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				mCropImage.setDrawable(new BitmapDrawable(getResources(), bitmap), drawWidth, drawWidth);
				degrees = degrees + 90;
			}
		});
	}


}
