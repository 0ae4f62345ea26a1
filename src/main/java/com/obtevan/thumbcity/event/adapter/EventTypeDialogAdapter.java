/*
 * Supplies the tiles of an event-type picker dialog. Each ActiveTypes entry becomes a tile titled
 * with its paramValue, whose background colour and logo are looked up by its paramCode string in
 * two maps that the constructor fills once. Codes 9 and above all share the "9" style. Tapping a
 * tile dismisses the dialog and starts PartyActivity, passing the type's name and code as extras.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.PartyActivity;
import com.obtevan.thumbcity.event.dialog.EventDialog;
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTypeDialogAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutinflater;
	private List<ActiveTypes> list;
	/**
	 * Shared by every getView call, so it always holds the holder of the row bound most recently.
	 */
	private ViewHolder viewHolder;
	private EventDialog eventDialog;
	/**
	 * Both maps are keyed by the code strings "1" to "9", and key "9" points at the same resources
	 * as "1". For a code below 9 that is not a key, get returns null, and unboxing that null for
	 * the int argument throws NullPointerException.
	 */
	private Map<String, Integer> mapColor;
	private Map<String, Integer> mapDrawable;
	
	private final static int EVENT_TYPE_ZI_XI = 1; // 自习
	private final static int EVENT_TYPE_EAT_AND_DRINK = 2; // 吃喝
	private final static int EVENT_TYPE_FILM_AND_SING = 3; // 电影
	private final static int EVENT_TYPE_HAND_IN_HAND_TRAVEL = 4; // 旅行
	private final static int EVENT_TYPE_CHAT_AND_MAKE_FRIENDS = 5; // 聊天
	private final static int EVENT_TYPE_SPORT = 6; // 运动
	private final static int EVENT_TYPE_MISCELLANEOUS_EVENT = 7; // 其他

	/**
	 * The dialog is kept so that each tile's click listener can dismiss it before opening the next
	 * screen.
	 */
	public EventTypeDialogAdapter(List<ActiveTypes> list, Context context,
			EventDialog eventDialog) {
		this.list = list;
		this.context = context;
		this.eventDialog = eventDialog;
		
		mapColor = new HashMap<String, Integer>();
		mapColor.put("1", R.color.event_type_study_code_color);
		mapColor.put("2", R.color.event_type_dinner_code_color);
		mapColor.put("3", R.color.event_type_sing_code_color);
		mapColor.put("4", R.color.event_type_travel_code_color);
		mapColor.put("5", R.color.event_type_chat_code_color);
		mapColor.put("6", R.color.event_type_sport_code_color);
		mapColor.put("7", R.color.event_type_other_code_color);
		mapColor.put("8", R.color.event_type_platform_code_colora);
		mapColor.put("9", R.color.event_type_study_code_color);
		
		mapDrawable = new HashMap<String, Integer>();
		mapDrawable.put("1", R.drawable.event_type_study);
		mapDrawable.put("2", R.drawable.event_type_dinner);
		mapDrawable.put("3", R.drawable.event_type_sing);
		mapDrawable.put("4", R.drawable.event_type_travel);
		mapDrawable.put("5", R.drawable.event_type_chat);
		mapDrawable.put("6", R.drawable.event_type_sport);
		mapDrawable.put("7", R.drawable.event_type_other);
		mapDrawable.put("8", R.drawable.event_type_platform);
		mapDrawable.put("9", R.drawable.event_type_study);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are cached in a holder stored as the view tag.
		// A recycled row reads the holder back from its tag instead of searching again.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.event_type_item, null);

			viewHolder.eventLogo = (ImageView) convertView
					.findViewById(R.id.event_item_iv);
			viewHolder.eventTypeRel = (RelativeLayout) convertView
					.findViewById(R.id.event_item_rel);
			viewHolder.EventTypeTitle = (TextView) convertView
					.findViewById(R.id.event_item_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// paramCode must parse as an integer, or Integer.parseInt throws NumberFormatException.
		// For example, "12" parses to 12 and takes the "9" style.
		ActiveTypes activeType = list.get(position);

		// 类型码 9 及以上共用同一种样式
		if(Integer.parseInt(activeType.paramCode) >= 9){
			viewHolder.eventTypeRel.setBackgroundColor(context.getResources().getColor(
					mapColor.get("9")));
			viewHolder.eventLogo.setBackgroundResource(mapDrawable.get("9"));
		}else{
			// Below 9 the raw string is the key, so "03" would miss the map even though it parses
			// to 3.
			viewHolder.eventTypeRel.setBackgroundColor(context.getResources().getColor(
					mapColor.get(activeType.paramCode)));
			viewHolder.eventLogo.setBackgroundResource(mapDrawable.get(activeType.paramCode));
		}
		viewHolder.EventTypeTitle.setText(activeType.paramValue);
		convertView.setClickable(true);
		convertView.setId(position);
		// A fresh listener on every bind means a recycled row always carries the type it currently
		// shows. The listener takes its values from its constructor rather than from the view id.
		convertView.setOnClickListener(new ViewListener(position, activeType.paramValue, activeType.paramCode));

		return convertView;
	}

	class ViewHolder {
		private ImageView eventLogo;
		private RelativeLayout eventTypeRel;
		private TextView EventTypeTitle;
	}

	/**
	 * Captures the row's position, display name and code at bind time, so a click does not have to
	 * read the list again.
	 */
	private class ViewListener implements View.OnClickListener {
		int position;
		String type;
		String paramCode;

		public ViewListener(int in, String type, String paramCode) {
			this.position = in;
			this.type = type;
			this.paramCode = paramCode;
		}

		@Override
		public void onClick(View v) {
			// The dialog is closed first, so it does not stay open behind the new activity.
			eventDialog.dismiss();
			Intent intentParty = new Intent();
			// "event_type_tag" carries the display name (paramValue) and "event_type_code" carries
			// the numeric code string.
			intentParty.putExtra("event_type_tag", type);
			intentParty.putExtra("event_type_code", paramCode);
			intentParty.setClass(context, PartyActivity.class);
			context.startActivity(intentParty);
		}
	}

}
