/*
 * Binds the user's joined events to list rows, and each row nests a non-scrolling list of that
 * event's enrolments. getView fills the shared viewHolder field first; assignmentData and its
 * helpers then write into it, so that field must be set before they run. Poster and logo images
 * come from server URLs through the Universal Image Loader, using one of two option sets. Tapping
 * a row's poster area uses the position stored in the view tag to open EventDetailActivity for
 * that event.
 */
package com.obtevan.thumbcity.myevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.myevent.bean.MyActivity;
import com.obtevan.thumbcity.myevent.bean.MyEnroll;
import com.obtevan.thumbcity.myevent.bean.MyJoinEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyJoinEventAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "MyJoinEventAdapter";
	private List<MyJoinEvent> list;
	private LayoutInflater layoutinflater;
	/**
	 * Holds the row currently being bound; the helper methods read it instead of taking it as a
	 * parameter.
	 */
	private ViewHolder viewHolder;
	private Context context;
	// 缓存图片
	private DisplayImageOptions options;
	/**
	 * Used only for the round logo: it falls back to the transparent logo and stretches the image
	 * to fill the view exactly.
	 */
	private DisplayImageOptions Filletoptions;

	public MyJoinEventAdapter(Context context, List<MyJoinEvent> list) {
		this.list = list;
		this.context = context;

		// Used for poster images: it shows the placeholder when the URI is empty or the load
		// fails, and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true).build();
		Filletoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 将网络访问的内容赋到list中
	 * 
	 * @param list
	 */
	public void setData(List<MyJoinEvent> list) {
		// Replaces the reference outright; the list must be non-null, because getCount calls
		// size() on it.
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call, but on a recycled view it is replaced by the one
		// stored in the tag.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			layoutinflater = (LayoutInflater) (context)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.myjoinevetlistviewitem,
					null);
			viewHolder.collection_number = (TextView) convertView
					.findViewById(R.id.othertextnum);
			viewHolder.event_imageview = (ImageView) convertView
					.findViewById(R.id.otherimageviewlist);
			viewHolder.event_title = (TextView) convertView
					.findViewById(R.id.othertexttitle);
			viewHolder.address_textview = (TextView) convertView
					.findViewById(R.id.otheraddress);
			viewHolder.label_textview = (TextView) convertView
					.findViewById(R.id.othertinstruc);
			viewHolder.start_date = (TextView) convertView
					.findViewById(R.id.otherdata);
			viewHolder.start_time = (TextView) convertView
					.findViewById(R.id.othertime);
			viewHolder.money_textview = (TextView) convertView
					.findViewById(R.id.othermoney);
			viewHolder.myjoin_eventticket_lly = (LinearLayout) convertView
					.findViewById(R.id.myjoin_eventticket_lly);
			viewHolder.imageview_event_rel = (RelativeLayout) convertView
					.findViewById(R.id.imageview_event_rel);
			viewHolder.imagview_logo = (RoundImageView) convertView
					.findViewById(R.id.roundImage_network);
			viewHolder.injoin = (NoScrollListView) convertView
					.findViewById(R.id.myjoin_listview);
			viewHolder.shouCangTv = (TextView) convertView.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv = (TextView) convertView.findViewById(R.id.can_yu_tv);
			
			// Stores the holder on the row so that recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 取出myActivity数据
		MyActivity myactivity = list.get(position).myActivity;
		// myActivity must be non-null; the numbers are shown with the "参与" and "收藏" suffixes
		// appended.
		viewHolder.canYuTv.setText(list.get(position).myActivity.activityPart + "参与");
		viewHolder.shouCangTv.setText(list.get(position).myActivity.storeNum + "收藏");
		// The row position is saved as the tag so onClick can find the item; onClick casts this
		// tag to Integer.
		viewHolder.imageview_event_rel.setTag(position);
		viewHolder.imageview_event_rel.setOnClickListener(this);
		assignmentData(myactivity);
		// Builds a new nested adapter over this event's enrolments each time the row is bound.
		MyjoinAdapter adapter = new MyjoinAdapter(list.get(position).myEnroll,context);
		viewHolder.injoin.setAdapter(adapter);
		list.get(position).myActivity.activityTitle
				.toString();
		viewHolder.event_title.setText(list.get(position).myActivity.activityTitle
				.toString());
		// The logo goes through imageLoadingListener, which sets the bitmap on the view the load
		// finished for.
		ImageLoader.getInstance().displayImage(
				"http://app.server.example/mobile/ios/user/photoDown.do?phid="
						+ list.get(position).myActivity.logoUrl,
				viewHolder.imagview_logo, Filletoptions, imageLoadingListener);
		WindowManager wm = (WindowManager) (context)
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		// The poster height is 250dp converted to pixels, and the width is the full screen width
		// in pixels.
		int height = dp2px(context, 250f);
		// Builds the same poster URL as LoadEventImageView, so the poster request is issued twice
		// for each bind.
		String PosterUrl = "http://app.server.example/mobile/ios/bbgo/photodown.do?url="
				+ list.get(position).myActivity.posterUrl
				+ "&width="
				+ width + "&height=" + height;

		Log.i("dubin=", PosterUrl);
		ImageLoader.getInstance().displayImage(PosterUrl,
				viewHolder.event_imageview, options);
		return convertView;
	}

	/**
	 * Fills the text fields, the date/label area, the price and the poster for the current
	 * viewHolder.
	 */
	private void assignmentData(MyActivity myactivity) {
		viewHolder.collection_number.setText(myactivity.storeNum + "人已收藏");
		viewHolder.event_title.setText(myactivity.activityTitle);
		viewHolder.address_textview.setText(myactivity.address);
		whetherShowLabel(myactivity);
		whetherShowFree(myactivity);
		LoadEventImageView(myactivity);
	}

	/**
	 * 加载活动海报图片
	 * 
	 * @param myactivity
	 */
	private void LoadEventImageView(MyActivity myactivity) {
		// The raw poster value is appended unencoded after "url=", followed by the pixel width and
		// height parameters.
		String PictureUrl = myactivity.posterUrl;
		WindowManager wm = (WindowManager) (context)
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = dp2px(context, 250f);
		String pictureURL = "http://app.server.example/mobile/ios/bbgo/photodown.do?url="
				+ PictureUrl;
		String url = pictureURL + "&width=" + width + "&height=" + height;
		ImageLoader.getInstance().displayImage(url, viewHolder.event_imageview,
				options);
	}

	// 是否显示免费
	private void whetherShowFree(MyActivity myactivity) {
		// A null, empty or "0" price shows "免费"; any other string is shown as is after "￥", so for
		// example "0.0" shows "￥0.0".
		String strprice = myactivity.rangPrice;
		if (strprice == null || strprice.equals("0") || strprice.equals("")) {
			viewHolder.money_textview.setText("免费");
		} else {
			viewHolder.money_textview.setText("￥" + myactivity.rangPrice);

		}
	}

	// 是否显示标签
	private void whetherShowLabel(MyActivity myactivity) {
		// startDate must be non-null and at least 16 characters long in the form "yyyy-MM-dd
		// HH:mm"; shorter text throws StringIndexOutOfBoundsException.
		String starttime = myactivity.startDate.trim();
		// systemLable must be non-null; when it is non-empty the label shows customLable, capped
		// at 2 characters by the length filter.
		if (!myactivity.systemLable.equals("")) {
			viewHolder.start_time.setVisibility(View.VISIBLE);
			viewHolder.label_textview
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							2) });
			viewHolder.label_textview.setText(myactivity.customLable);
			viewHolder.start_date
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			// substring(0, 10) is the "yyyy-MM-dd" part.
			viewHolder.start_date.setText(starttime.substring(0, 10) + ",");
			// substring(11, 13) is the hour "HH"; a non-numeric hour makes parseInt throw
			// NumberFormatException.
			String strtiemdata = starttime.substring(11, 13);
			// Both branches set the same text, " HH:mm" from substring(10, 16), which is 6
			// characters and so fits the 7-character filter.
			if (Integer.parseInt(strtiemdata) > 12) {
				viewHolder.start_time
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								7) });
				viewHolder.start_time.setText(" " + starttime.substring(10, 16));
			} else {
				viewHolder.start_time
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								7) });
				viewHolder.start_time.setText(" " + starttime.substring(10, 16));
			}
		} else if (myactivity.systemLable.equals("")) {
			// With no system label, the label view shows the date instead, the time view is
			// hidden, and the start_date view shows " HH:mm".
			viewHolder.label_textview
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			viewHolder.start_time.setVisibility(View.GONE);
			viewHolder.label_textview.setText(starttime.substring(0, 10) + ",");
			String strtiemdata = starttime.substring(11, 13);
			if (Integer.parseInt(strtiemdata) > 12) {
				viewHolder.start_date
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								10) });
				viewHolder.start_date.setText(" " + starttime.substring(10, 16));
			} else {
				viewHolder.start_date
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								10) });
				viewHolder.start_date.setText(" " + starttime.substring(10, 16));
			}
		}
	}

	private static int dp2px(Context context, float dp) {
		// Rounds to the nearest pixel: at density 2.0, 250dp gives 250 × 2 + 0.5 = 500.5,
		// truncated to 500; at density 1.5 it gives 375.5, truncated to 375.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Caches one row's views; it is stored in the row's tag and reused when the row is recycled.
	 */
	class ViewHolder {
		TextView collection_number, label_textview;
		TextView event_title, start_date, start_time, money_textview,
				address_textview,shouCangTv,canYuTv;
		ImageView map_imageview, event_imageview;
		LinearLayout myjoin_eventticket_lly;
		RelativeLayout imageview_event_rel;
		RoundImageView imagview_logo;
		NoScrollListView injoin; // 子ListView 的集合

	}

	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * it exists before any getView call.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// 设置到实际加载完成的那个视图上，而不是最后一次getView的行
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(loadedImage);
			}

		}
	};

	// 已参与活动listview
	public class MyjoinAdapter extends BaseAdapter {
		/**
		 * 第一个TextView是时间， 第二个TextView是票的名字， 第三个TextView是X; 第四个textview是票的数量；
		 */
		TextView timerid, nameid, xid, numid;
		/**
		 * The enrolment list must be non-null, since getCount calls size() on it.
		 */
		List<MyEnroll> mList;
		Context mContext;

		public MyjoinAdapter(List<MyEnroll> list, Context context) {
			this.mList = list;
			this.mContext = context;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 对数据进行封装.
			LayoutInflater inflater = (LayoutInflater) (mContext)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new view on every call and ignores convertView; the shared TextView
			// fields are valid only during this call.
			convertView = inflater.inflate(R.layout.injoinlistview, null);
			timerid = (TextView) convertView.findViewById(R.id.timerid);
			nameid = (TextView) convertView.findViewById(R.id.nameid);
			xid = (TextView) convertView.findViewById(R.id.xid);
			numid = (TextView) convertView.findViewById(R.id.numid);
			MyEnroll enroll = mList.get(position);
			// The start time is formatted by TimeUtil.AssembleTimeMyJoinFag before it is shown.
			String tiem = TimeUtil.AssembleTimeMyJoinFag(enroll.startTime);
			timerid.setText(tiem);
			// Names longer than 3 characters become the first 2 plus "...", so "ABCD" becomes
			// "AB..."; a 3-character name is shown in full.
			if (enroll.itemName.length() > 3) {
				String mianstring = enroll.itemName.substring(0, 2) + "...";
				nameid.setText(mianstring);
			} else {
				nameid.setText(enroll.itemName);
			}
			// The padding narrows as the digits grow: 7 gives "X     7", 42 gives "X   42" and 150
			// gives "X  150"; negative quantities take the first branch.
			if (enroll.quantity < 10) {
				numid.setText("X     " + enroll.quantity);
			} else if (enroll.quantity > 9 && enroll.quantity < 100) {
				numid.setText("X   " + enroll.quantity);
			} else {
				numid.setText("X  " + enroll.quantity);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		// Casts the tag before the switch, so every view using this listener must carry an Integer
		// tag.
		int position=(Integer) view.getTag();
		switch (view.getId()) {
		case R.id.imageview_event_rel:
			MyActivity myActivity=list.get(position).myActivity;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// EventDetailActivity receives the event's activityId and contentId under "actid" and
			// "conid".
			bundle.putString("actid", myActivity.activityId);
			bundle.putString("conid", myActivity.contentId);
			// Puts the literal string "userId" as the value, not a real user id.
			bundle.putString("userId", "userId");
			intent.putExtras(bundle);
			intent.setClass(context, EventDetailActivity.class);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}

}
