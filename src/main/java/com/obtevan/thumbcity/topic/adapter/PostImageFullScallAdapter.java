/*
 * Shows a post's PhotoDetail images one under another at full width, with each height following
 * the image's aspect ratio. Its getView can also be called directly to fill a plain LinearLayout.
 * Once an image loads, one narrower than 250px is resized to its natural pixel size and loaded
 * again with its width, height and a cut flag added to the URL. Tapping an image opens
 * ImagePagerActivity with all photo ids of the list, starting at the tapped one.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.topic.jsonbean.PhotoDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 帖子图片的adapter。
 * 按照图片的宽高比例将图片铺开
 */
public class PostImageFullScallAdapter extends BaseAdapter {
	private ArrayList<PhotoDetail> list;

	private Context mContext;

	private DisplayImageOptions options;
	private int widBit;
	private int wid;
	/**
	 * Shared fields that every getView call overwrites, so they hold only the latest view and its
	 * params.
	 */
	private AbsListView.LayoutParams lp;
	private ImageView imageview;

	public PostImageFullScallAdapter(Context context, ArrayList<PhotoDetail> list) {
		this.mContext = context;
		this.list = list;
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
		return list.size();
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
		if (view == null) {
			imageview = new ImageView(mContext);
			// Full width with wrap-content height plus adjustViewBounds lets the height follow the
			// image's aspect ratio.
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setLayoutParams(lp);
		} else {
			imageview = (ImageView) view;
		}
		String logourl = "http://app.forum-server.example/mobile/ios/photos/photoDown.do?phid=" + list.get(position).photoId ;
		Logger.d("PostImageFullScallAdapter", "url:"+logourl);
		ImageLoader.getInstance().displayImage(logourl, imageview, options, imageLoadingListener);

		// A new listener on each bind captures position; a tap collects every photo id in list
		// order and opens the pager at that index.
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] strs = new String[list.size()];
				int j = list.size();
				for (int i = 0; i < j; i++) {
					strs[i] = list.get(i).photoId;
				}
				imageBrower(position, strs);
			}
		});
		return imageview;
	}

	/**
	 * 获取屏幕宽度（减去两侧边距）
	 */
	private int getImageViewHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels - 3 * 2;
		int screenHeight = dm.heightPixels;
		return screenWidth;
	}

	/**
	 * 打开图片浏览页面，从指定位置开始显示
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}


	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// widBit holds the bitmap's width and wid holds its height.
			widBit = loadedImage.getWidth();
			wid = loadedImage.getHeight();
			// For a 200x150 bitmap, 200 < 250, so the view is sized to 200x150px and reloaded with
			// &width=200&height=150&cut=Y appended. Images 250px or wider skip this step.
			if (widBit < 250){
				String imageUrl = new StringBuilder(String.valueOf(imageUri)).append("&width=")
						.append(widBit).append("&height=").append(wid).append("&cut=Y").toString();
				ViewGroup.LayoutParams params = ((ImageView) view).getLayoutParams();
				params.height = wid;
				params.width = widBit;
				((ImageView)view).setLayoutParams(params);
				// No listener is passed, so this reload does not run onLoadingComplete again.
				ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view, options);
			} else {
				// Wide images are displayed again from the same URI, also without the listener.
				ImageLoader.getInstance().displayImage(imageUri, (ImageView) view, options);
			}
		}
	};
}
