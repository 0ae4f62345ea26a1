/*
 * Binds search-result events to rows that show a poster, title, address, participant and favourite
 * counts, and start-time text. The layout of that text depends on whether the event has a system
 * label. getView reuses row views through ViewHolder and attaches an ItemClickListener that opens
 * EventDetailActivity for the tapped event. setData swaps in a new list and triggers a rebind; the
 * list must not be null, since getCount reads its size.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.bean.MyEventactivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventSearchAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	private List<MyEventactivity> list;
	private Context context;
	private ViewHolder viewHolder;
	private MyEventactivity  myEvent;
	private String collectiondata;
	private String collectioneventUrl;
	private String cancelCollectionUrl;
	private final int TAG_CANCEL_COLLECTION = 10;
	private final int TAG_CONFIRM_COLLECTION = 11;
	private DisplayImageOptions options;
	/**
	 * Poster images fall back to occupying_imageview when the URI is empty or the load fails, and
	 * are cached in memory and on disk.
	 */
	public EventSearchAdapter(Context context, List<MyEventactivity> list) {
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.occupying_imageview)
			.showImageOnFail(R.drawable.occupying_imageview)
			.cacheInMemory(true)
			.cacheOnDisc(true)
	     	.build();
		
		this.list = list;
		this.context = context;
	}
	
	public void setData(List<MyEventactivity> list) {
		// Keeps the given list itself, then asks the attached list view to rebind every row.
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
		if (view == null) {
			viewHolder=new ViewHolder();
			layoutinflater = (LayoutInflater) context
			.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.weekendactivityitem, null);
			viewHolder.weekimageviewlist=(ImageView)view.findViewById(R.id.weekimageviewlist);
			viewHolder.weekimgtag=(ImageView)view.findViewById(R.id.weekimgtag);
			viewHolder.weektexttitle=(TextView)view.findViewById(R.id.weektexttitle);
			viewHolder.weekaddress=(TextView)view.findViewById(R.id.weekaddress);
			viewHolder.weektinstruc=(TextView)view.findViewById(R.id.weektinstruc);
			viewHolder.weektdata=(TextView)view.findViewById(R.id.weektdata);
			viewHolder.weektime=(TextView)view.findViewById(R.id.weektime);
			viewHolder.weekmoney=(TextView)view.findViewById(R.id.weekmoney);
			viewHolder.shouCangTv = (TextView) view.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv = (TextView) view.findViewById(R.id.can_yu_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// myEvent is per-call scratch storage that ends up holding only the last row bound.
		myEvent = list.get(position);
		
		viewHolder.canYuTv.setText(myEvent.activityPart+"参与");
		viewHolder.shouCangTv.setText(myEvent.storeNum+"收藏");
		
		// A new listener on each bind captures this row's ids, so a recycled view never opens the
		// event it showed before.
		view.setOnClickListener(new ItemClickListener(position,myEvent.contentId,myEvent.activityId));
		viewHolder.weektexttitle.setText(myEvent.activityTitle);
		viewHolder.weekaddress.setText(myEvent.address);
		
		// After trimming, startDate must have at least 16 characters, and characters 11 and 12
		// must parse as an integer, or substring or parseInt throws; the parsed value is
		// discarded. Characters 0 to 9 are shown as one piece and characters 10 to 15 as another.
		String strtiem=myEvent.startDate.trim();
		// systemLable must not be null. Both branches reset filters, text and weektime visibility
		// on every bind, because a recycled row may have been bound by the other branch. With a
		// label, weektinstruc shows the label capped at 2 characters, weektdata the first ten
		// characters, and weektime characters 10 to 15.
		if(!myEvent.systemLable.equals("")){
			viewHolder.weektime.setVisibility(View.VISIBLE);
			viewHolder.weektinstruc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			viewHolder.weektinstruc.setText(myEvent.systemLable);
			viewHolder.weektdata.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
            viewHolder.weektdata.setText(strtiem.substring(0,10)+",");
        	String strtiemdata=strtiem.substring(11,13);
        	Integer.parseInt(strtiemdata);
        	viewHolder.weektime.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
    		viewHolder.weektime.setText(" "+strtiem.substring(10, 16));
		}
		
		// Without a label, the first ten characters move into weektinstruc, characters 10 to 15
		// into weektdata, and weektime is hidden.
		if(myEvent.systemLable.equals("")){
			
			viewHolder.weektinstruc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			viewHolder.weektime.setVisibility(View.GONE);
			viewHolder.weektinstruc.setText(strtiem.substring(0,10)+",");
			String strtiemdata=strtiem.substring(11,13);
			Integer.parseInt(strtiemdata);
			viewHolder.weektdata.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		    viewHolder.weektdata.setText(" "+strtiem.substring(10, 16));
		}
		
		String s = "http://app.eventapi.example/mobile/ios/user/photoDown.do?phid=" + myEvent.logoUrl;
		String Url = "http://app.eventapi.example/mobile/ios/bbgo/photodown.do?url=" + myEvent.posterUrl;
		
		// Only the poster URL is loaded; it goes into weekimageviewlist with the fallback options
		// built in the constructor.
		ImageLoader.getInstance().displayImage(Url, viewHolder.weekimageviewlist, options);
		return view;
	}


	class ViewHolder{
		ImageView weekimageviewlist;
		ImageView weekimgtag;
		TextView  weektexttitle;
		TextView weekaddress;
		TextView weektinstruc;
		TextView weektdata;
		TextView  weekmoney;
		TextView weektime;
		ImageView weekmap;
		TextView shouCangTv;
		TextView canYuTv;
	}
	/**
	 * Holds the ids captured for one row, so a click opens EventDetailActivity for that event.
	 */
	public class ItemClickListener implements View.OnClickListener {
		private int position;
		private String contentId;
		private String activityId;
		public ItemClickListener(int position,String contentId,String activityId){
			this.position=position;
			this.contentId=contentId;
			this.activityId=activityId;
		}
	
		public void onClick(View v){
			Intent intent=  new Intent();	
			Bundle bundle = new Bundle();
			bundle.putString("actid", activityId);
			bundle.putString("conid", contentId);
			// The user id is read when the row is tapped, not when it was bound, so it is whatever
			// userInforManager holds at that moment.
			bundle.putString("uid", ApplicationSys.userInforManager.getUserId());
			intent.putExtras(bundle);
			intent.setClass(context, EventDetailActivity.class);
			context.startActivity(intent);
		}
	}
}
