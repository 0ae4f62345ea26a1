/*
 * Writes bitmaps as full-quality JPEG files into a fixed folder on external storage and returns
 * their paths.
 */
package com.obtevan.thumbcity.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存到 SD 卡上的缓存目录
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "obtevan_cache");
	}

	/**
	 * 保存为 JPEG
	 * @return 文件的绝对路径
	 */
	public String addBitmapToSdCard(Bitmap bitmap) {
		// Made on every save, so a folder deleted between calls is recreated; if it cannot be
		// made, opening the stream fails and the IOException branch returns null.
		cacheDir.mkdirs();
		File file = new File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.d("FileCache", e.toString());
			// The partial file is removed, so a failed save leaves nothing behind and the caller
			// gets null.
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}
}
