/*
 * Binds a list of bitmaps to gallery cells, one image per cell, and tells the hosting
 * ReleaseEventActivity which position was just drawn so it can update its point indicator. The
 * bitmap list and the position values live in static fields, so every instance and any outside
 * reader share them, and each new adapter replaces the list. getView requires the context to be a
 * ReleaseEventActivity, since it casts to it on every call.
 */
package com.obtevan.thumbcity.event.adapter;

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
import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;

import java.io.File;
import java.util.List;

public class ReleImageAdapter extends BaseAdapter {
	 public static int pos, positionid;
	 Bitmap bitmap;
	 public static List<Bitmap> imageUrls;
	 public static  Integer[] imgs = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	 Uri uri;
	 Intent intent;
	 LinearLayout pointLinear;
	 File file;
	 private String JUDGMENT;
	 private ReleImageAdapter self;
	 RelativeLayout iv_delete_adpter;

	 private Context context;
	 ImageView imageView;

	 public ReleImageAdapter(List<Bitmap> imgs, Context context) {
		 this.imageUrls = imgs;
		 this.context = context;
		 self = this;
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

	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 // Overwritten on every getView call, so it holds the most recently bound position.
		 positionid = position;
		 if (convertView == null) {
			 // Inflating with a null parent drops the root's XML layout params, so new cells get
			 // explicit Gallery wrap-content params.
			 convertView = LayoutInflater.from(context).inflate(R.layout.guidegalleryitem, null);
			 Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					 Gallery.LayoutParams.WRAP_CONTENT);
			 convertView.setLayoutParams(params);
		 }
		 imageView = (ImageView) convertView.findViewById(R.id.imageview_ruidegallery);
		 iv_delete_adpter = (RelativeLayout) convertView.findViewById(R.id.iv_delete_adpter);

		 if(imageUrls.size()!=0){
			 // The modulo wraps the position into the list range, e.g. size 3 and position 4 give
			 // index 1.
			 pos = position % imageUrls.size();
			 
			 bitmap = imageUrls.get(pos);
			 imageView.setImageBitmap(bitmap);
		 }
		 ((ReleaseEventActivity) context).changePointView(position % imageUrls.size());
		 return convertView;
	 }

	 /**
	  * Handler bound to the creating thread's looper; a message with what 0 refreshes this adapter
	  * through self, other codes are ignored and any exception is dropped.
	  */
	 private Handler mHandler = new Handler() {

		 public void handleMessage(Message msg) {
			 try {
				 switch (msg.what) {
				 case 0:
					 self.notifyDataSetChanged();
					 break;
				 }
				 super.handleMessage(msg);
			 } catch (Exception e) {

			 }
		 }
	 };
}
