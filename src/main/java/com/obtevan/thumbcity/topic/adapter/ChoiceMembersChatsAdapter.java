/*
 * Lists group members with avatars and a tick so the user can choose several of them, then hands
 * the chosen user ids to a TransferMembersUserId callback. Choice state lives in isChecked, keyed
 * by row position, where 1 means not chosen and 2 means chosen; every row starts at 1. Tapping a
 * row's tick toggles its state and redraws. transferUserId walks the map to collect the ids of
 * rows marked 2.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.topic.bean.GroupMemberList;
import com.obtevan.thumbcity.topic.interfaces.TransferMembersUserId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceMembersChatsAdapter extends BaseAdapter {

	private Context context;
	private List<GroupMemberList> list;
	private LayoutInflater layoutinflater;
	private ViewHolder viewHolder;
	private String logUrl;
	/**
	 * Maps position to choice state, with 1 for unchosen and 2 for chosen. Keys must cover every
	 * position shown, because getView and the click listener unbox the stored value.
	 */
	public Map<Integer, Integer> isChecked;
	/**
	 * Static, so it is shared by all instances; each constructor call replaces it with a new empty
	 * list.
	 */
	public static List<String> userid;
	private TransferMembersUserId transfer;

	public ChoiceMembersChatsAdapter(Context context,
			List<GroupMemberList> list, TransferMembersUserId transfer) {
		super();
		this.context = context;
		this.list = list;
		this.transfer = transfer;
		userid = new ArrayList<String>();
		init();
	}

	private void init() {
		isChecked = new HashMap<Integer, Integer>();
		for (int i = 0; i < list.size(); i++) {
			isChecked.put(i, 1);
		}
	}

	/**
	 * Adds unchosen entries for rows appended past the current map size; with 10 entries and num
	 * 5, keys 10 to 14 are set to 1. setData leaves the map as it is, so call this when the list
	 * grows.
	 */
	public void setisChecked(int num) {
		int org_num = isChecked.size();
		for (int i = org_num; i < org_num + num; i++) {
			isChecked.put(i, 1);
		}
	}

	/**
	 * Swaps in the caller's list without copying it.
	 */
	public void setData(List<GroupMemberList> list) {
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
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(
					R.layout.choice_members_chats_list_item, null);

			viewHolder.nicknameTv = (TextView) view
					.findViewById(R.id.nickname_tv);
			viewHolder.roundIv = (RoundImageView) view
					.findViewById(R.id.my_log_riv);
			viewHolder.choiceIv = (ImageView) view.findViewById(R.id.choice_iv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		GroupMemberList groupMembers = list.get(position);
		viewHolder.nicknameTv.setText(groupMembers.nickName);
		logUrl = "http://app.example/mobile/ios/user/photoDown.do?phid=";
		ImageLoader.getInstance().displayImage(
				logUrl+groupMembers.logoUrl,
				viewHolder.roundIv, Filletoptions, imageLoadingListener);
		// A value other than 1 or 2 leaves whatever background the recycled view already had.
		if (isChecked.get(position) == 1) {
			viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_no);
		} else if (isChecked.get(position) == 2) {
			viewHolder.choiceIv.setBackgroundResource(R.drawable.hook);
		}
		// A new listener on each bind captures this row's position.
		viewHolder.choiceIv.setOnClickListener(new ViewClickListener(position));
		return view;
	}

	public void transferUserId() {
		transfer.getMembersUserId(collectUserId());
	}

	/**
	 * Appends the ids of chosen rows to the shared userid list and returns it. The map size bounds
	 * the loop, so each key from 0 to size minus one needs a matching list entry.
	 */
	private List<String> collectUserId() {
		int size = isChecked.size();
		for (int i = 0; i < size; i++) {
			if (isChecked.get(i).equals(2)) {// 将选中的发送出去
				userid.add(list.get(i).userId);
			}
		}
		return userid;
	}

	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	/**
	 * Sets the loaded bitmap directly on the round image view.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	};

	class ViewHolder {
		TextView nicknameTv;
		RoundImageView roundIv;
		ImageView choiceIv;
	}

	class ViewClickListener implements View.OnClickListener {
		int position;

		public ViewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Toggles the stored value between 1 and 2. notifyDataSetChanged then rebinds the rows
			// so every tick matches the map.
			if (isChecked.get(position) == 1) {
				isChecked.put(position, 2);
				viewHolder.choiceIv.setBackgroundResource(R.drawable.hook);
			} else if (isChecked.get(position) == 2) {
				isChecked.put(position, 1);
				viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_no);
			}
			notifyDataSetChanged();
		}
	}
}
