/*
 * Shows one drawable under a fixed crop frame, lets the user drag it with one finger and pinch it
 * with two, and renders the part under the frame to a bitmap. place lays out the frame and the
 * starting image position once. Drawing, touch handling and getCropImage each call place first, so
 * the layout exists whichever of them runs first. setDrawable and size changes clear the placed
 * flag to force a new layout. imgLeft, imgTop and scale are shared by all three paths, and
 * keepFrameCovered clamps them after every move so the image covers the frame.
 */
package com.obtevan.thumbcity.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：图片可拖动、双指缩放，中间是固定大小的裁剪框，getCropImage() 返回框内的部分
 */
public class CropImageView extends View {

	private Drawable mDrawable;
	private int cropWidth, cropHeight;
	/** 裁剪框（视图坐标） */
	private final Rect frame = new Rect();
	/** 图片位置（视图坐标） */
	private float imgLeft, imgTop, scale, minScale;
	/**
	 * True once place has computed the frame and start position for the current drawable and view
	 * size.
	 */
	private boolean placed;

	/**
	 * lastX and lastY hold the previous single-finger position for drag deltas; lastDist holds the
	 * previous two-finger distance for pinch ratios.
	 */
	private float lastX, lastY, lastDist;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	public void setDrawable(Drawable d, int cropWidth, int cropHeight) {
		this.mDrawable = d;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		placed = false;
		invalidate();
	}

	/** 框内的图片 */
	public Bitmap getCropImage() {
		// Precondition: a drawable must have been set, since drawImage uses it directly. The
		// canvas is shifted by the frame's top-left corner so the frame region lands at the output
		// bitmap's origin.
		place();
		Bitmap out = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-frame.left, -frame.top);
		drawImage(canvas);
		return out;
	}

	/** 裁剪框居中；图片缩放到刚好盖住裁剪框并居中 */
	private void place() {
		if (placed || mDrawable == null) {
			return;
		}
		// Before the view is measured its width and height are zero, so the crop size is used as
		// the view size and the frame then fills it.
		int w = getWidth() > 0 ? getWidth() : cropWidth;
		int h = getHeight() > 0 ? getHeight() : cropHeight;
		int fw = Math.min(cropWidth, w);
		int fh = Math.min(cropHeight, h);
		frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		int dw = Math.max(1, mDrawable.getIntrinsicWidth());
		int dh = Math.max(1, mDrawable.getIntrinsicHeight());
		// Example: view 1080x1920, crop 600x600, image 1200x800 gives a frame from (240,660) to
		// (840,1260) and minScale max(0.5, 0.75) = 0.75, so the image becomes 900x600 with its
		// top-left at (90,660), centred on the frame and covering it.
		minScale = Math.max((float) fw / dw, (float) fh / dh);
		scale = minScale;
		imgLeft = frame.centerX() - dw * scale / 2;
		imgTop = frame.centerY() - dh * scale / 2;
		placed = true;
	}

	private void drawImage(Canvas canvas) {
		int dw = Math.max(1, mDrawable.getIntrinsicWidth());
		int dh = Math.max(1, mDrawable.getIntrinsicHeight());
		mDrawable.setBounds(Math.round(imgLeft), Math.round(imgTop),
				Math.round(imgLeft + dw * scale), Math.round(imgTop + dh * scale));
		mDrawable.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize moves the centred frame, so the next place call recomputes it and resets zoom
		// and position.
		placed = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		place();
		drawImage(canvas);
		int w = getWidth(), h = getHeight();
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null) {
			return false;
		}
		place();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指继续拖动
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float dist = distance(event);
				// A zero distance gives no usable ratio, and skipping it avoids a divide by zero.
				if (lastDist > 0) {
					// Zoom never drops below minScale, and the offsets are rescaled about the
					// finger midpoint so the image point under it stays put; e.g. midpoint 500,
					// imgLeft 100 and a doubled scale give imgLeft 500 - 400*2 = -300.
					float newScale = Math.max(minScale, scale * dist / lastDist);
					float cx = (event.getX(0) + event.getX(1)) / 2;
					float cy = (event.getY(0) + event.getY(1)) / 2;
					imgLeft = cx - (cx - imgLeft) * newScale / scale;
					imgTop = cy - (cy - imgTop) * newScale / scale;
					scale = newScale;
				}
				lastDist = dist;
			} else {
				imgLeft += event.getX() - lastX;
				imgTop += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			keepFrameCovered();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** 图片不得露出裁剪框 */
	private void keepFrameCovered() {
		float iw = Math.max(1, mDrawable.getIntrinsicWidth()) * scale;
		float ih = Math.max(1, mDrawable.getIntrinsicHeight()) * scale;
		// Clamps imgLeft to the range frame.right - iw up to frame.left, and likewise for top;
		// with a frame from 240 to 840 and iw 900 the range is -60 to 240. The range is never
		// empty because scale never falls below minScale.
		imgLeft = Math.min(frame.left, Math.max(frame.right - iw, imgLeft));
		imgTop = Math.min(frame.top, Math.max(frame.bottom - ih, imgTop));
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
