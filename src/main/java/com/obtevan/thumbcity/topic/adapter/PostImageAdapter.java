/*
 * Supplies fixed-size 104 by 94 dp thumbnails for a list of photo ids, each loaded from the photo
 * download endpoint with its id appended. setLimetedCount can cap how many items getCount reports.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 帖子图片的adapter。
 * */
public class PostImageAdapter extends BaseAdapter {
	private ArrayList<String> list;
	
	@SuppressWarnings("unused")
	private boolean isLimited = false;
	
	private int limiteCount = 0;

	private Context mContext;
	
	private DisplayImageOptions options;
	
	/**image的宽度*/
	private int imgWidth;
	/**image的高度*/
	private int imgHeight;

	public PostImageAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.occupying_imageview) 
			.showImageOnFail(R.drawable.occupying_imageview)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.NONE)
			.build();
		// Converts dp to pixels for the current screen; at density 3.0, 104dp becomes 312px and
		// 94dp becomes 282px.
		imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104, mContext.getResources().getDisplayMetrics());
		imgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, mContext.getResources().getDisplayMetrics());
	}
	
	/**
	 * Turns the cap on. The list itself is never shortened; only what getCount reports changes.
	 */
	public void setLimetedCount(int count){
		this.isLimited = true;
		this.limiteCount = count;
	}

	@Override
	public int getCount() {
		// With no cap, or a cap at least the list size, every item counts. For 9 photos, a cap of
		// 3 gives 3 and a cap of 12 gives 9.
		return (isLimited==false||limiteCount>=list.size())? list.size():limiteCount;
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
		ImageView imageview = null;
		if (view == null) {
			imageview = new ImageView(mContext);
			// New views get AbsListView layout params, sized for an AbsListView parent, and
			// CENTER_CROP fills the whole cell.
			imageview.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgHeight));
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageview = (ImageView) view;
		}
		String logourl = "http://app.forum-server.example/mobile/ios/photos/photoDown.do?phid=" + list.get(position) ;
		ImageLoader.getInstance().displayImage(logourl, imageview, options,null);
		return imageview;
	}
}
