/*
 * Binds event-type tiles, each with a background shape and icon chosen by position and a title
 * taken from its ActiveTypes entry. getView reuses views through ViewHolder and attaches a
 * ViewListener for each position. Tapping a tile opens PartyActivity with that entry's paramValue
 * and paramCode. The artwork depends only on position, not on the entry's code, so the order of
 * the list decides which picture each type gets.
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
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;

import java.util.List;

public class EventTypeAdapter extends BaseAdapter {
	private static final int EVENT_TYPE_ZI_XI = 1;
	private static final int EVENT_TYPE_EAT_AND_DRINK = 2;
	private static final int EVENT_TYPE_FILM_AND_SING = 3;
	private static final int EVENT_TYPE_HAND_IN_HAND_TRAVEL = 4;
	private static final int EVENT_TYPE_CHAT_AND_MAKE_FRIENDS = 5;
	private static final int EVENT_TYPE_SPORT = 6;
	private static final int EVENT_TYPE_MISCELLANEOUS_EVENT = 7;

	private LayoutInflater layoutinflater;
	private List<ActiveTypes> list;
	private Context context;
	private ViewHolder viewHolder;

	/**
	 * The list is kept by reference and must not be null, since getCount reads its size.
	 */
	public EventTypeAdapter(List<ActiveTypes> list, Context context) {
		this.list = list;
		this.context = context;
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
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// The three lookups below run only for a freshly inflated tile; ViewHolder on the tag
			// spares them when a view is reused.
			view = layoutinflater.inflate(R.layout.event_type_tile, null);
			viewHolder.eventLogo = (ImageView) view
					.findViewById(R.id.rel_type_iv);
			viewHolder.eventTypeRel = (RelativeLayout) view
					.findViewById(R.id.rele_type_rely);
			viewHolder.EventTypeTitle = (TextView) view
					.findViewById(R.id.rele_type_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ActiveTypes activeType = list.get(position);

		// Positions 0 to 6 map in order to seven fixed pairs of background shape and icon. A
		// position past 6 sets neither, so the tile keeps the background and icon it already had.
		if (position == 0) {
			viewHolder.eventTypeRel
			.setBackgroundResource(R.drawable.rele_type_itempayt_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_study_big);
		} else if (position == 1) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.rele_type_item_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_dinner_big);
		} else if (position == 2) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.film_sing_event_type_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_sing_big);
		} else if (position == 3) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.hand_in_hand_travel_sing_event_type_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_travel_big);
		} else if (position == 4) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.chat_and_make_friends_event_type_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_chat_big);
		} else if (position == 5) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.sport_event_type_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_sport_big);
		} else if (position == 6) {
			viewHolder.eventTypeRel
					.setBackgroundResource(R.drawable.miscellaneous_event_type_shape);
			viewHolder.eventLogo.setBackgroundResource(R.drawable.event_type_other_big);
		}

		// The title always comes from the entry, so a tile past position 6 still shows its own
		// name.
		viewHolder.EventTypeTitle.setText(activeType.paramValue);
		view.setClickable(true);
		// The tile's view id is set equal to its position.
		view.setId(position);
		// A new ViewListener on each bind ties the click to this row's index, so a recycled tile
		// opens the type it now shows.
		view.setOnClickListener(new ViewListener(position));
		return view;
	}

	/**
	 * Stores only the index. The ActiveTypes entry is looked up again at click time, so the click
	 * uses whatever the list holds at that index then.
	 */
	private class ViewListener implements View.OnClickListener {
		int position;

		public ViewListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every branch builds the same Intent, and the last branch covers every position from
			// 6 up, so any non-negative position opens PartyActivity. Example: tapping position 2
			// puts the third entry's paramValue in event_type_tag and its paramCode in
			// event_type_code.
			if (position == 0) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position == 1) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position == 2) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position == 3) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position == 4) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position == 5) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			} else if (position >= 6) {
				Intent intentParty = new Intent();
				intentParty.putExtra("event_type_tag", list.get(position).paramValue);
				intentParty.putExtra("event_type_code", list.get(position).paramCode);
				intentParty.setClass(context, PartyActivity.class);
				context.startActivity(intentParty);
			}
		}
	}

	/**
	 * Holds the tile's background container, icon and title, so getView can rebind a recycled tile
	 * without calling findViewById again.
	 */
	class ViewHolder {
		private ImageView eventLogo;
		private RelativeLayout eventTypeRel;
		private TextView EventTypeTitle;
	}
}
