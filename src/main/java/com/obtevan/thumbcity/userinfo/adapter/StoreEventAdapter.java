/*
 * Binds a list of event Rows into list rows that show a circular logo, a poster sized to one third
 * of the screen width, and the nickname, publish time, title and source. The constructor builds
 * image options shared by both image requests and computes the poster size once from the display,
 * so the context must be an Activity. getView inflates a row or reuses one, then initItem fills it
 * and tags the clickable container with its position. onClick reads that tag back, looks the row
 * up in the current list and opens EventDetailActivity with its activity and content ids.
 */
package com.obtevan.thumbcity.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class StoreEventAdapter extends BaseAdapter implements
		View.OnClickListener {
	
	private final static String TAG = "StoreEventAdapter";
	
	private List<Rows> list;
	private Context context; 
	private LayoutInflater layoutinflater;
	
	private DisplayImageOptions options;
	
	private int imgWidth;
	private int imgHeight;
	private int gapValue;
	
	
	/**
	 * Replaces the loaded bitmap with a CircleImageDrawable so the logo shows as a circle; only
	 * the logo request passes this listener, so posters keep their plain bitmap.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
            ((ImageView) view).setImageDrawable(drawable);
        }
    };
	
	public StoreEventAdapter(Context context, List<Rows> list)
	{
		this.list = list;		
		this.context = context;
		
		// A placeholder shows for an empty URI or a failed load, results are cached in memory and
		// on disc, and the bitmap is stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		layoutinflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
			
		getImageViewHeight();		
	}
	
	/**
	 * Splits the screen width into three columns separated by four gaps. Example: width 1080 and
	 * gap 16 give (1080 - 64) / 3 = 338 wide and 338 * 0.75 = 253.5, truncated to 253 high.
	 */
	private void getImageViewHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		gapValue = context.getResources().getDimensionPixelSize(
				R.dimen.topic_detail_padding);
		imgWidth = (screenWidth - gapValue * 4) / 3;
		imgHeight = (int)(imgWidth * 0.75);
	}
	
	private void initViewHeight(View view, int width, int height)
	{
		// Changes the existing layout params in place rather than setting new ones, so it must run
		// before the row is laid out, as getView does right after inflating.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
	}
			
	public void setData(List<Rows> list)
	{	
		this.list = list;	
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = layoutinflater
					.inflate(R.layout.user_store_events_item, null);
			viewHolder = new ViewHolder();

			viewHolder.container = (LinearLayout) view
					.findViewById(R.id.user_store_events_item_container);
			viewHolder.logo = (ImageView) view
					.findViewById(R.id.user_store_events_item_logo);
			viewHolder.name = (TextView) view
					.findViewById(R.id.user_store_events_item_name);
			viewHolder.time = (TextView) view
					.findViewById(R.id.user_store_events_item_time);	
			viewHolder.map = (ImageView) view
					.findViewById(R.id.user_store_events_item_map);
			// The poster is sized only when a row is first inflated; recycled rows keep the size
			// already set.
			initViewHeight(viewHolder.map, imgWidth, imgHeight);
			viewHolder.describe = (TextView) view
					.findViewById(R.id.user_store_events_item_dsc);
			viewHolder.from = (TextView) view
					.findViewById(R.id.user_store_events_item_source);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Runs for both new and recycled rows, so a reused view always shows the data of its new
		// position.
		initItem(position, viewHolder);

		return view;
	}

	private void initItem(int position, ViewHolder holder) {
		Rows myactivity = list.get(position);

		holder.name.setText(myactivity.nickName);
		holder.time.setText(myactivity.publishTime);
		holder.describe.setText(myactivity.activityTitle);
		holder.from.setText(myactivity.source);		
				
		String logoUrl = "http://app.sample-host.example/mobile/ios/user/photoDown.do?phid=" + list.get(position).logoUrl;
		ImageLoader.getInstance().displayImage(logoUrl,
				holder.logo, options, imageLoadingListener);
		
		String PosterUrl = "http://app.sample-host.example/mobile/ios/bbgo/photodown.do?url=" + list.get(position).posterUrl;
		ImageLoader.getInstance().displayImage(PosterUrl,
				holder.map, options);
		
		// onClick uses this position tag to find the row, so it must be reset every time a view is
		// rebound.
		holder.container.setTag(Integer.valueOf(position));
		holder.container.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The list is read at click time, so after setData the tag indexes the new list.
		int position = (Integer) view.getTag();
		Rows myactivity = list.get(position);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("actid", myactivity.activityId);
		bundle.putString("conid", myactivity.contentId);
		bundle.putString("userId", "userId");
		intent.putExtras(bundle);
		intent.setClass(context,EventDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Holds the views found once per inflated row; it is stored as the row's tag so rebinding
	 * skips repeated findViewById calls.
	 */
	class ViewHolder {
		LinearLayout container;
		ImageView logo;
		ImageView map;
		TextView name;
		TextView time;
		TextView describe;
		TextView from;
	}
}
