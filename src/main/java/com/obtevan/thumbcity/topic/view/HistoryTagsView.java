/*
 * Lays out search words as tag buttons in centered horizontal rows, starting a new row when the
 * next tag would reach the view's width. Callers supply data with SetDatas and a type with
 * setType, then call drawTags, which removes every row and rebuilds them from the list. drawTags
 * reads mWidth, which only onSizeChanged sets, so it needs the view to have been measured first.
 * Tapping a tag broadcasts its text together with the stored type.
 */
package com.obtevan.thumbcity.topic.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

public class HistoryTagsView extends LinearLayout {

    private static final String TAG = "HistoryTagsView";
    
    /**
     * Stays 0 until the first onSizeChanged. With mWidth 0 the wrap limit is -20, so every tag
     * opens its own row.
     */
    private int mWidth;
	private int mHeight;
	
	private String strSelectedTags = "";
	private LayoutInflater mInflater;
	private ArrayList<HotSearchWord> dataList = new ArrayList<HotSearchWord>();
	
	private Resources resources;
	
	private int tagTextSize;
	private int tagHeight;
	private int tagPadding;
	private int tagMargin;
	
	private int containerRowHPadding;
	private int containerRowMarginTop;
	private int containerPaddingTop;
	
	private Context mContext = null;
	
	private String typeValue;
	
	public HistoryTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	/**
	 * The entries are copied into dataList, so later changes to the caller's list have no effect
	 * here. Nothing is redrawn until drawTags is called.
	 */
	public void SetDatas(ArrayList<HotSearchWord> datas){
		dataList.clear();
		dataList.addAll(datas);
	}
	
	/**
	 * Pixel offsets are truncated to whole pixels. tagTextSize is later applied in pixel units,
	 * not sp.
	 */
	private void getDimens()
	{
		tagTextSize = (int) resources.getDimensionPixelOffset(R.dimen.text_size_26_px);
		tagHeight = (int) resources.getDimensionPixelOffset(R.dimen.topic_search_tag_heigh);
		tagPadding = (int) resources.getDimensionPixelOffset(R.dimen.topic_search_tag_horizion_padding);
		tagMargin = (int) resources.getDimensionPixelOffset(R.dimen.topic_search_tag_horizion_margin);
		
		containerRowHPadding = (int)resources.getDimensionPixelOffset(R.dimen.topic_search_tag_container_hpadding);
		containerRowMarginTop = (int)resources.getDimensionPixelOffset(R.dimen.topic_search_tag_container_vpadding);
		containerPaddingTop = (int)resources.getDimensionPixelOffset(R.dimen.topic_search_tag_row_topmargin);
	}
	
	private void initView(Context context, AttributeSet attrs) {
	    
	    mContext = context;
		resources = mContext.getResources();
		mInflater = LayoutInflater.from(context);
		
		getDimens();
		setOrientation(VERTICAL);
		this.setPadding(0, containerPaddingTop, 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mWidth = w;
		mHeight = h;
	}

	/**
	 * Widths are tracked as a running total per row, estimated from measured text rather than a
	 * real layout pass.
	 */
	public void drawTags() {
		this.removeAllViews();
		// A row's used width starts at both horizontal paddings, because createRowContainer pads
		// each side by containerRowHPadding.
		float widthInUsing = containerRowHPadding * 2;
		LinearLayout row = createRowContainer();
		float tagwidth;
        for (HotSearchWord itemData : dataList) {
            Button btnTag = createTag(itemData);
            LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    tagHeight);
            tagParam.setMargins(tagMargin, 0, 0, 0);
            // The text is measured with the button's own paint, plus padding on both sides. For
            // example, 100px of text with tagPadding 12 gives 124.
            tagwidth = btnTag.getPaint().measureText(itemData.paramValue) + tagPadding * 2;
            // Example: mWidth 720 gives a limit of 700 and a row starting at 40 (padding 20). At
            // 600 used, a 124px tag makes 724, which is at least 700, so a new row starts.
            if(widthInUsing + tagwidth >= (mWidth - 20)) {
                row = createRowContainer();
                widthInUsing = containerRowHPadding * 2;
            }
            
            // A total still equal to the starting value marks the first tag of a row.
            if(widthInUsing == (containerRowHPadding * 2))
                tagParam.setMargins(0, 0, 0, 0); //每行第一个控件不设置margin
            widthInUsing += tagMargin + tagwidth;
            row.addView(btnTag, tagParam);
        }
	}

	private Button createTag(HotSearchWord itemData) {
		Button btnTag = new Button(mContext);
		
		btnTag.setTextColor(mContext.getResources().getColor(R.color.textcolor_light_grey));
		btnTag.setBackgroundResource(R.drawable.shape_cornerreangel_stroke_transparent);
		btnTag.setText(itemData.paramValue);
		btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
		btnTag.setPadding(tagPadding, 0, tagPadding, 0);
		btnTag.setGravity(Gravity.CENTER);
		btnTag.setOnClickListener(tagClickListener);
		btnTag.setTag(itemData);
		
		return btnTag;
	}

	private LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(mContext);
		
		row.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rParams.setMargins(0, containerRowMarginTop, 0, 0);
		row.setPadding(containerRowHPadding, 0, containerRowHPadding, 0);
		addView(row, rParams);
		
		return row;
	}
	
	/**
	 * One listener is shared by all tags. It sends a broadcast with keyword set to the button's
	 * text and type set to typeValue, which is null if setType was never called.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	        Button btnTag = (Button)v;
	        String tagValue= btnTag.getText().toString();
	        
	        Intent intent = new Intent("com.obtevan.thumbcity.topic.activity.SearchTopicActivity");
	        intent.putExtra("keyword", tagValue);
	        intent.putExtra("type", typeValue);
	        mContext.sendBroadcast(intent);
	        
	        Logger.d(TAG, "search tag:+tagValue");
	    }
	};
	
    /**
     * The type is read only when a tag is clicked, so it can be set before or after drawTags.
     */
    public void setType(String type) {
        typeValue = type;
    }
}
