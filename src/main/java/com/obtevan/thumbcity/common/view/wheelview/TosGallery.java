/*
 * A vertical wheel of adapter items that keeps a pixel offset, mScrollY, and lays out the visible
 * rows around it on every layout pass. Touch drags move mScrollY directly. On release, a fling or
 * a short snap animation runs through mScroller and computeScroll. When motion stops, settle turns
 * the centred row into mSelectedPosition, and onLayout then lets the base class notify listeners.
 * Child views are cached per position in mViews, and resetData clears that cache whenever the
 * adapter or its data changes.
 */
package com.obtevan.thumbcity.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * 竖直滚动的 Gallery：选中项在正中，其余项按 unselectedAlpha 变淡。
 * 拖动、甩动后停在最近的一项上，并把它设为选中项。
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/**
	 * The number of rows used for the height when the parent does not fix it.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;

	private SpinnerAdapter mAdapter;
	private int mItemCount;
	/** 每个位置的子 View（每个位置只向 adapter 要一次，数据变化时清空） */
	private final SparseArray<View> mViews = new SparseArray<View>();
	/**
	 * Any data change or invalidation rebuilds the view cache and clamps the selection.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetData();
		}

		@Override
		public void onInvalidated() {
			resetData();
		}
	};

	private float mUnselectedAlpha = 1f;
	/** 循环滚动 */
	boolean mScrollCycle = false;

	private int mItemHeight;
	/** 滚动量（像素），第 i 项在正中时为 i * mItemHeight */
	private int mScrollY;
	private final Scroller mScroller;
	private boolean mFling;
	private boolean mTouching;
	private float mLastY;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinFling, mMaxFling;

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mSelectedPosition = INVALID_POSITION;
		// Zero forces itemHeight to measure a row of the new adapter again.
		mItemHeight = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		resetData();
	}

	/**
	 * Clamps the selection to the new count; for example, selection 5 with 3 items becomes 2, and
	 * a first load selects 0.
	 */
	private void resetData() {
		mViews.clear();
		removeAllViewsInLayout();
		// 数据变了，选中项要重新通知
		mNotifiedPosition = INVALID_POSITION;
		mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
		if (mItemCount == 0) {
			mSelectedPosition = INVALID_POSITION;
		} else if (mSelectedPosition == INVALID_POSITION) {
			mSelectedPosition = 0;
		} else if (mSelectedPosition >= mItemCount) {
			mSelectedPosition = mItemCount - 1;
		}
		// Stops any running fling or snap, so an old animation does not settle on positions from
		// the old data.
		mScroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public void setSelection(int position) {
		setSelection(position, false);
	}

	/** 直接选中 position（与 Gallery 一样不做动画） */
	public void setSelection(int position, boolean animate) {
		// Out-of-range positions are ignored, including every position while the adapter is empty.
		if (position < 0 || position >= mItemCount) {
			return;
		}
		mScroller.forceFinished(true);
		mSelectedPosition = position;
		requestLayout();
		invalidate();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		requestLayout();
	}

	@Override
	View getViewAt(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == mViews.get(position)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Each position is requested from the adapter once, with no convertView, until resetData
	 * clears the cache.
	 */
	private View obtainView(int position) {
		View child = mViews.get(position);
		if (child == null) {
			child = mAdapter.getView(position, null, this);
			mViews.put(position, child);
		}
		return child;
	}

	/**
	 * The row height is read once from the selected row's view: its explicit layout height, or
	 * else its measured height at the given width. If that height is still zero, 45dp is used, for
	 * example 90px at density 2.
	 */
	private int itemHeight(int width) {
		if (mItemHeight == 0 && mItemCount > 0) {
			View child = obtainView(Math.max(mSelectedPosition, 0));
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp != null && lp.height > 0) {
				mItemHeight = lp.height;
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = child.getMeasuredHeight();
			}
		}
		return mItemHeight > 0 ? mItemHeight : (int) (45 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// For example, with rows of 90px and no padding the wanted height is 450px, capped by
			// an AT_MOST limit.
			int wanted = itemHeight(width - getPaddingLeft() - getPaddingRight()) * VISIBLE_ITEMS
					+ getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Re-derives the offset from the selection only when nothing is moving, so layouts during
		// a drag or animation keep the live offset.
		if (!mTouching && mScroller.isFinished() && mSelectedPosition != INVALID_POSITION) {
			mScrollY = mSelectedPosition * itemHeight(getWidth() - getPaddingLeft() - getPaddingRight());
		}
		layoutChildren();
		// Runs after the children are placed, so getViewAt can find the selected row.
		checkSelectionChanged();
	}

	/** 按 mScrollY 放置可见的子 View；子 View 的 tag 是它在子 View 中的下标 */
	private void layoutChildren() {
		// Every pass detaches all rows and re-adds only those visible.
		removeAllViewsInLayout();
		if (mItemCount == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int ih = itemHeight(width);
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - ih) / 2;
		// The row nearest the centre: mScrollY 130 with 90px rows gives round(1.44) = 1.
		int center = Math.round((float) mScrollY / ih);
		// The number of rows drawn on each side of the centre row; for a 450px view with 90px rows
		// this is 3, so 7 rows are placed.
		int half = getHeight() / ih / 2 + 1;
		for (int p = center - half; p <= center + half; p++) {
			// In cycle mode, p = -1 with 10 items wraps to position 9.
			int position = mScrollCycle ? floorMod(p, mItemCount) : p;
			if (position < 0 || position >= mItemCount) {
				continue;
			}
			View child = obtainView(position);
			// One cached view can have only one parent, so when a short cyclic list repeats a
			// position on screen, only its first occurrence is placed.
			if (child.getParent() != null) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, ih);
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			// Row p sits p rows below the centre slot, shifted up by the scroll offset.
			int top = centerTop + p * ih - mScrollY;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + ih);
			child.setTag(getChildCount() - 1);
			child.setAlpha(p == center ? 1f : mUnselectedAlpha);
		}
		invalidate();
	}

	private static int floorMod(int a, int n) {
		// Keeps the result non-negative: floorMod(-1, 10) is (-1 + 10) % 10 = 9.
		return ((a % n) + n) % n;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// A touch that lands while the wheel is still moving is taken over here, so it can
			// stop the motion.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// Takes over from a child once the finger has moved further than the touch slop.
			return Math.abs(ev.getY() - mLastY) > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mItemCount == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mTouching = true;
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mTouching = true;
			// Moving the finger down lowers mScrollY, which brings earlier items to the centre.
			scrollTo(mScrollY - (int) (ev.getY() - mLastY));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// The velocity is in pixels per second, limited to the system maximum fling speed.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinFling) {
				mFling = true;
				int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
				int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (mItemCount - 1) * itemHeight(0);
				// The velocity is negated because the offset grows in the direction opposite to
				// the finger.
				mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, min, max);
				invalidate();
			} else {
				snap();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void scrollTo(int y) {
		if (!mScrollCycle) {
			// Without cycling, the offset stays between the first and last row; for 10 rows of
			// 90px that is 0 to 810.
			y = Math.max(0, Math.min(y, (mItemCount - 1) * itemHeight(0)));
		}
		mScrollY = y;
		layoutChildren();
	}

	/** 滚到最近的一项 */
	private void snap() {
		// Clearing mFling makes computeScroll settle when this animation ends, instead of snapping
		// again.
		mFling = false;
		int ih = itemHeight(0);
		// Rounds to the nearest row boundary: offset 130 with 90px rows targets 90.
		int target = Math.round((float) mScrollY / ih) * ih;
		if (target != mScrollY) {
			mScroller.startScroll(0, mScrollY, 0, target - mScrollY, SNAP_DURATION);
			invalidate();
		} else {
			settle();
		}
	}

	/** 停下：正中的一项成为选中项 */
	private void settle() {
		// In cycle mode the offset can run past the list, so the centred row is wrapped back into
		// range.
		int position = Math.round((float) mScrollY / itemHeight(0));
		mSelectedPosition = mScrollCycle ? floorMod(position, mItemCount) : position;
		requestLayout();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's offset. A finished fling is followed by a snap, and a
		// finished snap by settle.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrY());
			if (mScroller.isFinished()) {
				if (mFling) {
					snap();
				} else {
					settle();
				}
			} else {
				// Asks for another frame while the animation is still running.
				postInvalidate();
			}
		}
	}

	/** 子项的布局参数 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
