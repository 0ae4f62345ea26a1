/*
 * Feeds a list view with activity items, each row showing a title and a remote image. Tapping the
 * image opens the event detail screen for that item. setData fills the backing list, and getView
 * binds rows through a recycled holder. One shared click listener finds its item through the
 * position stored in the image's tag.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.topic.jsonbean.ActivityItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 *
 * 活动列表
 *
 **/
public class ActivityAdapter extends BaseAdapter {
	private static final String TAG = "ActivityAdapter";
	private Context mContext;
	private ArrayList<ActivityItem> list = new ArrayList<ActivityItem>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	/**
	 * Reads the row index that initView put into the image tag, then passes that item's activity
	 * and content ids to the detail screen under the keys actid and conid.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			ActivityItem activity = list.get(position);
			
			Intent intent = new Intent();
			Bundle bundle=new Bundle();  
			bundle.putString("actid", activity.activityId);
			bundle.putString("conid", activity.contentId);
			intent.putExtras(bundle);
			intent.setClass(mContext, EventDetailActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	public ActivityAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Empty or failed image URIs fall back to the placeholder drawable. Images are cached in
		// memory and on disk and shown without scaling.
		options = new DisplayImageOptions.Builder()
    	.showImageForEmptyUri(R.drawable.occupying_imageview)
    	.showImageOnFail(R.drawable.occupying_imageview)
    	.cacheInMemory(true)
    	.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.NONE)
    	.build();
	}
	
	/**
	 * A null or empty argument is ignored and the old rows are kept. This method does not notify
	 * the list, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<ActivityItem> data) {
		if (data == null || data.size() == 0)
			return;
		list.clear();
		list.addAll(data);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false keeps the row root's layout params
			// without adding the row to the parent.
			convertView = (View) inflater.inflate(R.layout.activity_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.topic_detail_activity_img);
			holder.title = (TextView) convertView.findViewById(R.id.topic_detail_activity_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initView(holder, list.get(position), position);
		return convertView;
	}
	
	private void initView(ViewHolder holder, ActivityItem item, int position) {
		holder.title.setText(item.activityTitle);
		// The image is requested at 188 by 148, built from the item's post URL.
		String logourl = "http://app.example/mobile/ios/bbgo/photodown.do?url=" + item.postUrl + "&width=188&height=148&cut=Y";
		ImageLoader.getInstance().displayImage(logourl, holder.img, options, null);
		holder.img.setOnClickListener(clickListener);
		// The tag is reset on every bind because recycled rows move between positions, and the
		// click listener depends on it.
		holder.img.setTag(position);
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
	}
}
