/*
 * Lists Rows activities with poster, title, address, label, price, date, morning/afternoon time
 * and favourite count, and lets the user favourite each one or open its detail screen. The static
 * isChecked map keeps a state for each position: 1 means not yet settled, 2 favourited, 3
 * unfavourited by the user. getView turns state 1 into 2 when rows.store is "true", leaves 2 and 3
 * as they are, and shows a yellow star only for 2. Collectionk_Listener switches the state, sends
 * a GET to the collect or cancel endpoint with the user id, content id and key, then redraws the
 * list. ItemClickListener opens EventDetailActivity for the row.
 */
package com.obtevan.thumbcity.event.adapter;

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
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TomorrowAdapter extends BaseAdapter {
	private Context context;
	public List<Rows> list;
	private LayoutInflater layoutinflater;
	private DisplayImageOptions options;
	/**
	 * Static, so every instance shares it; each constructor call replaces it through init.
	 */
	public static Map<Integer, Integer> isChecked;
	private static Boolean collection = true;
	private String strtiemdata,strtiem_data;
	Rows rows;
	/**
	 * Holder from the most recent getView; Collectionk_Listener compares against its star's id,
	 * which matches every row's star because all rows inflate the same layout.
	 */
	ViewHolder viewHolder;

	class ViewHolder {
		TextView collectomtitle;
		TextView collectomaddress;
		TextView collectominstruc;
		TextView collectomdata;
		TextView collectomtime;
		TextView collectommoney;
		TextView colltomorrownum;
		ImageView collectomimageviewlist;
		ImageView collectommap;
		ImageView collectomimgtag;
		ImageView collectomfree;
	}

	public TomorrowAdapter(Context context, List<Rows> list) {
		this.context = context;
		this.list = list;
		// One placeholder drawable covers loading, empty URI and failure; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.occupying_imageview)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview).cacheInMemory(true)
				.cacheOnDisc(true).build();

		init();
	}

	/**
	 * Puts state 1 under keys 0 to twice the list size minus one, so 5 rows give keys 0 to 9.
	 */
	private void init() {
		isChecked = new HashMap<Integer, Integer>();
		for (int i = 0; i < this.list.size() + this.list.size(); i++) {
			isChecked.put(i, 1);
		}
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
	public View getView(final int position, View view, ViewGroup arg2) {
		viewHolder = new ViewHolder();
		if (view == null) {
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.tomorrowactivityitem, null);
			viewHolder.collectomaddress = (TextView) view
					.findViewById(R.id.collectomaddress);
			viewHolder.collectomtitle = (TextView) view
					.findViewById(R.id.collectomtitle);
			viewHolder.colltomorrownum = (TextView) view
					.findViewById(R.id.colltomorrownum);
			viewHolder.collectominstruc = (TextView) view
					.findViewById(R.id.collectominstruc);
			viewHolder.collectomdata = (TextView) view
					.findViewById(R.id.collectomdata);
			viewHolder.collectomtime = (TextView) view
					.findViewById(R.id.collectomtime);
			viewHolder.collectommoney = (TextView) view
					.findViewById(R.id.collectommoney);
			viewHolder.collectomimageviewlist = (ImageView) view
					.findViewById(R.id.collectomimageviewlist);
			viewHolder.collectommap = (ImageView) view
					.findViewById(R.id.collectommap);
			viewHolder.collectomimgtag = (ImageView) view
					.findViewById(R.id.collectomimgtag);
			viewHolder.collectomfree=(ImageView)view.findViewById(R.id.collectomfree);

			view.setTag(viewHolder); // 将Holder存储到convertView中
		} else {
			viewHolder = (ViewHolder) view.getTag(); // 从convertView中获取Holder
		}

		rows = list.get(position);

		// A new listener on every bind captures this row's position and contentId.
		viewHolder.collectomimgtag.setOnClickListener(new Collectionk_Listener(
				position, rows.contentId));
		// The position must be a key that init put in; the value is unboxed to an int.
		int TAG = isChecked.get(position);
		// Only state 1 is derived again from the server flag, so a user's choice (2 or 3) survives
		// later binds.
		switch (TAG) {

		case 1:
			if ("true".equals(rows.store)) {

				isChecked.put(position, 2);
			} else {
				isChecked.put(position, 1);
			}
			break;

		default:
			break;
		}
		// Example: store "true" on a first bind moves state 1 to 2, and the star turns yellow.
		viewHolder.collectomimgtag.setImageResource(isChecked.get(position) == 2 ? R.drawable.start_yellow : R.drawable.start_white);

		view.setOnClickListener(new ItemClickListener(position, rows.contentId, rows.activityId));

		// A storeNum of 12 shows "12人收藏".
		viewHolder.colltomorrownum.setText(rows.storeNum + "人收藏");
		viewHolder.collectomtitle.setText(rows.activityTitle);
		viewHolder.collectomaddress.setText(rows.address);
		viewHolder.collectominstruc.setText(rows.systemLable);
		viewHolder.collectomdata.setText(rows.startDate);

		// rangPrice must not be null; "" or "0" shows free, while "50-100" shows "￥50-100".
		String str = rows.rangPrice;
		/**
		 * 判断免费、收费
		 */

		if (str.equals("") || str.equals("0")) {
			viewHolder.collectommoney.setText("免费");

		} else {
			viewHolder.collectommoney.setText("￥" + rows.rangPrice);
		}

		// startDate needs at least 16 characters laid out as date, separator, then HH:mm:
		// characters 0-9 give the date, 11-12 the hour and 10-15 the separator plus HH:mm.
		String tiemstr = rows.startDate.trim();
		// Replaces the full startDate set above with just the date part and a comma.
		viewHolder.collectomdata.setText(tiemstr.subSequence(0, 10) + ",");
		strtiemdata = tiemstr.substring(11, 13);
		// Hour 14 shows "下午" followed by " 14:30"; hours up to 12, including 12 itself, get "上午".
		// A non-numeric hour makes parseInt throw NumberFormatException.
		if (Integer.parseInt(strtiemdata) > 12) {
			viewHolder.collectomtime.setText("下午" + tiemstr.substring(10, 16));
		} else {
			viewHolder.collectomtime.setText("上午" + tiemstr.substring(10, 16));
		}
		String Url = rows.posterUrl;

		// ImageLoader fetches the poster asynchronously and shows the placeholder until then.
		ImageLoader.getInstance().displayImage(Url,
				viewHolder.collectomimageviewlist, options);

		return view;

	}

	/**
	 * Toggles one row's favourite state and tells the server about it.
	 */
	public class Collectionk_Listener implements View.OnClickListener {

		private int position;
		private String contentId;

		public Collectionk_Listener(int position, String contentId) {
			this.position = position;
			this.contentId = contentId;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			String strCollection = null;
			if (vid == viewHolder.collectomimgtag.getId()) {
				// States 1 and 3 lead to a collect request and state 2 to a cancel; the map
				// changes before any request is sent.
				if ((isChecked.get(position) == 1 || isChecked
						.get(position) == 3)) {
					isChecked.put(position, 2);

					strCollection = "https://app.events.example/mobile/ios/bbgo/activityCollect.do?userId="
							+ ApplicationSys.userInforManager.getUserId()
							+ "&contentId=" + contentId
							+ "&key="
							+ ApplicationSys.userInforManager.getKey();

				} else if (isChecked.get(position) == 2) {
					isChecked.put(position, 3);
					strCollection = "https://app.events.example/mobile/ios/bbgo/cancelCollect.do?userId="
							+ ApplicationSys.userInforManager.getUserId()
							+ "&contentId=" + contentId
							+ "&key="
							+ ApplicationSys.userInforManager.getKey();

				}
				if (strCollection != null) { // 把收藏或取消发给服务器
					// The response handler is empty, so the state stays as set here whatever the
					// server answers.
					new HttpGetAsyncTask(new HttpGetAsyncTask.ResultHandler() {
						public void handleResult(String result) {
						}
					}).execute(strCollection);
				}
				// Triggers getView again, which draws a yellow star for state 2 and a white one
				// for 3.
				TomorrowAdapter.this.notifyDataSetChanged();
			}
		}
	}

	public class ItemClickListener implements View.OnClickListener {
		private int position;
		private String contentId;
		private String activityId;

		public ItemClickListener(int position, String contentId, String activityId) {
			this.position = position;
			this.contentId = contentId;
			this.activityId = activityId;
		}

		@Override
		public void onClick(View arg0) {
			// Passes the row's activity and content ids under the keys actid and conid, and starts
			// the detail screen from the adapter's context.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("actid", activityId);
			bundle.putString("conid", contentId);
			bundle.putString("uid", "210");
			intent.putExtras(bundle);
			intent.setClass(context, EventDetailActivity.class);
			context.startActivity(intent);
		}

	}
}
