/*
 * Full-screen pager for browsing a set of images from a given index. onCreate reads the id array
 * and start index from the intent, builds one ImageDetailFragment per id through a
 * FragmentStatePagerAdapter, and keeps a "n / total" indicator in step on every page change. The
 * current page is saved in onSaveInstanceState and, on recreation, restored in place of the
 * intent's index.
 */
package com.obtevan.thumbcity.topic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.fragment.ImageDetailFragment;

/**
 * 图片浏览：左右滑动查看一组图片，从指定位置开始显示。
 * 传入图片ID数组和开始位置，单击图片关闭（由ImageDetailFragment处理）。
 */
public class ImagePagerActivity extends FragmentActivity {
	/** 图片ID数组（String[]）的extra键，与调用方的字面量相同 */
	public static final String EXTRA_IMAGE_URLS = "http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?";
	/** 开始显示的位置 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager mPager;
	private TextView indicator;
	private int pagerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_pager_activity);

		// Starts at the first page when the caller passes no index.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

		mPager = (ViewPager) findViewById(R.id.image_pager);
		final ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.image_pager_indicator);

		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position, mAdapter.getCount());
			}
		});
		// A saved position wins over the intent's index, so recreation keeps the page the user was
		// on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Set here as well as in the listener, because moving to a page that is already current,
		// such as index 0, raises no page change.
		setIndicator(mPager.getCurrentItem(), mAdapter.getCount());
	}

	private void setIndicator(int position, int count) {
		// Position is 0-based but shown 1-based: page index 2 of 5 displays as 3 and 5.
		indicator.setText(getString(R.string.topic_user_pager_indicator, position + 1, count));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * One fragment per id; FragmentStatePagerAdapter keeps only nearby pages alive and saves the
	 * state of the rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList[position]);
		}
	}
}
