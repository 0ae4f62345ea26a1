/*
 * Fills a list of party events. Each row shows the poster, organizer logo, title, address, counts,
 * price and start date, plus a star that collects or uncollects the event for the logged-in user.
 * Per-row star state lives in the static isChecked map, keyed by position; getView seeds it from
 * each row's store flag and the star listener updates it. A star tap changes the map, redraws the
 * list and starts a worker thread that sends an HTTP GET, keeps the response in collectiondata and
 * posts a message. The handler then parses that shared string and shows a toast for its status.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyAdapter extends BaseAdapter {

	public List<Rows> list;
	Rows rows;
	private Context context;
	private LayoutInflater layoutinflater;
	ViewHolder viewHolder;
	private final int TAG_CANCEL_COLLECTION = 10;
	private final int TAG_CONFIRM_COLLECTION = 11;
	private static Boolean collection = true;
	/**
	 * Star state per position: 1 is unresolved or not collected, 2 is collected, 3 is uncollected
	 * by a tap here. Because it is static, constructing another adapter replaces the map for every
	 * instance.
	 */
	public static Map<Integer, Integer> isChecked;
	private String cancel_collection_url;
	private String collectionevent_url;
	/**
	 * Body of the latest collect or cancel response, written on a worker thread and read by the
	 * handler; all requests share this one field.
	 */
	private String collectiondata;
	private String strtiemdata;
	private String strtiem_data;
	private DisplayImageOptions options;
	private DisplayImageOptions Filletoptions;// 头像加载options
	public PartyAdapter(List<Rows> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.occupying_imageview)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true).build();
		Filletoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		init();
	}

	/**
	 * Seeds twice as many entries as rows, all in state 1; 10 rows give keys 0 to 19.
	 */
	private void init() {
		isChecked = new HashMap<Integer, Integer>();
		for (int i = 0; i < this.list.size() + this.list.size(); i++) {
			isChecked.put(i, 1);
		}
	}

	/**
	 * Appends num entries in state 1 after the current ones without touching existing keys; with
	 * 20 entries and num 10, keys 20 to 29 are added.
	 */
	public void setisChecked(int num) {
		Log.i("TAG", "num" + num + "--" + this.isChecked.size());
		int org_num = this.isChecked.size();
		for (int i = org_num; i < org_num + num; i++) {
			isChecked.put(i, 1);
		}
	}

	/**
	 * Leaves isChecked as it is, so callers adding rows must also call setisChecked to give the
	 * new positions entries.
	 */
	public void setData(List<Rows> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		// viewHolder is a field, so after each call it points at the last bound row; the star
		// listener compares against its view id.
		viewHolder = new ViewHolder();
		if (view == null) {
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.partylistitem, null);
			viewHolder.partyimageviewlist = (ImageView) view
					.findViewById(R.id.partyimageviewlist);
			viewHolder.partyimgtag = (ImageView) view
					.findViewById(R.id.partyimgtag);
			viewHolder.partytextnum = (TextView) view
					.findViewById(R.id.partytextnum);
			viewHolder.partytexttitle = (TextView) view
					.findViewById(R.id.partytexttitle);
			viewHolder.partyaddress = (TextView) view
					.findViewById(R.id.partyaddress);
			viewHolder.partytinstruc = (TextView) view
					.findViewById(R.id.partytinstruc);
			viewHolder.partydata = (TextView) view.findViewById(R.id.partydata);
			viewHolder.partytime = (TextView) view.findViewById(R.id.partytime);
			viewHolder.partymoney = (TextView) view
					.findViewById(R.id.partymoney);
			viewHolder.shouCangTv = (TextView) view
					.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv = (TextView) view.findViewById(R.id.can_yu_tv);
			viewHolder.imageview_logo = (RoundImageView) view
					.findViewById(R.id.roundImage_network);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		rows = list.get(position);
		viewHolder.canYuTv.setText(rows.activityPart + "参与");// 设置参与人数
		viewHolder.shouCangTv.setText(rows.storeNum + "收藏");// 设置收藏人数
		viewHolder.partyimgtag.setOnClickListener(new Collectionk_Listener(
				position, rows.contentId));
		/**
		 * 防止重绘列表时收藏状态被重置
		 */

		int TAG = isChecked.get(position);
		// Only state 1 is refreshed from the row's store flag; states 2 and 3 come from taps and
		// are kept, so a redraw does not undo them. isChecked must hold a key for position, or
		// unboxing the null result throws.
		switch (TAG) {
		case 1:
			if ("true".equals(rows.store)) {
				isChecked.put(position, 2); // 已收藏
			} else {
				isChecked.put(position, 1);// 未收藏
			}
			break;
		}
		viewHolder.partyimgtag.setImageResource(isChecked.get(position) == 2 ? R.drawable.start_yellow : R.drawable.start_white);
		view.setOnClickListener(new ItemClickListener(position, rows.contentId,
				rows.activityId));// 列表项点击监听器
		viewHolder.partyaddress.setText(rows.address);
		viewHolder.partytextnum.setText(rows.storeNum + "人收藏");
		viewHolder.partytexttitle.setText(rows.activityTitle);
		// startDate is read as yyyy-MM-dd HH:mm...: chars 0 to 10 give the date and chars 10 to 16
		// give " HH:mm" with its leading space. A value shorter than 16 chars, or non-digit hour
		// chars at 11 to 13, makes the substring or parseInt calls throw.
		String strtiem = rows.startDate.trim();

		// With a label, partytinstruc shows it cut to 2 chars, partydata shows the date with a
		// comma and partytime shows the time.
		if (!rows.systemLable.equals("")) {
			viewHolder.partytime.setVisibility(View.VISIBLE);
			viewHolder.partytinstruc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2) });
			viewHolder.partytinstruc.setText(rows.systemLable);
			viewHolder.partydata.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
			viewHolder.partydata.setText(strtiem.substring(0, 10) + ",");
			String strtiemdata = strtiem.substring(11, 13);
			Integer.parseInt(strtiemdata);
			viewHolder.partytime
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							7) });
			viewHolder.partytime.setText(" " + strtiem.substring(10, 16));
		}
		// Without a label, partytime is hidden and the two other views shift: partytinstruc shows
		// the date and partydata shows the time.
		if (rows.systemLable.equals("")) {
			viewHolder.partytinstruc
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			viewHolder.partytime.setVisibility(View.GONE);
			viewHolder.partytinstruc.setText(strtiem.substring(0, 10) + ",");
			String strtiemdata = strtiem.substring(11, 13);
			Integer.parseInt(strtiemdata);
			viewHolder.partydata
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
			viewHolder.partydata.setText(" " + strtiem.substring(10, 16));
		}
		String str = rows.rangPrice;
		// An empty price or "0" shows the free label; any other value is shown after the yuan
		// sign.
		if (str.equals("") || str.equals("0")) {
			viewHolder.partymoney.setText("免费");
		} else {
			viewHolder.partymoney.setText("￥" + rows.rangPrice);
		}
		// The logo goes through imageLoadingListener, which sets the finished bitmap on the view
		// itself.
		String peopleLogUrl = "http://api.partyapp.example/mobile/ios/user/photoDown.do?phid="
				+ rows.logoUrl;
		ImageLoader.getInstance().displayImage(peopleLogUrl,
				viewHolder.imageview_logo, Filletoptions, imageLoadingListener);

		String Url = "http://api.partyapp.example/mobile/ios/bbgo/photodown.do?url="
				+ rows.posterUrl;
		ImageLoader.getInstance().displayImage(Url,
				viewHolder.partyimageviewlist, options);

		return view;
	}

	class ViewHolder {
		ImageView partyimageviewlist, partyimgtag;
		TextView partytextnum, partytexttitle, partyaddress, partytinstruc,
				partydata, partytime, partymoney, shouCangTv, canYuTv;
		RoundImageView imageview_logo;
	}

	/** 图片加载 **/
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	};
	// 收藏活动点击事件
	public class Collectionk_Listener implements View.OnClickListener {
		private int position;
		private String contentId;

		public Collectionk_Listener(int position, String contentId) {
			this.position = position;
			this.contentId = contentId;
		}

		/**
		 * Every row inflates the same layout, so any row's star has the id this compares against.
		 */
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == viewHolder.partyimgtag.getId()) {
				// Both unset (1) and tap-uncollected (3) lead to a collect request.
				if (isChecked.get(position) == 1
						|| isChecked.get(position) == 3) {
					if (getKey() == true) {
						// The state changes before the request is sent, so the star turns yellow
						// at once; the handler only toasts and never resets the state.
						isChecked.put(position, 2);
						new Thread(new Runnable() {
							@Override
							public void run() {
								collectionevent_url = "https://api.partyapp.example/mobile/ios/bbgo/activityCollect.do?userId="
										+ ApplicationSys.userInforManager
												.getUserId()
										+ "&contentId="
										+ contentId
										+ "&key="
										+ ApplicationSys.userInforManager
												.getKey();
								collectiondata = HttpGetUtils.HttpGet(
										collectionevent_url, "");
								sendMessage(TAG_CONFIRM_COLLECTION,
										collectiondata);
							}
						}).start();
					} else {
						// With no login, isChecked is left unchanged and the login screen opens
						// instead.
						if (getKey() != true) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				} else if (isChecked.get(position) == 2) {
					if (getKey() == true) {// 判断用户是否已登陆
						// State 3 marks a tap-made uncollect, which getView will not overwrite
						// from the stale store flag.
						isChecked.put(position, 3);
						new Thread(new Runnable() {
							@Override
							public void run() {
								collectionevent_url = "https://api.partyapp.example/mobile/ios/bbgo/cancelCollect.do?userId="
										+ ApplicationSys.userInforManager
												.getUserId()
										+ "&contentId="
										+ contentId
										+ "&key="
										+ ApplicationSys.userInforManager
												.getKey();
								collectiondata = HttpGetUtils.HttpGet(
										collectionevent_url, "");
								sendMessage(TAG_CANCEL_COLLECTION,
										collectiondata);// 发送结果handler
							}
						}).start();
					} else if (getKey() != true) {// 用户未登录时跳转至登录页面
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
				// Runs on every star tap, including the login redirect, so the star redraws from
				// isChecked straight away.
				notifyDataSetChanged();// 刷新UI
			}
		}
	}

	/**
	 * Field initializers run during construction, so this handler is bound to the looper of the
	 * thread that builds the adapter. Its messages therefore run there rather than on the worker
	 * threads.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The message carries only the result type; the body is read from collectiondata,
			// which the worker writes before posting.
			switch (msg.arg1) {
			case TAG_CANCEL_COLLECTION: // 取消收藏活动结果
				try {
					JSONObject objectJson = new JSONObject(collectiondata);
					String status = objectJson.get("status").toString();
					// Status "1" means success, "7" a disabled account, "8" a changed password and
					// "0" failure. Any other status shows nothing.
					if (status.equals("1")) {
						Toast.makeText(context, R.string.cancel_success, 0)
								.show();
					} else if (status.equals("7")) {// 账号被禁用
						Toast.makeText(context, R.string.account_number_disable,
								0).show();
					}else if (status.equals("8")) {// 密码修改
						Toast.makeText(context, R.string.password_modify,
								0).show();
					} else if (status.equals("0")) {
						Toast.makeText(context, R.string.cancel_fail, 0).show();
					}
				} catch (Exception e) {
					// A body that is not JSON or lacks status is only logged, so the user sees no
					// toast.
					e.printStackTrace();
				}
				break;
			case TAG_CONFIRM_COLLECTION: // 确认收藏活动结果
				try {
					JSONObject objectJson = new JSONObject(collectiondata);
					String statuscollection = objectJson.get("status")
							.toString();
					if (statuscollection.equals("1")) {
						Toast.makeText(context, R.string.collection_success, 0)
								.show();
					} else if (statuscollection
							.equals("7")) {
						Toast.makeText(context, R.string.account_number_disable,
								0).show();
					}else if (statuscollection
							.equals("8")) {
						Toast.makeText(context, R.string.password_modify,
								0).show();
					} else if (statuscollection.equals("0")) {
						Toast.makeText(context, R.string.collection_fail, 0)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Opens the detail screen with the row's activity and content ids and a fixed uid; position is
	 * stored but never read.
	 */
	public class ItemClickListener implements View.OnClickListener {
		private int position;
		private String contentId;
		private String activityId;

		public ItemClickListener(int position, String contentId,
				String activityId) {
			this.position = position;
			this.contentId = contentId;
			this.activityId = activityId;
		}

		@Override
		public void onClick(View v) {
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

	/**
	 * 把运算结果显示出来（就是把运算结果传送给handler，然后在handler中对UI进行操作）
	 */
	private void sendMessage(int resultCode, String data) {
		// data is not put into the message; the handler reads collectiondata instead.
		Message msg = new Message();
		msg.arg1 = resultCode;
		handler.sendMessage(msg);

	}

	/**
	 * 判断用户是否已登录
	 */
	private boolean getKey() {
		// True when ApplicationSys reports a logged-in user; both star branches depend on it to
		// choose between sending a request and opening the login screen.
		return ApplicationSys.userInforManager.isLogined();

	}

}
