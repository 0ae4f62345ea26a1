/*
 * Shows each local image path from the caller's list as a grid thumbnail, with the selector
 * overlay visible on every cell. The adapter reads the list it was given directly rather than
 * copying it, so every count and bind reflects the caller's current contents.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发帖页已上传图片的缩略图，点击一张即删除（由PublishArticle处理）。
 * 持有调用方的列表引用，删除后调用方notifyDataSetChanged即可。
 */
public class PublishArticleGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mDatas;
	private DisplayImageOptions options;

	public PublishArticleGridViewAdapter(Context context, List<String> mDatas) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		// While a file loads, the cell shows the stub drawable; an empty URI or a failed load
		// shows the placeholder instead. Bitmaps are cached on disk only, not in memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defauslt)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(false).cacheOnDisc(true).build();
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the caller removes an earlier path.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell already holds its ViewHolder in the tag, so inflation and view lookup
		// happen only once per cell.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sendimg_view, parent, false);
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.mSelector = (ImageView) convertView
					.findViewById(R.id.id_selector);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 删除标记
		viewHolder.mSelector.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage("file://" + mDatas.get(position),
				viewHolder.mImg, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		ImageView mSelector;
	}
}
