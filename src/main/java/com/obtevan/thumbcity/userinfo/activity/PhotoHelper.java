/*
 * Starts the system album picker, the camera or the crop screen for the given activity, each under
 * its own request code. The result arrives in that activity's onActivityResult, which must tell
 * the three apart by code. The usual sequence is: pick or capture, then pass the image Uri to
 * startPhotoZoom, then turn the cropped bitmap into text with getStrFromBitmap.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 头像选取：相册、拍照、裁剪，结果回到activity的onActivityResult
 */
public class PhotoHelper {

	/** 相册 */
	public static final int REQUEST_ALBUM = 99;
	/** 拍照，照片写到 SD卡/image.jpg */
	public static final int REQUEST_CAMERA = 100;
	/** 裁剪，结果在 "data" 里 */
	public static final int REQUEST_CROP = 101;

	private Activity mActivity;

	public PhotoHelper(Activity activity) {
		this.mActivity = activity;
	}

	public void pickPhotoFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void takePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo always goes to the same file at the root of external storage, so each capture
		// overwrites the last. The result intent does not carry the photo; the caller reads this
		// file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "image.jpg")));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 裁剪图片，1:1
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// These extras request a 1:1 crop scaled to 300x300 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 将bitmap转成Base64字符串，没有图片时为""
	 */
	public String getStrFromBitmap(Bitmap bit) {
		if (bit == null) {
			return "";
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 80. Base64.DEFAULT wraps the output with line breaks, so a
		// large image gives multi-line text.
		bit.compress(Bitmap.CompressFormat.JPEG, 80, bo);
		return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
	}
}
