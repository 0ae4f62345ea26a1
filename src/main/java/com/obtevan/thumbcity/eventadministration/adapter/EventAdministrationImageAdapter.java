/*
 * Fills a Gallery with bitmaps from a static list, one inflated item per position, and keeps the
 * hosting screen's page indicator in step with the item shown. The list and the last position are
 * static, so each constructor call replaces the list that every instance reads. getView reuses a
 * passed-in view, looks up its image view, shows the bitmap at the wrapped index and reports that
 * index to the activity. A private handler refreshes the adapter when it receives message code 0.
 */
package com.obtevan.thumbcity.eventadministration.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.eventadministration.activity.EventAdministrationActivity;

import java.io.File;
import java.util.List;

public class EventAdministrationImageAdapter  extends BaseAdapter{
	private String JUDGMENT;
	Uri uri;
	File file;
	Bitmap bitmap;
	public static int pos;
	public static List<Bitmap> imageUrls;
	Intent intent;
	int imageViewHeight = 0;
	int imageViewgetWidth = 0;
	RelativeLayout iv_delete_adpter;
	LinearLayout pointLinear;
	/** 上下文*/
	private Context context;
	private EventAdministrationImageAdapter self; 
	public EventAdministrationImageAdapter(List<Bitmap> imageUrls,Context context) {
		// Assigned to the static field, so getCount, getItem and getView in every instance use
		// this newest list.
		EventAdministrationImageAdapter.imageUrls = imageUrls;
		this.context = context;
		this.self = this;
	}
	@Override
	public int getCount() {
		return imageUrls.size();
	}
	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	ImageView imageView;
	/**
	 * returns the relevant item in the listView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position是当前位置
		// -2是view的尺寸，是系统定义的常量
		
		if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.guidegalleryitem, null);
				Gallery.LayoutParams params = new Gallery.LayoutParams(
						Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				convertView.setTag(imageUrls);
		}
		imageView = (ImageView) convertView.findViewById(R.id.imageview_ruidegallery);
		final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.imaview_gallery_rel);
		 iv_delete_adpter = (RelativeLayout) convertView.findViewById(R.id.iv_delete_adpter);
			// Wraps the position onto the list, e.g. position 7 with 3 bitmaps gives index 2.
			pos = position % imageUrls.size();

			bitmap = imageUrls.get(pos);

			imageView.setImageBitmap(bitmap);
			((EventAdministrationActivity)context).changePointView(position % imageUrls.size());
		// Replaces the wrapped index with the raw position, so pos ends as the unwrapped value.
		pos = position;
		return convertView;

	}
	/**
	 * Message code 0 asks the adapter to redraw, and other codes do nothing; any exception raised
	 * while handling is caught and dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {
			case 0:
				self.notifyDataSetChanged();
				break;
			default:
				break;
			}

				super.handleMessage(msg);

			} catch (Exception e) {
		}


	}
	};
}
