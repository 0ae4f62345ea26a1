/*
 * Shows a reply's images one below another at the list's full width, each loaded from the server
 * by its photo id. Tapping one opens ImagePagerActivity at that image, with the whole id array
 * passed along so the pager can page through every image of the reply.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 回帖详情的图片列表，每张图片按宽度铺开，点击进入图片浏览
 */
public class PostReplyImageViewAdapter extends BaseAdapter {
	/**
	 * Photo ids, not full URLs; the address is built in getView.
	 */
	private List<String> list;   // 图片ID
	private Context mContext;
	private DisplayImageOptions options;

	public PostReplyImageViewAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
		// Only empty or failed loads get the placeholder, with no stub while loading; images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		// 没有图片时服务器可能不返回photosList
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ImageView imageview;
		if (view == null) {
			imageview = new ImageView(mContext);
			// adjustViewBounds with FIT_CENTER and WRAP_CONTENT height lets each row follow the
			// image's own aspect ratio at full width.
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			imageview = (ImageView) view;
		}
		// The photo id is appended as the phid query value.
		String url = "http://app.backend.example/mobile/ios/photos/photoDown.do?phid=" + list.get(position);
		ImageLoader.getInstance().displayImage(url, imageview, options);
		// A new listener on each bind captures this call's position, so a recycled view opens the
		// right image.
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The array is built from the list at tap time, so it holds the list's current
				// ids.
				imageBrower(position, list.toArray(new String[list.size()]));
			}
		});
		return imageview;
	}

	/**
	 * 打开图片浏览页面，从指定位置开始显示
	 */
	private void imageBrower(int position, String[] urls) {
		// The pager reads the ids and start index back through its EXTRA_IMAGE_URLS and
		// EXTRA_IMAGE_INDEX keys.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		mContext.startActivity(intent);
	}
}
