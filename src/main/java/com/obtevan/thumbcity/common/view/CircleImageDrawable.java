/*
 * Draws a bitmap as a filled circle. A BitmapShader paints the circle, and onBoundsChange sets the
 * shader matrix so the bitmap's short side matches the short side of the bounds, centred. A null
 * bitmap gives a drawable that draws nothing and reports -1 as its intrinsic size.
 */
package com.obtevan.thumbcity.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形图片（头像）：按短边居中裁成圆形
 */
public class CircleImageDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mSize;

	public CircleImageDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mSize = bitmap == null ? -1 : Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (bitmap != null) {
			mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (mBitmap == null) {
			return;
		}
		// 位图短边缩放到边界短边，居中
		float d = Math.min(bounds.width(), bounds.height());
		// Example: a 200x100 bitmap in 50x50 bounds has mSize 100 and s 0.5, so it becomes 100x50
		// shifted 25 to the left; the circle of radius 25 shows its middle.
		float s = d / mSize;
		Matrix m = new Matrix();
		m.setScale(s, s);
		m.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * s / 2,
				bounds.exactCenterY() - mBitmap.getHeight() * s / 2);
		mPaint.getShader().setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		Rect b = getBounds();
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
