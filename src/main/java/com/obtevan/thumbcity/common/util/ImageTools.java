/*
 * Shrinks image files for upload. getSmallBitmap decodes at a reduced sample size.
 * compressionBitmap then lowers JPEG quality in steps until the data is under the size limit and
 * writes it into a fixed external folder. The file also holds small bitmap scaling helpers.
 */
package com.obtevan.thumbcity.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩、缩放
 */
public class ImageTools {

	/**
	 * 压缩图片（JPEG，不超过约 80KB），存到相册目录
	 * @return 压缩后文件的路径；失败时返回原路径
	 */
	public static String compressionBitmap(String path) {
		try {
			File f = new File(path);
			Bitmap bm = getSmallBitmap(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Quality goes 100, 70, 40, 10 and stops at 10 even if the data is still above the
			// limit, since the loop needs options above 10; integer division lets up to 80KB plus
			// 1023 bytes pass.
			while (baos.toByteArray().length / 1024 > 80 && options > 10) {
				options -= 30;
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			File out = new File(getAlbumDir(), "small01_" + f.getName());
			FileOutputStream fos = new FileOutputStream(out);
			try {
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			Logger.d("ImageTools", "compressionBitmap " + path + " : " + e);
			return path;
		}
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		if (src == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
	}

	/**
	 * 按 480x800 计算采样率解码
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels; the second decodes
		// with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			// Example: a 3000x4000 image gives heightRatio round(5.0) = 5 and widthRatio
			// round(6.25) = 6; the smaller value, 5, is used, giving about 600x800.
			int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
			int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
			inSampleSize = Math.min(heightRatio, widthRatio);
		}
		return inSampleSize;
	}

	/** 压缩图片的目录 &lt;SD卡&gt;/obtevan_bitmap */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "obtevan_bitmap");
		dir.mkdirs();
		return dir;
	}

	/** 缩放到 w x h */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// The x and y factors are set separately, so the aspect ratio changes unless w and h keep
		// the source proportions.
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
