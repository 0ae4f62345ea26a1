/*
 * Lays out HotSearchWord entries as a grid of three equal-width buttons per row, coloring each
 * button from seven text-color and background pairs chosen by its position. onSizeChanged derives
 * the button width from the view width, so drawTags has to run after sizing; before that the width
 * is 0 and the buttons have no width. SetDatas replaces the entries, and drawTags rebuilds every
 * row from them. A tap broadcasts the button text together with the value from setType.
 */
package com.obtevan.thumbcity.event.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

public class HotTypeTag extends LinearLayout{
	private static final String TAG = "HistoryTagsView";
	private String strSelectedTags = "";
	private LayoutInflater mInflater;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	/**
	 * Parallel to COLOR_BG: index i%7 picks one entry from each, so both arrays must keep the same
	 * length of seven.
	 */
	private static final int[] COLOR_TEXT = { R.color.event_type_study_code_color,
		R.color.event_type_dinner_code_color, R.color.event_type_sing_code_color,
		R.color.event_type_travel_code_color, R.color.event_type_chat_code_color,
		R.color.event_type_sport_code_color, R.color.event_type_other_code_color };
	
	private static final int[] COLOR_BG = { R.drawable.bt_type_one,
		R.drawable.bt_type_two, R.drawable.bt_type_three,
		R.drawable.bt_type_fore, R.drawable.bt_type_five,
		R.drawable.bt_type_sex, R.drawable.bt_type_seven };

	
	private ArrayList<HotSearchWord> dataList=new ArrayList<HotSearchWord>();
	private Resources resources;
	/**
	 * Unlike the other fields it defaults to null, so "key1" is sent as null until setType is
	 * called.
	 */
	private String typeValue;
	
	
	
	private int tagTextSize; 
	private int tagHeight;
	private int tagPadding;
	private int tagMargin;
	private int containerRowHPadding;
	private int containerRowMarginTop;
	private int containerPaddingTop;
	/**
	 * Button width in pixels, set in onSizeChanged and used by every button in drawTags.
	 */
	private int tagWidth;
	
	public HotTypeTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public void SetDatas(ArrayList<HotSearchWord> datas)
	{
		dataList.clear();
		dataList.addAll(datas);
	}
	
	private void getDimens() {
		tagTextSize = resources.getDimensionPixelOffset(R.dimen.text_size_26_px);
		tagHeight = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_heigh);
		tagPadding = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_horizion_padding);
		tagMargin = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_horizion_margin);
		containerRowHPadding = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_container_hpadding);
		containerRowMarginTop = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_container_vpadding);
		containerPaddingTop = resources.getDimensionPixelOffset(R.dimen.topic_search_tag_row_topmargin);
	}

	private void initView(Context context, AttributeSet attrs) {
		mContext = context;
		resources = mContext.getResources();
		mInflater = LayoutInflater.from(context);
		getDimens();
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, containerPaddingTop, 0, 0);	
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth =w;
		mHeight=h;
		// three tags per row
		tagWidth=(w-tagMargin*4)/3;
	}
	
	public void drawTags() {
		removeAllViews();
		
		LinearLayout row = createRowContainer();
		for(int i=0;i<dataList.size();i++)
		{
			// One row already exists before the loop, so i>0 stops a second empty row from being
			// made at index 0, and a new row begins at indices 3, 6, 9 and so on.
			if (i>0&&i%3==0) {
				row = createRowContainer();
			}
			final Button btnTag=new Button(mContext);
			// Colors repeat every seven items; for example, index 7 reuses the pair of index 0.
			btnTag.setTextColor(mContext.getResources().getColor(COLOR_TEXT[i%7]));
			btnTag.setBackgroundResource(COLOR_BG[i%7]);
			btnTag.setText(dataList.get(i).paramValue);
			btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
			btnTag.setGravity(Gravity.CENTER);
			btnTag.setOnClickListener(tagClickListener);
			btnTag.setTag(dataList.get(i));
			// Each button has the fixed computed width and fills the row height, which
			// createRowContainer sets to tagHeight.
			LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(tagWidth, LayoutParams.MATCH_PARENT);
			// The first button in each row has no left margin, and the other two are spaced by
			// tagMargin.
			if (i%3 == 0) {
				tagParam.setMargins(0, 0, 0, 0);
			} else {
				tagParam.setMargins(tagMargin, 0, 0, 0);
			}
			btnTag.setGravity(Gravity.CENTER);
			// Clears the default button padding so the text centers within the fixed width.
			btnTag.setPadding(0, 0, 0, 0);
			row.addView(btnTag, tagParam);
		}
		

	}
		

	/**
	 * Broadcasts an intent named after SearchEventActivity that carries the clicked text as
	 * "keyword" and typeValue as "key1", and then logs the text.
	 */
	private OnClickListener tagClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			Button btnTag=(Button)v;
			String tagValue=btnTag.getText().toString();
			
			Intent intent=new Intent("com.obtevan.thumbcity.event.activity.SearchEventActivity");
			intent.putExtra("keyword", tagValue);
			intent.putExtra("key1", typeValue);
			mContext.sendBroadcast(intent);
			Logger.d(TAG, "search tag:"+tagValue);
		}
	};
	
	/**
	 * Rows here have a fixed height of tagHeight and no horizontal padding. Each row is attached
	 * below the earlier ones as soon as it is created, so an empty list still leaves one row.
	 */
	private LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,tagHeight);
		rParams.setMargins(0, containerRowMarginTop, 0, 0);
		addView(row, rParams);
		return row;
	}
	public void setType(String str) {
		typeValue=str;
	}
}
