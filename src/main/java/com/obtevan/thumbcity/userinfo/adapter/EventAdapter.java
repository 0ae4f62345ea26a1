/*
 * Binds a list of UserEventItem entries to a two-sided timeline. Each row shows its event in
 * either the left or the right container, hides the other, and colours its dot, upper connector
 * and frame by that side. isLeftItem derives the side from the event's numeric type. The lower
 * connector takes the colour of the next row's side, so consecutive rows join visually. getView
 * inflates or recycles a row and hands its ViewHolder to initItemView, which also rewrites each
 * event's detail text to full-width characters in place; updateLastItem lets a caller reopen the
 * lower connector of a row already shown.
 */
package com.obtevan.thumbcity.userinfo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.userinfo.modle.UserEventItem;

import java.util.ArrayList;

/** 我的、他人的个人信息界面事件适配器实现类
 */
public class EventAdapter extends BaseAdapter {
	
	private static final String TAG = "EventAdapter";

	private Context mContext;
	private Resources mResources;
	private LayoutInflater inflater;
	
	/**
	 * Held by reference, not copied, so the caller's later changes to this list show after
	 * notifyDataSetChanged; initItemView also writes back into its items.
	 */
	private ArrayList<UserEventItem> eventDatas;

	private int colorLeft; // 左边事件标题颜色
	private int colorRight; // 右边事件标题颜色
	private int colorWhiteWord; // 白色文字
	
	public EventAdapter(Context context, ArrayList<UserEventItem> datas) {
		this.mContext=context;
		this.mResources=mContext.getResources();
		this.eventDatas=datas;
		
		inflater=LayoutInflater.from(mContext);
		
		// Resolved once here; colorLeft pairs with the blue drawables and colorRight with the
		// yellow ones in initItemView.
		colorLeft = mContext.getResources().getColor(R.color.blue_word);
		colorRight = mContext.getResources().getColor(R.color.orange_word);
		colorWhiteWord = mContext.getResources().getColor(R.color.white);
		
	}
	
	@Override
	public int getCount() {
		return eventDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return eventDatas.get(position);
	}

	/**
	 * Ids are just positions, so a row's id changes when items are inserted or removed before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/** 显示指定子项的下方连线，并按给定事件设定其颜色
	 * @param viewGroup
	 * @param index
	 * @param lastItem
	 */
	public void updateLastItem(ViewGroup viewGroup, int index, UserEventItem lastItem){
		// index is a child index of viewGroup, counting only rows currently attached, not an
		// adapter position; outside that range getChildAt gives null and this line throws. It
		// reverses the hiding that initItemView applies to the final position.
		View lineDown = viewGroup.getChildAt(index).findViewById(R.id.userinfo_event_linedown);
		lineDown.setVisibility(View.VISIBLE);
		if (isLeftItem(lastItem))
			lineDown.setBackgroundColor(colorLeft);
		else
			lineDown.setBackgroundColor(colorRight);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder = null;
    	if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflated with no parent, so the layout_ attributes on the row's root in the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.userinfo_event_item, null);
			viewHolder.dot = convertView.findViewById(R.id.userinfo_event_dot);
			viewHolder.lineUp = convertView.findViewById(R.id.userinfo_event_lineup);
			viewHolder.lineDown = convertView.findViewById(R.id.userinfo_event_linedown);
			
			viewHolder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.userinfo_event_leftcontainer);
			viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.userinfo_event_left_img);
			viewHolder.leftName = (TextView) convertView.findViewById(R.id.userinfo_event_left_event);
			viewHolder.leftTime = (TextView) convertView.findViewById(R.id.userinfo_event_left_time);
			
			viewHolder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.userinfo_event_rightcontainer);
			viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.userinfo_event_right_img);
			viewHolder.rightName = (TextView) convertView.findViewById(R.id.userinfo_event_right_event);
			viewHolder.rightTime = (TextView) convertView.findViewById(R.id.userinfo_event_right_time);
			
			// The holder travels with the view in its tag, so the findViewById lookups happen only
			// when a row is first inflated.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    	
    	initItemView(position, viewHolder);
    	
    	return convertView;
    }
    
    /** Item事件设定
     * @param position
     * @param holder
     */
    private void initItemView(int position, ViewHolder holder){
		// Fills one row from the item at position; everything set here must be set on both
		// branches because the holder may come from a recycled row.
		UserEventItem event = eventDatas.get(position);
		boolean isLeftItem = isLeftItem(event);
		boolean isFrame = isFrame(event);
		
		// Writes back into the shared item. A later bind leaves the text unchanged, because ToSBC
		// only alters characters below 127 and all of its outputs are above that. A null detail
		// throws in toCharArray.
		event.detail = ToSBC(event.detail); // 转换成全角
			
		if (isLeftItem) {
			// Both containers are set each time because a recycled row may last have shown the
			// other side.
			holder.rightContainer.setVisibility(View.INVISIBLE);
			holder.leftContainer.setVisibility(View.VISIBLE);
			
			holder.leftName.setText(event.detail);
			holder.leftTime.setText(event.createdDate);
			
			holder.dot.setBackgroundResource(R.drawable.time_axis_blue_dot);
			holder.lineUp.setBackgroundColor(colorLeft);
			// isFrame returns true for every event, so this outlined branch, with text in the side
			// colour, is the one taken.
			if (isFrame) { // 事件项框线
				holder.leftContainer.setBackgroundResource(R.drawable.time_axis_blue_frame);
				holder.leftTime.setTextColor(colorLeft);
				holder.leftName.setTextColor(colorLeft);
			} else {
				holder.leftContainer.setBackgroundResource(R.drawable.time_axis_blue_bg);
				holder.leftTime.setTextColor(colorWhiteWord);
				holder.leftName.setTextColor(colorWhiteWord);
			}
			
		} else {
			holder.leftContainer.setVisibility(View.INVISIBLE);
			holder.rightContainer.setVisibility(View.VISIBLE);
			
			holder.rightName.setText(event.detail);
			holder.rightTime.setText(event.createdDate);
			
			holder.dot.setBackgroundResource(R.drawable.time_axis_yellow_dot);
			holder.lineUp.setBackgroundColor(colorRight);
			if (isFrame) { // 事件项框线
				holder.rightContainer.setBackgroundResource(R.drawable.time_axis_yellow_frame);
				holder.rightTime.setTextColor(colorRight);
				holder.rightName.setTextColor(colorRight);
			} else {
				holder.rightContainer.setBackgroundResource(R.drawable.time_axis_yellow_bg);
				holder.rightTime.setTextColor(colorWhiteWord);
				holder.rightName.setTextColor(colorWhiteWord);
			}
		}
		
		// The final row has nothing below it, so its lower connector is hidden. Otherwise the line
		// takes the next event's side: a left row followed by a type "7" row gets colorLeft above
		// and colorRight below.
		if (position == eventDatas.size() - 1) {
			holder.lineDown.setVisibility(View.INVISIBLE);
		} else {
			holder.lineDown.setVisibility(View.VISIBLE);
			if (isLeftItem(eventDatas.get(position + 1)))
				holder.lineDown.setBackgroundColor(colorLeft);
			else
				holder.lineDown.setBackgroundColor(colorRight);
		}
	}
	
	
	/** 是否是左侧Item
	 * @param event
	 * @return
	 */
	private boolean isLeftItem(UserEventItem event) {
		// Types 6 to 10 inclusive go right; any other number, and any type that is null or not an
		// integer (the parse fails and eventType stays 0), goes left. For example "8" goes right,
		// while "11" and "x" go left.
		boolean isLeft = true;
		int eventType = 0;
		try {
			eventType = Integer.parseInt(event.type);
		} catch (NumberFormatException e) {
		}
		if (eventType>=6 && eventType<=10) {
			isLeft = false;
		} else {
			isLeft = true;
		}
		return isLeft;
	}
	
	/** 是否是框线事件选项
	 * @param event
	 * @return
	 */
	private boolean isFrame(UserEventItem event){
		int eventType = 0;
		try {
			eventType = Integer.parseInt(event.type);
		} catch (NumberFormatException e) {
		}
		
		// 所有事件框线处理
		boolean isFrameEvent = true;
		
		// Returns true whatever the type, so every row gets the frame styling.
		return isFrameEvent;
	}
	
	
	/**
	 * Caches the child views of one row so that recycling skips the lookups.
	 */
	private class ViewHolder {
		public View dot;
		public View lineUp;
		public View lineDown;
		public RelativeLayout leftContainer;
		public ImageView leftIcon;
		public TextView leftName;
		public TextView leftTime;
		public RelativeLayout rightContainer;
		public ImageView rightIcon;
		public TextView rightName;
		public TextView rightTime;
		
		public RelativeLayout item;
	}
	
	
    /**
     * Turns each space into character 12288 and shifts every other character below 127 up by
     * 65248, so 'A' (65) becomes 65313. Characters at 127 or above are copied unchanged, so the
     * output is always as long as the input.
     */
    public static String ToSBC(String input) {  
        // 半角转全角：  
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 32) {  
                c[i] = (char) 12288;  
                continue;  
            }  
            if (c[i]<127) {
                c[i] = (char) (c[i] + 65248);
            }             
        }  
        return new String(c);  
    }
}
