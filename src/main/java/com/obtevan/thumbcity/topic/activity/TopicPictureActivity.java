/*
 * Single-pick album grid for a topic poster or a vote-item image. It reads the album's ImageItem
 * list from the intent and shows each photo as a cropped cell 110dp high. A tap replaces the whole
 * of Bimp.drr with that photo's path and finishes, leaving the calling page to pick the path up
 * from Bimp.drr; cancel finishes without touching it.
 */
package com.obtevan.thumbcity.topic.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.topic.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册里的照片（单选），用于话题海报和投票项图片。
 * 点选的图片路径放入Bimp.drr，返回后由调用页面裁剪。
 */
public class TopicPictureActivity extends BaseActivity {

	private List<ImageItem> dataList;
	/**
	 * Cell height in pixels, converted from 110dp for the screen density, e.g. 220px at density
	 * 2.0.
	 */
	private int cellHeight;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_picture_activity);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				FistPictureActivity.EXTRA_IMAGE_LIST);
		cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
				getResources().getDisplayMetrics());

		TextView cancelTv = (TextView) findViewById(R.id.topic_picture_cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bimp.drr is left as it was, so the caller sees whatever it held before.
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.topic_picture_gridview);
		gridView.setAdapter(new PictureAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing first keeps exactly one path in Bimp.drr, the one just tapped, whatever
				// earlier screens left there.
				Bimp.drr.clear();
				Bimp.drr.add(dataList.get(position).imagePath);
				finish();
			}
		});
	}

	private class PictureAdapter extends BaseAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiangce)
				.showImageForEmptyUri(R.drawable.xiangce)
				.showImageOnFail(R.drawable.xiangce)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// Cells are plain ImageViews built in code: width fills the grid column and height
				// is fixed at cellHeight.
				imageView = new ImageView(TopicPictureActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
				// CENTER_CROP fills the fixed-height cell, cropping the long side of photos that
				// are not square.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			ImageItem item = dataList.get(position);
			// Prefers the thumbnail and falls back to the full image; failed loads show the album
			// placeholder.
			String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
			return imageView;
		}
	}
}
