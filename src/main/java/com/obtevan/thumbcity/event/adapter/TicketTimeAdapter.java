/*
 * Lists the ticket time options held in the Items' itemDTO list as rows showing start time, name
 * and price, and records which row the user picked. getView inflates a row or reuses one, then
 * initView fills it and adds its holder to viewsList. Tapping a row's check image reads the
 * position stored in the image's tag and repaints every collected holder, so that only the holder
 * at that index is ticked. With exactly one item the check image is hidden and position 0 is
 * selected as soon as the row is bound.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.event.jsonbean.ItemDTO;
import com.obtevan.thumbcity.event.jsonbean.Items;

import java.util.ArrayList;
import java.util.List;

public class TicketTimeAdapter extends BaseAdapter {

	private static final String TAG = "TicketTimeAdapter";
	private Context mContext;
	private Items ticketItems;
	/**
	 * Selected row position, or -1 while nothing is chosen; getSelectedItemId returns it.
	 */
	private int slectedItemPosition;
	/**
	 * Holders in the order initView bound them; the click listener walks this list by index.
	 */
	private List<ViewHolder> viewsList = new ArrayList<TicketTimeAdapter.ViewHolder>();

	public TicketTimeAdapter(Context cx, Items ticketItems) {
		this.mContext = cx;
		this.ticketItems = ticketItems;
		this.slectedItemPosition = -1;
	}

	/**
	 * Returns a position, not an id: -1 until a click, or 0 once the only row of a one-item list
	 * has been bound.
	 */
	public int getSelectedItemId() {
		return slectedItemPosition;
	}

	@Override
	public int getCount() {
		Logger.d(TAG, "time count:" + ticketItems.itemDTO.size());
		return ticketItems.itemDTO.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers combine getSelectedItemId with the Items they passed
		// in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent and not attached; the ListView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.event_detail_ticket_time_itme, null, false);

			holder.time = (TextView) convertView
					.findViewById(R.id.event_detail_advanced_timeitem_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.event_detail_advanced_timeitem_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.event_detail_advanced_timeitem_price);

			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.event_detail_advanced_timeitem_checkbox);
			// The holder rides on the view's tag, so a reused row skips the findViewById lookups.
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		initView(holder, position);

		return convertView;
	}

	private void initView(ViewHolder holder, int position) {
		ItemDTO item = ticketItems.itemDTO
				.get(position);
		// Reparses startTime with the pattern "yyyy-MM-dd HH:mm:ss" and shows only the 24-hour
		// "HH:mm" part.
		String time = TimeUtil.getFormatTime(item.startTime, "yyyy-MM-dd HH:mm:ss",
				"HH:mm");
		holder.time.setText(time);
		holder.name.setText(item.itemName);
		// A needMoney of 0 shows "免费"; any other value gets a yen sign, so 30 shows "¥30".
		holder.price.setText(item.needMoney != 0 ? "\u00a5" + item.needMoney : "免费");
		if (ticketItems.itemDTO.size() == 1) {
			holder.checkBox.setVisibility(View.GONE);
			slectedItemPosition = 0;
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnClickListener(clickListener);
			// The position goes in the tag because all rows share one clickListener.
			holder.checkBox.setTag(position);
		}
		// Runs on every bind, including binds of reused rows.
		viewsList.add(holder);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			slectedItemPosition = (Integer) v.getTag();
			for (int i = 0; i < viewsList.size(); i++) {
				ViewHolder holder = viewsList.get(i);
				// Tapping the image tagged 2 gives viewsList entry 2 the hook background and every
				// other entry no_hook.
				if (slectedItemPosition == i) {
					holder.checkBox.setBackgroundResource(R.drawable.hook);
				} else {
					holder.checkBox.setBackgroundResource(R.drawable.no_hook);
				}
			}
		}
	};

	private class ViewHolder {
		public TextView time;
		public TextView name;
		public TextView price;
		public ImageView checkBox;
	}
}
