/*
 * Binds a list of Rows to list entries that show a poster, title, address, participant and
 * favourite counts, start date and time, label and price. getView reuses inflated rows through a
 * ViewHolder stored in each row's tag, cuts startDate apart by fixed character positions, and asks
 * ImageLoader for a poster sized to the screen. Each row's poster area carries its position as a
 * tag, and onClick reads that tag to open EventDetailActivity for the row. setData swaps the
 * backing list and triggers a redraw.
 */
package com.obtevan.thumbcity.myevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyReleaseEventAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private LayoutInflater layoutinflater;
	private Context context;
	private DisplayImageOptions options,Filletoptions;
	private List<Rows> list;
	/**
	 * Shared by all getView calls; it holds only the holder of the row being bound at that moment.
	 */
	private ViewHolder viewHolder;

	public MyReleaseEventAdapter(Context context, List<Rows> list) {
		super();
		this.list = list;
		this.context = context;
		// Shows the same placeholder drawable when the poster URI is empty or loading fails, and
		// caches on disk but not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview)
		.cacheInMemory(false).cacheOnDisc(true).build();
		
		Filletoptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
		.build();
		
		
	}
	/**
	 * Replaces the list reference rather than copying it, and notifyDataSetChanged makes the list
	 * view call getCount and getView again. The list must not be null, since getCount calls size
	 * on it.
	 */
	public void setData(List<Rows> list){
		this.list = list;
		this.notifyDataSetChanged();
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
		// Ids equal positions, so an id does not follow an item after setData reorders the list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but for a recycled row it is replaced by the one
		// already stored in that row's tag.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.myreleevent_adapteritem, null);
			viewHolder.collection_number = (TextView) convertView.findViewById(R.id.othertextnum);
			viewHolder.event_imageview = (ImageView) convertView.findViewById(R.id.otherimageviewlist);
			viewHolder.event_title = (TextView) convertView.findViewById(R.id.othertexttitle);
			viewHolder.map_imageview = (ImageView) convertView.findViewById(R.id.othertmap);
			viewHolder.address_textview = (TextView) convertView.findViewById(R.id.otheraddress);
			viewHolder.label_textview = (TextView) convertView.findViewById(R.id.othertinstruc);
			viewHolder.start_date = (TextView) convertView.findViewById(R.id.otherdata);
			viewHolder.start_time = (TextView) convertView.findViewById(R.id.othertime);
			viewHolder.money_textview = (TextView) convertView.findViewById(R.id.othermoney);
			viewHolder.imageview_event_rel = (RelativeLayout) convertView.findViewById(R.id.imageview_event_rel);
			viewHolder.shouCangTv = (TextView) convertView.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv = (TextView) convertView.findViewById(R.id.can_yu_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag is rewritten on every bind, so a click on a recycled row opens the item
		// the row shows now.
		viewHolder.imageview_event_rel.setTag(position);
		viewHolder.imageview_event_rel.setOnClickListener(this);
		Rows act = list.get(position);
		viewHolder.canYuTv.setText(act.activityPart+"参与");
		viewHolder.shouCangTv.setText(act.storeNum+"收藏");
		viewHolder.collection_number.setText(act.storeNum+"人已收藏");
		viewHolder.event_title.setText(act.activityTitle);
		viewHolder.address_textview.setText(act.address);
		// 设置活动时间
		String starttime = act.startDate.trim();
		// startDate must hold at least 16 characters laid out as yyyy-MM-dd HH:mm. Shorter values
		// throw StringIndexOutOfBoundsException, and a null systemLable throws
		// NullPointerException. With a system label, label_textview shows customLable cut to two
		// characters, start_date shows the date part and start_time shows the time.
		if (!act.systemLable.equals("")) {// 系统标签
			viewHolder.start_time.setVisibility(View.VISIBLE);
			viewHolder.label_textview.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2)});
			viewHolder.label_textview.setText(act.customLable);
			viewHolder.start_date.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
			viewHolder.start_date.setText(starttime.substring(0, 10) + ",");
			// Characters 11 and 12 are the hour in a yyyy-MM-dd HH:mm value; parseInt throws
			// NumberFormatException if they are not digits.
			String strtiemdata = starttime.substring(11, 13);
			if (Integer.parseInt(strtiemdata) > 12) {
				viewHolder.start_time.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7)});
				// substring(10, 16) keeps the separator before the hour, so with the added space
				// the text is two spaces followed by HH:mm, exactly seven characters, which fits
				// the filter.
				viewHolder.start_time.setText(" " + starttime.substring(10, 16));
			} else {
				viewHolder.start_time.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7)});
				viewHolder.start_time.setText(" " + starttime.substring(10, 16));
			}
		}
		// Without a system label, start_time is hidden, the date moves into label_textview and
		// start_date takes the time. Both branches set start_time's visibility so that a recycled
		// row does not keep the other branch's state.
		if (act.systemLable.equals("")) {// 没有系统标签
			viewHolder.label_textview.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
			viewHolder.start_time.setVisibility(View.GONE);
			viewHolder.label_textview.setText(starttime.substring(0, 10) + ",");
			String strtiemdata = starttime.substring(11, 13);
			if (Integer.parseInt(strtiemdata) > 12) {
				viewHolder.start_date.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
				viewHolder.start_date.setText(" " + starttime.substring(10, 16));
			} else {

				viewHolder.start_date.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
				viewHolder.start_date.setText(" " + starttime.substring(10, 16));
			}
		}
		String strprice = act.rangPrice;
		// A null, empty or "0" price shows the free label; any other string is shown as given
		// after a yuan sign.
		if (strprice!=null&&!strprice.equals("0")&&!strprice.equals("")) {
			viewHolder.money_textview.setText("￥" + act.rangPrice);
		} else {
			viewHolder.money_textview.setText("免费");
		}

		String PictureUrl = act.posterUrl;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The screen width in pixels and a 250dp height converted to pixels are sent as request
		// parameters for the poster.
		int width = wm.getDefaultDisplay().getWidth();
		int height = dp2px(context, 250);
		// The poster URL is appended unchanged as the url query parameter.
		String picture = "http://app.server.example/mobile/ios/bbgo/"
				+ "photodown.do?url=" + PictureUrl;
		String imageurl = picture + "&width=" + width + "&height=" + height;
		// Loads the image asynchronously into the holder's image view with options, so a failed
		// load shows the placeholder.
		ImageLoader.getInstance().displayImage(imageurl,viewHolder.event_imageview, options);
		return convertView;
	}

	/**
	 * Converts density-independent pixels to pixels and rounds to the nearest value by adding 0.5
	 * before truncating. At density 2.0, 250dp gives 500.5, stored as 500; at density 1.5 it gives
	 * 375.
	 */
	private static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {// 展示

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

	};

	/**
	 * Holds the views looked up once when a row is inflated; it is saved as that row's tag so
	 * recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView collection_number; // 收藏
		ImageView event_imageview; // 活动图片
		TextView event_title; // 活动标题
		ImageView map_imageview;// 位置图片
		TextView label_textview; // 标签
		TextView address_textview; // 活动地址
		TextView start_date; // 活动时间2015-2-3
		TextView start_time; // 活动时间 13:00
		TextView money_textview; // 活动费用
		RelativeLayout imageview_event_rel; // 点击活动图片
		TextView shouCangTv;
		TextView canYuTv;

	}

	/**
	 * Only the poster area is registered with this listener, and its tag is the Integer position
	 * set in getView.
	 */
	@Override
	public void onClick(View v) {
		int position = 0;
		position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.imageview_event_rel: // 进入活动详情页面
			// Reads the item at click time, so it reflects the current list after any setData.
			Rows rows = list.get(position);
			Intent intent =new Intent();
			Bundle bundle=new Bundle();
			// The detail screen receives the tapped row's activity id and content id; the userId
			// key carries the literal string "userId".
			bundle.putString("actid", rows.activityId);
			bundle.putString("conid", rows.contentId);
			bundle.putString("userId","userId");
			intent.putExtras(bundle);
			intent.setClass(context, EventDetailActivity.class);
			context. startActivity(intent);
			break;
		default:
			break;
		}
	}
}
