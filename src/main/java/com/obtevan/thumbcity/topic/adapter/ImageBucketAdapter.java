/*
 * Adapter for the album list: each row shows an album's name, its photo count and its first photo
 * as the cover. Rows are inflated once and reused through a Holder tag, and covers load from local
 * files through ImageLoader with the album placeholder shown while loading, for empty paths and on
 * failure.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.bean.ImageBucket;
import com.obtevan.thumbcity.topic.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表（一级目录）：封面、相册名、照片数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;
	private DisplayImageOptions options;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
		// Built once per adapter and shared by every row; memory caching stops covers reloading
		// when the list scrolls back.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiangce)
				.showImageForEmptyUri(R.drawable.xiangce)
				.showImageOnFail(R.drawable.xiangce)
				.cacheInMemory(true).build();
	}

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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(
					R.layout.image_bucket_adapter_item, parent, false);
			holder = new Holder();
			holder.cover = (ImageView) convertView.findViewById(R.id.image_bucket_cover);
			holder.name = (TextView) convertView.findViewById(R.id.image_bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.image_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The bucket's imageList must hold at least one item, because its item 0 is read for the
		// cover.
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		// The number shown comes from bucket.count, not from the size of imageList.
		holder.count.setText(act.getString(R.string.topic_user_bucket_count, bucket.count));
		// 封面为相册第一张照片，优先用缩略图
		ImageItem first = bucket.imageList.get(0);
		String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.cover, options);
		return convertView;
	}

	private class Holder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
