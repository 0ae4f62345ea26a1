/*
 * Shows message-centre conversations from a Cursor and opens the matching chat screen when one is
 * clicked. getMessageData moves the shared mCursor to a position and copies that record's named
 * columns into a MessageItem. getView, onItemClick and deleteItem all read their row through
 * getMessageData. initMessageItem caps the unread badge at "99+", picks the logo by message type
 * and draws loaded images as circles. After closeCursor, none of these reads can run.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MessageAdapter extends SimpleCursorAdapter {
	private static final String TAG = "MessageAdapter";
	private Context mContext;
	private Cursor mCursor;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	/**
	 * Replaces each loaded bitmap with a circular drawable. The cast holds because this listener
	 * is only passed to displayImage with viewHolder.logo.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable circledDrawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(circledDrawable);
		}
	};

	/**
	 * getView is overridden, so the layout id 0 and the null "to" array passed to the superclass
	 * are not used to build these rows.
	 */
	public MessageAdapter(Context context, Cursor c, String[] from) {
		super(context, 0, c, from, null);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCursor = c;
		initDatas(c);
	}

	private void initDatas(Cursor c) {
		// RGB_565 stores two bytes per pixel instead of four, and EXACTLY scales each image to the
		// target view's size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mCursor.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the item's layout
			// parameters without attaching it twice.
			convertView = mInflater.inflate(R.layout.event_main_msgcenter_msgitem, parent, false);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.event_main_msgcenter_logo);
			viewHolder.msgCount = (TextView) convertView.findViewById(R.id.event_main_msgcenter_msgcount);
			viewHolder.name = (TextView) convertView.findViewById(R.id.event_main_msgcenter_name);
			viewHolder.msg = (TextView) convertView.findViewById(R.id.event_main_msgcenter_msg);
			viewHolder.time = (TextView) convertView.findViewById(R.id.event_main_msgcenter_time);
			viewHolder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.event_main_msgcenter_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		initMessageItem(viewHolder, position);
		return convertView;
	}

	private MessageItem getMessageData(int position) {
		MessageItem itemData = new MessageItem();
		// Moving the one shared cursor means callers must not rely on its earlier position. Every
		// column named below must exist in its projection, because getColumnIndex returns -1 for a
		// missing column.
		mCursor.moveToPosition(position);
		itemData.contentId = mCursor.getString(mCursor.getColumnIndex("contentid"));
		itemData.jid = mCursor.getString(mCursor.getColumnIndex("jid"));
		itemData.msg = mCursor.getString(mCursor.getColumnIndex("msg"));
		itemData.logo = mCursor.getString(mCursor.getColumnIndex("logo"));
		itemData.title = mCursor.getString(mCursor.getColumnIndex("title"));
		itemData.date = mCursor.getLong(mCursor.getColumnIndex("date"));
		itemData.msgCount = mCursor.getInt(mCursor.getColumnIndex("count"));
		itemData.type = mCursor.getInt(mCursor.getColumnIndex("type"));
		
		itemData.publishBy = mCursor.getString(mCursor.getColumnIndex("publishBy"));
		itemData.msgId = mCursor.getString(mCursor.getColumnIndex("msgId"));
		
		return itemData;
	}

	private void initMessageItem(ViewHolder viewHolder, int position) {
		MessageItem itemData = getMessageData(position);

		// For example, 150 shows "99+" and 7 shows "7". A count of 0 shows "0", but the badge
		// stays INVISIBLE, so it still keeps its space in the layout.
		if (itemData.msgCount > 99) {
			viewHolder.msgCount.setText("99+");
		} else {
			viewHolder.msgCount.setText(itemData.msgCount + "");
		}
		viewHolder.msgCount.setVisibility(itemData.msgCount > 0 ? View.VISIBLE : View.INVISIBLE);
		Logger.d(TAG, itemData.msg);
		viewHolder.msg.setText(itemData.msg);
		viewHolder.time.setText(TimeUtil.getChatTime(itemData.date));
		viewHolder.itemContainer.setTag(itemData);

		viewHolder.name.setText(itemData.title);
		String logoUrl = "";
		if (itemData.type == 1) {
			logoUrl = "drawable://2130837736";
		} else if (itemData.type == 3) {
			logoUrl = "drawable://2130837840";
		} else if (itemData.type == 0) {
			logoUrl = "http://app.eventhub.example/mobile/ios/user/photoDown.do?phid=" + itemData.logo;
		} else {
			logoUrl = "drawable://2130837632";
		}
		ImageLoader.getInstance().displayImage(logoUrl, viewHolder.logo, options, imageLoadingListener);
	}

	/**
	 * Every read goes through mCursor, so call this only once the adapter no longer needs to
	 * display or handle rows.
	 */
	public void closeCursor() {
		if (mCursor != null) {
			mCursor.close();
		}
	}

	public void deleteItem(int position) {
		MessageItem itemClicked = getMessageData(position);
		// Removal goes through the message service, keyed by jid and type, and is skipped when no
		// service is set.
		if (ApplicationSys.msgServer != null) {
			ApplicationSys.msgServer.removeHistoryMsg(itemClicked.jid, itemClicked.type);
		}
	}

	public void onItemClick(int position) {
		MessageItem itemClicked = getMessageData(position);
		Intent intent = new Intent();
		ComponentName name;
		Bundle datas = new Bundle();
		// Type 1 opens GroupChatActivity and type 3 opens TopicGroupChatActivity, each with the
		// activity's id, title, publisher and message id. Any other type opens
		// PrivateChatActivity.
		if (1 == itemClicked.type) {
			name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.message.activity.GroupChatActivity");
			datas.putString("contentId", itemClicked.contentId);
			datas.putString("actTitle", itemClicked.title);
			
			datas.putString("publishBy", itemClicked.publishBy);
			datas.putString("msgId", itemClicked.msgId);
			
		} else if (3 == itemClicked.type) {
			name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.topic.activity.TopicGroupChatActivity");
			datas.putString("contentId", itemClicked.contentId);
			datas.putString("actTitle", itemClicked.title);
			
			datas.putString("publishBy", itemClicked.publishBy);
			datas.putString("msgId", itemClicked.msgId);
			
		} else {
			name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.message.activity.PrivateChatActivity");
			String remoteUserId = "";
			// Type 2 is the only private type given a remote user id, "admin". Every other private
			// type passes an empty string under "remoteUsserId".
			if (2 == itemClicked.type) {
				remoteUserId = "admin";
			}
			datas.putString("remoteUsserId", remoteUserId);
			datas.putString("logoUrl", itemClicked.logo);
			datas.putString("nickName", itemClicked.title);
		}

		// Every target screen receives the jid, whatever the type.
		datas.putString("jid", itemClicked.jid);
		intent.setComponent(name);
		intent.putExtras(datas);

		mContext.startActivity(intent);
	}
	
	private class ViewHolder {
		public RelativeLayout itemContainer;
		public ImageView logo;
		public TextView msgCount;
		public TextView name;
		public TextView msg;
		public TextView time;
	}

	/**
	 * A snapshot of one cursor row, so click and delete handling do not depend on where the cursor
	 * points afterwards.
	 */
	private class MessageItem {
		public String contentId;
		public String jid;
		public String msg;
		public String logo;
		public String title;
		public long date;
		public int msgCount;
		public int type;
		
		/**发布人ID**/
		public String publishBy;
		/**消息ID**/
		public String msgId;

		public String actId;

	}
}
