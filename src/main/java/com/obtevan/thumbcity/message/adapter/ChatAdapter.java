/*
 * Backs a chat list view with an in-memory list of rows built from database cursors. Each cursor
 * row's date, from_me and message columns become one item holding a parsed Msg, a timestamp and a
 * sender flag. Callers prepend or append batches, and each batch triggers a list refresh. getView
 * uses a notice layout when the message's notice flag is "Y", and otherwise a right bubble for own
 * messages or a left bubble for received ones. It then binds avatar, nickname, text and a time
 * header that appears only after a gap of more than five minutes from the previous row.
 */
package com.obtevan.thumbcity.message.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.message.modle.Msg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;

public class ChatAdapter extends BaseAdapter{
	private static final String TAG = "ChatAdapter";
	private LinkedList<ItemData> dataList = new LinkedList<ItemData>(); 
	private Context mContext;
	private LayoutInflater mInflater;
    private DisplayImageOptions options;
	public ChatAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // These options are shared by every avatar load: bu_logo is shown when the URI is empty or
	    // loading fails, and results are cached in memory and on disk.
	    options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.bu_logo)
		.showImageOnFail(R.drawable.bu_logo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=null;
		// A value of 0 means there is no previous row, which makes bindViewData always show the
		// time for the first row.
		long preItemTime=0L;
		if (position>0) {
			preItemTime=dataList.get(position-1).time;
		}
		ItemData itemData=null;
		itemData=dataList.get(position);
		
			// Notice rows show only the message text; no holder is built and no time header is
			// bound for them.
			if (itemData.chatMsg.getIsNotice()!=null
					&&itemData.chatMsg.getIsNotice().equals("Y")) {//系统消息（通知）
				rowView=mInflater.inflate(R.layout.chat_item_notice, parent, false);
				TextView noticeText=(TextView) rowView.findViewById(R.id.notice_text);
				noticeText.setText(itemData.chatMsg.getMsg());
			}
			else {	
				if (itemData.fromMe) {//自己发送
					rowView = mInflater.inflate(R.layout.chat_item_right, parent, false);				
				}
				else {//接收
					rowView=mInflater.inflate(R.layout.chat_item_left, null);
				}
				ViewHolder holder = buildHolder(rowView);
				bindViewData(position, holder, itemData,preItemTime); 
				
			}
		
		return rowView;
	}
	/**
	 * Once the bitmap arrives it is wrapped in a circular drawable; the view is cast to ImageView,
	 * so only image views may be passed with this listener.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};
	private void bindViewData(int position, ViewHolder holder,ItemData itemData,long preItemTime){
		// The avatar URL is built by appending the message's logo id as the phid query parameter.
		String logourl="http://app.eventhub.example/mobile/ios/user/photoDown.do?phid="+itemData.chatMsg.getLogoId();
		ImageLoader.getInstance().displayImage(logourl, holder.avatar,options,imageLoadingListener);
		
		holder.content.setText(itemData.chatMsg.getMsg());
		holder.name.setText(itemData.chatMsg.getNickName());
		// Example: a previous row at 10:00:00 and this row at 10:05:01 differ by 301000 ms, which
		// is more than 300000, so the header shows; at exactly 10:05:00 the difference is 300000
		// and the header is hidden.
		if (preItemTime!=0L) {
			//见上一条的时间
			if (itemData.time-preItemTime>5*60*1000) {
				holder.time.setVisibility(View.VISIBLE);
				//需要显示时间
				final String date = TimeUtil.getFormatTime(itemData.time, "yyyy年MM月dd日 HH:mm");
				holder.time.setText(date);
			}else {
				//相差5分钟不显示时间
				holder.time.setVisibility(View.GONE);
			}
		}else {
			//没有上一条的时间
			holder.time.setVisibility(View.VISIBLE);
			final String date = TimeUtil.getFormatTime(itemData.time, "yyyy年MM月dd日 HH:mm");
			holder.time.setText(date);
		}
		
	}
	
	/**
	 * The same view ids are looked up in both bubble layouts, so the left and right layouts must
	 * each define datetime, icon, name, relativeLayout1 and textView2.
	 */
	private ViewHolder buildHolder(View rowView){
		ViewHolder holder=new ViewHolder();
		holder.time = (TextView) rowView.findViewById(R.id.datetime);
		
		holder.avatar = (ImageView) rowView.findViewById(R.id.icon);
		holder.name=(TextView) rowView.findViewById(R.id.name);
		holder.relativeLayout1=(RelativeLayout) rowView.findViewById(R.id.relativeLayout1);
		holder.content = (TextView) rowView.findViewById(R.id.textView2);
		return holder;
	}
	
	private static class ViewHolder {
		TextView time;
		ImageView avatar;
		TextView name;
		TextView content;
		ImageView iv_sendPicture;
		RelativeLayout relativeLayout1;
	}
	
	/**
	 * Prepending gives the old first row a previous row, so its time header may disappear after
	 * the refresh.
	 */
	public void addData2First(Cursor mCursor) {
		dataList.addAll(0, getListDataFromCursor(mCursor));
		notifyDataSetChanged();
	}
	public void addData2End(Cursor mCursor) {
		dataList.addAll(dataList.size(), getListDataFromCursor(mCursor));
		notifyDataSetChanged();
	}
	
	
	
	/**
	 * Rows are read with moveToNext from the cursor's current position to its end, so a fresh
	 * cursor yields every row; the cursor is not closed here. A null or empty cursor gives an
	 * empty list.
	 */
	private LinkedList<ItemData> getListDataFromCursor(Cursor mCursor) {
		LinkedList<ItemData> dataList = new LinkedList<ItemData>();
		if (mCursor==null || mCursor.getCount()==0) {
			return dataList;
		}
		while (mCursor.moveToNext()) {
			ItemData itemData = new ItemData();
			itemData.time = mCursor.getLong(mCursor.getColumnIndex("date"));
			itemData.fromMe = mCursor.getInt(mCursor.getColumnIndex("from_me")) == 1;
			String message=mCursor.getString(mCursor.getColumnIndex("message"));
			long date=mCursor.getLong(mCursor.getColumnIndex("date"));
			// Raw text starting with "groupId" is parsed as a system message, and any other text
			// as an ordinary chat message.
			if (message.startsWith("groupId")) {
				itemData.chatMsg=Msg.analyseMsgBodySystem(message);
			}
			else {
				itemData.chatMsg=Msg.analyseMsgBody(message);
			}
			
			Logger.d(TAG, "Msg:"+itemData.chatMsg+
					"fromMe:"+itemData.fromMe+
					" TIME:"+TimeUtil.getFormatTime(date, "yyyy-MM-dd HH:mm:ss"));
			
			dataList.add(itemData);
		}
		return dataList;
		
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever data is prepended.
		return position;
	}
	private class ItemData {
		Msg chatMsg;
		long time;
		boolean fromMe;
	}

}
