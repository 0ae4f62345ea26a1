/*
 * Binds a list of Rows to list items that show a saved event's title, address, save count, start
 * date and time, price, a round logo and a poster image. Tapping an item opens EventDetailActivity
 * with the row's ids. Tapping the tag image sends a cancel-or-add request on a worker thread. The
 * worker stores the reply in collectiondata and posts its tag through sendMessage, and the handler
 * then parses a JSON status on the handler's thread and shows a Toast. Per-position toggle state
 * lives in the static isChecked map, which init fills and setisChecked extends.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {
	/**
	 * Row most recently bound by getView; it is overwritten on every bind.
	 */
	Rows rows;
	private LayoutInflater layoutinflater;
	private Context context;
	public List<Rows> list;
	/**
	 * Reply text from the last request, written by the worker thread and read later by the
	 * handler.
	 */
	private String collectiondata = null;
	/**
	 * Values put into Message.arg1 so the handler can tell a cancel reply from an add reply.
	 */
	private final int TAG_CANCEL_COLLECTION = 10;
	private final int TAG_CONFIRM_COLLECTION = 11;
	private String cancel_collection_url;// 取消收藏活动列表地址
	private String collectionevent_url;// 添加收藏活动列表地址
	ViewHolder viewHolder;
	/**
	 * Static, so it is shared by every adapter instance; each new adapter's init replaces it. A
	 * false entry sends a cancel on the next tap, and a true entry sends an add.
	 */
	public static Map<Integer, Boolean> isChecked;
   private static Boolean collection = true ;
private DisplayImageOptions options;
private DisplayImageOptions Filletoptions;

	
public  CollectionAdapter(List<Rows> list, Context context) {
		this.list = list;
		this.context = context;
		// Poster options show the placeholder while loading and on an empty URI or a failure, and
		// cache in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.occupying_imageview)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true).build();
		 // Logo options use no stub while loading, fall back to the transparent logo, and stretch
		 // the bitmap exactly to the view.
		 Filletoptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		// Runs after list is assigned because init sizes isChecked from it.
		init();
	}

private String strtiemdata;
private String strtiem_data;
private void init() {
	isChecked = new HashMap<Integer, Boolean>();
	// Creates twice as many keys as rows, all false; 5 rows give keys 0 through 9.
	for (int i = 0; i < list.size()+ (list.size()); i++) {
		isChecked.put(i, false);
	}
}
public void setisChecked(int num) {
	Log.i("TAG", "num"+num+"--"+isChecked.size());
	int org_num = isChecked.size();
	// Appends num false entries after the current highest key; a size of 20 with num 10 adds keys
	// 20 through 29.
	for (int i = org_num; i < org_num+num; i++) {
		isChecked.put(i, false);
	}
}

/**
 * Replaces the rows and redraws, but leaves isChecked as it is.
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
		// The position doubles as the id, so ids are not stable if rows change order.
		return position;
	}
	

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The viewHolder field is reassigned on every bind. For a recycled view it is replaced by
		// the holder stored in the view's tag.
		viewHolder = new ViewHolder();
		if (view == null) {
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.collectionavtivityitem, null);
			viewHolder.collecfree = (ImageView) view.findViewById(R.id.collecfree);
			viewHolder.colltextnum = (TextView) view.findViewById(R.id.colltextnum);// 收藏用户多少
			viewHolder.collectexttitle = (TextView) view.findViewById(R.id.collectexttitle);
			viewHolder.collectaddress = (TextView) view.findViewById(R.id.collectaddress);
			viewHolder.collectinstruc = (TextView) view.findViewById(R.id.collectinstruc);
			viewHolder.collectdata = (TextView) view.findViewById(R.id.collectdata);
			viewHolder.collecmoney = (TextView) view.findViewById(R.id.collecmoney);
			viewHolder.collectime = (TextView) view.findViewById(R.id.collectime);
			viewHolder.collecimageviewlist = (ImageView) view.findViewById(R.id.collecimageviewlist);
			viewHolder.collecimgtag = (ImageView) view.findViewById(R.id.collecimgtag);// 删除收藏
			viewHolder.collectmap = (ImageView) view.findViewById(R.id.collectmap);// 点击查看地图
			viewHolder.imageview_logo = (RoundImageView) view.findViewById(R.id.roundImage_network);
			view.setTag(viewHolder);
		} else {
				viewHolder = (ViewHolder) view.getTag();
		}
		        rows = list.get(position);
				// Both listeners are rebuilt on each bind so that a recycled view reports the
				// current row's position and ids.
				viewHolder.collecimgtag.setOnClickListener(new Collectionk_Listener(position, rows.contentId));
				view.setOnClickListener(new ItemClickListener(position,rows.contentId, rows.activityId));
				viewHolder.collectaddress.setText(rows.address);
				viewHolder.colltextnum.setText(rows.storeNum + "人收藏");
				viewHolder.collectexttitle.setText(rows.activityTitle);
				// startDate is sliced by fixed offsets as "yyyy-MM-dd HH:mm…": 0–10 is the date,
				// 10–16 is the separator plus HH:mm, and 11–13 is the hour. A shorter string
				// throws StringIndexOutOfBoundsException, and a non-numeric hour makes parseInt
				// throw.
				String strtiem = rows.startDate.trim();
				// With a system label, the label goes in the instruction view (the filter trims it
				// to 2 characters), the date goes in the data view and the time view is shown.
				if (!rows.systemLable.equals("")) {
					viewHolder.collectime.setVisibility(0);// 显示 几点开始
					viewHolder.collectinstruc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
					viewHolder.collectinstruc.setText(rows.systemLable);
					viewHolder.collectdata.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
					viewHolder.collectdata.setText(strtiem.substring(0, 10) + ",");// 截取字串
					String strtiemdata = strtiem.substring(11, 13);
					int j = Integer.parseInt(strtiemdata);
					viewHolder.collectime.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
					viewHolder.collectime.setText(" "+strtiem.substring(10, 16));// 截取字串
				}
				// Without a label, the time view is hidden and the date and time shift into the
				// instruction and data views.
				if (rows.systemLable.equals("")) {
					viewHolder.collectinstruc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
					viewHolder.collectime.setVisibility(View.GONE);// 不显示几点开始
					viewHolder.collectinstruc.setText(strtiem.substring(0, 10) + ",");// 截取字串
					String strtiemdata = strtiem.substring(11, 13);
					int j = Integer.parseInt(strtiemdata);
					viewHolder.collectdata.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
					viewHolder.collectdata.setText(" "+strtiem.substring(10, 16));// 截取字串
				}
				String price = rows.rangPrice;
				// An empty price or "0" shows the free text; otherwise the yen sign is prefixed,
				// so "50" becomes "￥50".
				if (price.equals("") || price.equals("0")) {
					viewHolder.collecmoney.setText("免费");
				} else {
					viewHolder.collecmoney.setText("￥" + rows.rangPrice);
				}
				String peopleLogUrl = "http://service.example/mobile/ios/user/photoDown.do?phid="
						+ rows.logoUrl;
				ImageLoader.getInstance().displayImage(peopleLogUrl,
						viewHolder.imageview_logo, Filletoptions,
						imageLoadingListener);
				
				// 获取活动图片
				String Url = "http://service.example/mobile/ios/bbgo/photodown.do?url="
						+ rows.posterUrl;
				ImageLoader.getInstance().displayImage(Url, viewHolder.collecimageviewlist, options);
				boolean current = isChecked.get(position);
		return view;
	}
	/**
	 * Puts the finished bitmap straight into the target view, which is cast to ImageView.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	};

	// 收藏 取消 事件处理类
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
			// The target view's id is compared against the current viewHolder's tag image, which
			// shares the same id across recycled rows.
			if (vid == viewHolder.collecimgtag.getId()) {
					// false sends a cancel and flips to true; true sends an add and flips back.
					// When the user is not logged in, a Toast is shown and the state stays
					// unchanged.
					if (!isChecked.get(position)) {
								if(getKey()){
							isChecked.put(position, true);
							// The URL is built into a field before the thread starts, and the
							// thread reads that field when it runs.
							cancel_collection_url = "https://service.example/mobile/ios/bbgo/cancelCollect.do?" +
									"userId="+ApplicationSys.userInforManager.getUserId()+"&contentId="+contentId+"&key="+ApplicationSys.userInforManager.getKey();
						new Thread(new Runnable() {
							public void run() {
								collectiondata = HttpGetUtils.HttpGet(cancel_collection_url, "");
								sendMessage(TAG_CANCEL_COLLECTION, collectiondata);
							}
						}).start();
							}else if (!getKey()) {
								Toast.makeText(context, R.string.please_land, Toast.LENGTH_SHORT).show();
							}
				} else if (isChecked.get(position)) {
							if(getKey()){
								isChecked.put(position, false);
								collectionevent_url = "https://service.example/mobile/ios/bbgo/activityCollect.do?" +
										"userId="+ApplicationSys.userInforManager.getUserId()+"&contentId="+contentId+"&key="+ApplicationSys.userInforManager.getKey();
						new Thread(new Runnable() {
							public void run() {
								collectiondata = HttpGetUtils.HttpGet(collectionevent_url, "");
								sendMessage(TAG_CONFIRM_COLLECTION, collectiondata);
							}
						}).start();
	
							}else if (!getKey()) {
								Toast.makeText(context, R.string.please_land, Toast.LENGTH_SHORT).show();
							}
				}
				// Redraws the list after every tap on the tag image, whatever the outcome.
				CollectionAdapter.this.notifyDataSetChanged();
			}
		}
	}
	// 事件处理类(活动详情的listview)
		public class ItemClickListener implements View.OnClickListener {
			private int position;
			private String contentId ;
			private String activityId ;
							
					public ItemClickListener(int position,String contentId ,String activityId) {
							this.position = position;
							this.contentId = contentId;
							this.activityId = activityId ;
					}
							@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
		                // The detail screen receives the activity id, the content id and a fixed
		                // "uid" value under these keys.
		                bundle.putString("actid", activityId );
                        bundle.putString("conid", contentId );
                        bundle.putString("uid", "210");
						intent.putExtras(bundle);
						intent.setClass(context, EventDetailActivity.class);
						context.startActivity(intent);
					}
	}
	class ViewHolder {
		ImageView collecimageviewlist;// 活动图片
		ImageView collecfree;
		ImageView collectmap;
		ImageView collecimgtag;
		RoundImageView  imageview_logo;
		TextView colltextnum;// 收藏用户多少
		TextView collectexttitle;// 标题
		TextView collectaddress;
		TextView collectinstruc;
		TextView collectime;
		TextView collecmoney;
		TextView collectdata;
	}

	// 封装子线程发送的信息
	private void sendMessage(int tag, String data) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * A Handler created with no Looper argument binds to the looper of the thread that builds the
	 * adapter. The adapter must therefore be built on a looper thread, normally the main thread,
	 * for the Toasts to work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case TAG_CANCEL_COLLECTION:
				try {
					String status = new JSONObject(collectiondata).get("status").toString();
					// A status of "1" means success and "0" means failure. Any other value shows
					// nothing, and malformed JSON is only printed.
					if (status.equals("1")) {
						Toast.makeText(context, R.string.cancel_success, Toast.LENGTH_SHORT).show();
					}else if (status.equals("0")) {	Toast.makeText(context, R.string.cancel_fail, Toast.LENGTH_SHORT).show();}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TAG_CONFIRM_COLLECTION:
				try {
					String statuscollection = new JSONObject(collectiondata).get("status").toString();
					if (statuscollection.equals("1")) {
						Toast.makeText(context, R.string.collection_success, Toast.LENGTH_SHORT).show();
					}else if (statuscollection.equals("0")) {	Toast.makeText(context, R.string.collection_fail, Toast.LENGTH_SHORT).show();	}
				}catch (JSONException e) {e.printStackTrace();	}
				break;
			}
		}
	};
	/**
	 * The login state decides whether a collection request may be sent.
	 */
	private boolean getKey() {
		return ApplicationSys.userInforManager.isLogined();
	
	}

}
