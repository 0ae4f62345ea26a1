/*
 * Shows a list of HotSearchWord entries as centered rows of text buttons, and starts a new row
 * whenever the next button would not fit in the width last given to onSizeChanged. SetDatas
 * replaces the list, and drawTags rebuilds every row from it. Callers should therefore set the
 * data first and call drawTags only after the view has been sized, because until then the width is
 * 0 and each tag starts its own row. Tapping a button broadcasts an intent that carries the button
 * text and the value passed to setType.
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
import java.util.Iterator;

public class HotClassfiyTag extends LinearLayout{
	private static final String TAG = "HistoryTagsView";
	private String strSelectedTags = "";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Width in pixels from the last onSizeChanged, which stays 0 until the view is first sized;
	 * drawTags wraps rows against this value.
	 */
	private int mWidth;
	private int mHeight;
	
	/**
	 * SetDatas copies the caller's entries into this list, so later adds or removes on the
	 * caller's list do not change what drawTags shows.
	 */
	private ArrayList<HotSearchWord> dataList=new ArrayList<HotSearchWord>();
	private Resources resources;
	
	
	
	private int tagTextSize; 
	private int tagHeight;
	private int tagPadding;
	private int tagMargin;
	private int containerRowHPadding;
	private int containerRowMarginTop;
	private int containerPaddingTop;	
	
	/**
	 * Sent as the "key1" extra on every click, and stays empty unless setType is called.
	 */
	private String typeValue="";
	private String value="";
	
	public HotClassfiyTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public void SetDatas(ArrayList<HotSearchWord> datas)
	{
		dataList.clear();
		dataList.addAll(datas);
	}
	
	/**
	 * Resolves every spacing value and the text size to whole pixels once; drawTags and createTag
	 * then use only these cached values.
	 */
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
		// Only the top padding is set on the container; each row carries its own horizontal
		// padding.
		setPadding(0, containerPaddingTop, 0, 0);	
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth =w;
		mHeight=h;
	}
	
	public void drawTags() {
		removeAllViews();
		// The running width starts with the row's left and right padding. For example, with
		// containerRowHPadding 10, tagMargin 8 and mWidth 300, the limit is 280. A 100 px tag fits
		// (20+100 < 280) and raises the total to 128, a second 100 px tag fits (228) and raises it
		// to 236, and a 60 px tag (296 ≥ 280) moves to a new row.
		float widthInUsing=containerRowHPadding*2;		
		LinearLayout row = createRowContainer();
		Iterator it=dataList.iterator();
		while(it.hasNext())
		{
			HotSearchWord itemData=(HotSearchWord)it.next();
			
			final Button btnTag = createTag(itemData);
			LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
			tagParam.setMargins(tagMargin, 0, 0, 0);
			// The text is measured with the button's own paint, which already has the tag text
			// size from createTag, and padding on both sides is added; this estimate, not a real
			// measure pass, decides wrapping.
			final float tagwidth =btnTag.getPaint().measureText(itemData.paramValue)+tagPadding*2;
			// start a new row when the tag no longer fits in the current one
			if(widthInUsing+tagwidth>=mWidth-20) 
			{
				// createRowContainer attaches the new row to this layout at once, and resetting
				// the counter makes the next check treat the row as empty.
				row = createRowContainer(); 
				widthInUsing=containerRowHPadding*2;
			}
			// first tag of a row gets no left margin
			if(widthInUsing==containerRowHPadding*2) 
				{
				   tagParam.setMargins(0, 0, 0, 0);
				   }
			widthInUsing+=(tagMargin+tagwidth);
			row.addView(btnTag, tagParam);
		}

	}
	
	private Button createTag(HotSearchWord itemData) {
		Button btnTag = new Button(mContext);
		btnTag.setTextColor(mContext.getResources().getColor(R.color.textcolor_light_grey));
		btnTag.setBackgroundResource(R.drawable.history_tag_bg);
		btnTag.setText(itemData.paramValue);
		btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
		btnTag.setPadding(tagPadding, 0, tagPadding, 0);
		btnTag.setGravity(Gravity.CENTER);
		btnTag.setOnClickListener(tagClickListener);
		// The entry is kept as the view tag, but the click handler reads only the button text.
		btnTag.setTag(itemData);		
		return btnTag;
	}

	/**
	 * Builds a broadcast whose action is the SearchEventActivity class name, puts the clicked text
	 * in "keyword" and typeValue in "key1", sends it, and then logs the text.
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
	 * Each row is added to this vertical layout as soon as it is made, below the earlier rows and
	 * with a top margin, and its centered gravity centers its tags horizontally. With an empty
	 * list, drawTags still leaves this one empty row.
	 */
	private LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rParams.setMargins(0, containerRowMarginTop, 0, 0);
		row.setPadding(containerRowHPadding, 0, containerRowHPadding, 0);
		addView(row, rParams);
		return row;
	}
	public void setType(String type) {
		typeValue=type;
	}
}
