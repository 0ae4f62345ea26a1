/*
 * Lists the ticket dates of an EventDetailBean as cells with a weekday and a month-day, and keeps
 * one date selected. Every holder bound in getView is appended to viewsHolder; a tap reads the
 * cell's position from its tag, stores it in selectedItemId, highlights the holder at that index
 * in viewsHolder, resets the rest and then calls the listener. Selection starts at 0, and initView
 * highlights the first cell to match.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.event.jsonbean.Items;

import java.util.ArrayList;
import java.util.List;

public class TicketDatesAdapter extends BaseAdapter {

	private static final String TAG = "TicketDatesAdapter";
	
	/**
	 * Called after the highlight has been redrawn, with the newly selected position.
	 */
	public interface ISelecteChangeListener{
		public void OnSelecteChange(int position);
	}
	
	private Context mContext;
	private EventDetailBean datas;
	/**
	 * Grows by one on every getView call, recycled views included, so one holder can be present
	 * more than once; onClick treats each holder's index here as its position.
	 */
	private List<Holder> viewsHolder = new ArrayList<TicketDatesAdapter.Holder>();
	//select which ticket date
	private int selectedItemId;
	
	private ISelecteChangeListener listener;
	
	public TicketDatesAdapter(Context context, EventDetailBean data){
		mContext = context;
		datas = data;
		selectedItemId = 0;
	}
	
	public void setListener(ISelecteChangeListener listener){
		this.listener = listener;
	}
	
	public int getSelectedId(){
		return selectedItemId;
	}

	@Override
	public int getCount() {
		// A null bean counts as zero dates; a non-null bean needs a non-null items list.
		int count = datas == null? 0: datas.items.size();
		Logger.d(TAG, "date count:" + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers get the choice through getSelectedId and read the dates from the
		// bean.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private View.OnClickListener containerlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the position as an Integer, set in initView.
			selectedItemId = (Integer) v.getTag();
			for (int i = 0; i < viewsHolder.size(); i++) {
				Holder holder = viewsHolder.get(i);
				if(i == selectedItemId){
					holder.container.setBackgroundResource(R.drawable.rectangle_stroke_blue);
				}else{
					holder.container.setBackgroundResource(R.color.comment_item_color);
				}
			}
			
			if(listener != null){
				listener.OnSelecteChange(selectedItemId);
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_detail_ticketdate_item, null, false);
			holder = new Holder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.event_detaile_advanced_ticketdate_container);
			holder.weekday = (TextView) convertView.findViewById(R.id.event_detaile_advanced_ticketdate_weekday);
			holder.time = (TextView) convertView.findViewById(R.id.event_detaile_advanced_ticketdate_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		initView(holder, position);
		viewsHolder.add(holder);
		return convertView;
	}
	
	private void initView(Holder holder, int position){
		Items dataItem = datas.items.get(position);
		// The date string is handed over with its input pattern and the weekday pattern EE; the
		// next line does the same with a month-day pattern.
		holder.weekday.setText(TimeUtil.getFormatTime(dataItem.date, "yyyy-MM-dd hh:mm:ss", "EE"));
		holder.time.setText(TimeUtil.getFormatTime(dataItem.date, "yyyy-MM-dd hh:mm:ss", "MM月dd日"));
		holder.container.setOnClickListener(containerlistener);
		// Tagging the container with its position is what lets the shared click listener know
		// which date was tapped.
		holder.container.setTag(position);
		// Matches the initial selectedItemId of 0; cells at other positions keep whatever
		// background they already have.
		if(position == 0){
			holder.container.setBackgroundResource(R.drawable.rectangle_stroke_blue);
		}
	}

	private class Holder{
		public LinearLayout container;
		public TextView weekday;
		public TextView time;
	}
}
