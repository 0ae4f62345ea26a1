/*
 * Image carousel adapter: with more than one image it reports Integer.MAX_VALUE items and maps
 * each position onto the list with position % size. It loads each image into a CENTER_CROP
 * ImageView through ImageLoader, with a placeholder for an empty or failed image.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动详情的图片轮播：多于一张图片时位置无限延伸，按 position % size 取图
 */
public class AutoScrollAdapter extends BaseAdapter {

	private List<String> imageUrls;
	private Context mContext;
	private DisplayImageOptions options;

	public AutoScrollAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	@Override
	public int getCount() {
		// 只有一张图片时不轮播
		return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Position 7 with 3 images returns image 1.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw, unwrapped position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled views are reused, and only new ones are set up with scale type and layout
		// params.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Gallery layout params are used because this adapter's views are placed in a Gallery.
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(
				imageUrls.get(position % imageUrls.size()), imageView, options);
		return imageView;
	}
}
