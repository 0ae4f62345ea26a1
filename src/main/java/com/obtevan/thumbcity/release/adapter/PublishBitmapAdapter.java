/*
 * Pages through the cover images for a published activity, creating one ImageView per path in the
 * list passed in and loading it through the shared ImageLoader. The list is held by reference, so
 * after the caller changes it, notifyDataSetChanged must be called before the pager sees the
 * change.
 */
package com.obtevan.thumbcity.release.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布活动的封面图片翻页：网络图片（随机图）直接加载，相册/相机的本地路径按 file:// 加载
 */
public class PublishBitmapAdapter extends PagerAdapter {

	private List<String> paths;
	private Context mContext;
	private DisplayImageOptions options;

	public PublishBitmapAdapter(List<String> paths, Context context) {
		this.paths = paths;
		this.mContext = context;
		// An empty URI or a failed load shows the placeholder drawable, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, which instantiateItem returns and destroyItem
		// removes.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String path = paths.get(position);
		String uri = path.startsWith("http://") || path.startsWith("https://") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
