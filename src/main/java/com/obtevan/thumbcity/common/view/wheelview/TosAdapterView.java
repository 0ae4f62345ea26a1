/*
 * Tracks the selected item and tells an OnItemSelectedListener when it changes. Subclasses set
 * mSelectedPosition and call checkSelectionChanged after laying out children; that posts
 * mSelectionNotifier, which runs fireOnSelected on a later message. fireOnSelected compares the
 * selected position with the last notified one. It reports onNothingSelected for INVALID_POSITION,
 * or onItemSelected with the on-screen child from getViewAt. When that child is not attached yet,
 * mNotifiedPosition is left unchanged, so the next layout retries.
 */
package com.obtevan.thumbcity.common.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 滚轮的基类（相当于 AdapterView）：记录选中项，选中项变化后（布局完成时）通知 OnItemSelectedListener。
 * 通知里的 view 是选中项的子 View，其 tag 是它在当前子 View 中的下标。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	static final int INVALID_POSITION = -1;

	/** 选中项（数据下标） */
	int mSelectedPosition = INVALID_POSITION;
	/** 最近一次通知过的选中项 */
	int mNotifiedPosition = INVALID_POSITION;
	private OnItemSelectedListener mOnItemSelectedListener;

	/**
	 * A single Runnable instance is kept so that removeCallbacks can find and drop a notification
	 * that is still pending.
	 */
	private final Runnable mSelectionNotifier = new Runnable() {
		@Override
		public void run() {
			fireOnSelected();
		}
	};

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	abstract T getAdapter();

	/** 显示 position 的子 View，不在屏幕上时为 null */
	abstract View getViewAt(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 子 View 布局完成后调用：选中项变了就（在下一个消息里）通知 */
	void checkSelectionChanged() {
		if (mSelectedPosition != mNotifiedPosition) {
			// Removing before posting keeps at most one pending notification, however many layouts
			// happen before it runs.
			removeCallbacks(mSelectionNotifier);
			post(mSelectionNotifier);
		}
	}

	private void fireOnSelected() {
		// Checked again because the selection may have returned to the notified value between post
		// and run.
		if (mSelectedPosition == mNotifiedPosition) {
			return;
		}
		if (mSelectedPosition == INVALID_POSITION) {
			mNotifiedPosition = INVALID_POSITION;
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onNothingSelected(this);
			}
			return;
		}
		View view = getViewAt(mSelectedPosition);
		if (view == null) {
			// 还没有布局，等下次布局
			return;
		}
		// Recorded before the callback, so a layout triggered from inside the listener does not
		// report the same position again.
		mNotifiedPosition = mSelectedPosition;
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition,
					getAdapter().getItemId(mSelectedPosition));
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
