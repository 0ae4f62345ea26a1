/*
 * Lays out tag buttons in centered rows that wrap at the view's width and lets the user toggle
 * each tag on or off. Callers pass the tags and a comma-separated string of selected codes to
 * SetDatas. They then call drawTags after layout, because row breaking compares against the width
 * recorded in onSizeChanged. Selection lives in a map keyed by paramCode: createTag reads it to
 * choose a style, clicks add or remove keys, and getSelectedTags joins the keys back into a
 * string.
 */
package com.obtevan.thumbcity.userinfo.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.obtevan.thumbcity.userinfo.modle.TagItem;
import com.obtevan.thumbcity.userinfo.modle.Tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class TagsView extends LinearLayout {

	private static final String TAG = "TagsView";
	private String strSelectedTags="";
	private Resources resources;
	private int mWidth;
	private int mHeight;
	private LayoutInflater mInflater;
	// 标签高度
	private int tagHeight;
	// 标签内文字尺寸
	private int tagTextSize;
	// 标签之间的横向外边距
	private int tagMargin;
	// 标签内横向内边距
	private int tagPadding;
	// 标签容器的padding
	private int containerPadding;
	// 标签容器上下的padding
	private int containerPaddingTop;
	// 标签容器每个row间距
	private int containerRowMarginTop;
	// 用户所有标签
	private Tags allTags;

	private Context mContext;
	/**
	 * Only the keys matter: every put in this class stores null, so the map works as a set of
	 * selected paramCodes.
	 */
	private HashMap<String, String> map=new HashMap<String, String>();
    
	public TagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Splits selectedStr on commas and marks each code as selected, skipping "0", which
	 * getSelectedTags returns when nothing is chosen. For example, "12,0,15" selects 12 and 15.
	 * Earlier selections are not cleared, so repeated calls accumulate codes. A null selectedStr
	 * throws at split.
	 */
	public void SetDatas(Tags allTags,String selectedStr){
		this.allTags=allTags;
		strSelectedTags=selectedStr;
		String[] selectedCodes = strSelectedTags.split(",");
		for (String string : selectedCodes) {
			if(!string.equals("0"))
			map.put(string, null);
		}
	}

	@SuppressWarnings("deprecation")
	private void getDimens() {
		// 单位转换像素
		tagTextSize = resources
				.getDimensionPixelOffset(R.dimen.text_size_26_px);
		tagHeight = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_tag_height);
		tagPadding = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_tag_padding);
		tagMargin = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_tag_margin);
		containerPadding = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_container_padding);
		containerPaddingTop = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_container_paddingvertical);
		containerRowMarginTop = resources
				.getDimensionPixelOffset(R.dimen.userinfo_tag_container_rowmargin_top);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context, AttributeSet attrs) {
		mContext = context;
		resources = mContext.getResources();
		mInflater = LayoutInflater.from(context);

		getDimens();
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, containerPaddingTop, 0, containerPaddingTop);
	}

	/**
	 * drawTags needs this width for row breaks; until the first size change mWidth is 0 and every
	 * tag wraps onto a new row.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
    
	//获取用户选教的标签,返回格式：tag1,tag2,tag3。。。
	public String getSelectedTags(){
		// Adds a comma only when another key follows, so the result has no trailing comma. The
		// order follows HashMap iteration, not click order.
		if(map.size()!=0){
			StringBuilder strSelected = new StringBuilder();
			 Iterator<String> it = map.keySet().iterator();
			 while (it.hasNext()) {
					strSelected.append(it.next());
					if(it.hasNext())
					strSelected.append(',');
				}
			return strSelected.toString();
		}
		else{
			Logger.d(TAG, "getSelectedTags:0");
			return "0";
		}
	}
	
	/**
	 * Clears the old rows and rebuilds them from allTags, so SetDatas must run first; before it,
	 * allTags is null.
	 */
	public void drawTags() {	
		removeAllViews();
		float widthInUsing = containerPadding * 2;
		ArrayList<TagItem> items=allTags.getactiveLable();
		LinearLayout row = createRowContainer();
		for (TagItem itemData : items) {			
			Button btnTag = createTag(itemData);

			LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, tagHeight);
			tagParam.setMargins(tagMargin, 0, 0, 0);
			
			
			// Estimates the button width as the measured label text plus tagPadding on both sides.
			float tagwidth = btnTag.getPaint().measureText(
					itemData.getparamValue())
					+ tagPadding * 2;
			
			// Wraps when this tag plus a 10-pixel allowance would reach the view width. Example:
			// width 720 and padding 20 per side start widthInUsing at 40. Two tags of 300 with a
			// margin of 10 bring it to 660, so a 60-pixel tag gives 660+60+10=730>=720 and starts
			// a new row.
			if (widthInUsing+tagwidth+10 >= mWidth) {
				row = createRowContainer();
				widthInUsing = containerPadding * 2;
			}
			// widthInUsing equals the bare padding only for a row's first tag, which therefore
			// gets no left margin.
			if (widthInUsing == containerPadding * 2)
				tagParam.setMargins(0, 0, 0, 0);
			widthInUsing += tagMargin + tagwidth;
			row.addView(btnTag, tagParam);
		}
		
	}
	
	private Button createTag(TagItem itemData) {
		Button btnTag = new Button(mContext);
		
		if(map.containsKey(itemData.getparamCode())){
			btnTag.setBackgroundResource(R.drawable.tag_blue_solid);
			btnTag.setTextColor(mContext.getResources().getColor(R.color.whith_word));
		}else{
			btnTag.setTextColor(mContext.getResources().getColor(R.color.invitation_button));
			btnTag.setBackgroundResource(R.drawable.tag_blue_stroke);
		}
		btnTag.setText(itemData.getparamValue());
		// Uses raw pixels because tagTextSize was already converted from a dimension resource.
		btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
		btnTag.setPadding(tagPadding, 0, tagPadding, 0);
		btnTag.setGravity(Gravity.CENTER);
		btnTag.setOnClickListener(tagClickListener);
		btnTag.setTag(itemData);
		return btnTag;
	}


	/**
	 * Toggles the clicked tag in place: a selected code is removed and its button turns outlined,
	 * otherwise the code is added and the button turns solid. Rows are not redrawn.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TagItem itemData = (TagItem) v.getTag();
			Button tag = (Button) v;
			String paramcode = itemData.getparamCode();
			
			if(map.containsKey(paramcode))
			{
				tag.setTextColor(TagsView.this.mContext.getResources().getColor(R.color.invitation_button));
				tag.setBackgroundResource(R.drawable.tag_blue_stroke);
				map.remove(paramcode);
			}
			else{
				tag.setBackgroundResource(R.drawable.tag_blue_solid);
				tag.setTextColor(TagsView.this.mContext.getResources().getColor(R.color.whith_word));
				map.put(paramcode,null );
			}			
		}
	};

	/**
	 * Adds each new full-width row to this view before returning it, so rows stack in creation
	 * order.
	 */
	private LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rParams.setMargins(0, containerRowMarginTop, 0, 0);
		row.setPadding(containerPadding, 0, containerPadding, 0);
		addView(row, rParams);
		return row;
	}
}
