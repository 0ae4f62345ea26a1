/*
 * Holds picture-selection state as static fields shared across screens, and turns a string into a
 * black-and-white QR code bitmap.
 */
package com.obtevan.thumbcity.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖时选中的图片，以及二维码生成
 */
public class Bimp {

	/** 当前帖子选中的图片路径 */
	public static List<String> drr = new ArrayList<String>();

	/** 选图的来源："publish"（发帖）或 "post"（回帖） */
	public static String selector_is = "";

	/**
	 * 生成 width x width 的二维码图片
	 */
	public static Bitmap encodeToQRWidth(String content, int width) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// The content is encoded as UTF-8 so non-ASCII text survives in the code.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
		// The bitmap size comes from the returned matrix, not from width, and each matrix cell
		// becomes one pixel: set cells black, unset cells white, stored row by row at index y*w+x.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
