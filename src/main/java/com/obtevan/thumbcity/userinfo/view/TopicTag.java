/*
 * Shows a topic's subject tags as wrapping rows of toggle buttons, with an add button appended on
 * the first draw. SetDatas seeds the selection map from existing labels: type "P" labels get keys
 * made of "610011" plus their index, others use labelCode, and each maps to its labelValue.
 * drawTags lays out buttons against the width saved in onSizeChanged. Clicks toggle map entries
 * or, on the add button, remove it, redraw and notify the registered onClickListener. Three
 * getters split the map by whether a key contains "6100".
 */
package com.obtevan.thumbcity.userinfo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.topic.bean.TopicItemsBean;
import com.obtevan.thumbcity.topic.jsonbean.TopicDetails;
import com.obtevan.thumbcity.userinfo.modle.TagItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class TopicTag extends LinearLayout {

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
	private TopicItemsBean allTags;

	private Context mContext;
	private HashMap<String, String> map=new HashMap<String, String>();
	/**
	 * Remembers "6100" codes already drawn and is never cleared, so only a code's first draw
	 * forces it into the selection.
	 */
	private HashSet<String> drawnTags=new HashSet<String>();
	private TopicDetails labels;
	onClickListener onclik;
	ArrayList<TagItem> items;
	/**
	 * True until the add button has been appended once; this stops later redraws from appending it
	 * again.
	 */
	private boolean shows=true;
	public TopicTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * When labels is non-null, adds its entries to the map without clearing earlier ones. Example:
	 * a "P" label at index 2 with value "x" becomes key "6100112" mapped to "x", which
	 * getMySelectedTags reports because the key contains "6100".
	 */
	public void SetDatas(TopicItemsBean allTags, TopicDetails labels){
		this.allTags=allTags;						
		if(labels!=null){
			this.labels=labels;
			for (int i=0;i<this.labels.labels.size();i++){
				if(this.labels.labels.get(i).labelType.equals("P")){
					map.put("610011"+i, this.labels.labels.get(i).labelValue);
				}else{
					map.put(this.labels.labels.get(i).labelCode , this.labels.labels.get(i).labelValue);
				}
				
			}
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
    
	/**
	 * Appends the value of each entry whose key contains "6100", each followed by a comma, so a
	 * non-empty result ends with a comma. Returns "01" only for an empty map; if no key matches,
	 * it returns an empty string.
	 */
	public String getMySelectedTags(){
		if(map.size()!=0){
			Log.e("test", String.valueOf(map.size()));
			StringBuilder strSelected = new StringBuilder();	
			for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			    Map.Entry<String, String> entry = it.next();			 
			    if(entry.getKey().contains("6100")){
			    	strSelected.append(entry.getValue());
					strSelected.append(','); 
			    }
			  
			}
			return strSelected.toString();
		}
		else{
			Logger.d(TAG, "getSelectedTags:0");
			return "01";
		}
	}
	
	/**
	 * Returns keys that lack "6100", skipping an empty key, each followed by a comma, in HashMap
	 * iteration order.
	 */
	public String getSelector(){
		if(map.size()!=0){
			Log.e("test", String.valueOf(map.size()));
			StringBuilder strSelected = new StringBuilder();	
			for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			    Map.Entry<String, String> entry = it.next();			 
			    if(!entry.getKey().contains("6100")&&!entry.getKey().equals("")){
			    	strSelected.append(entry.getKey());
					strSelected.append(','); 
			    }
			  
			}
			return strSelected.toString();
		}
		else{
			Logger.d(TAG, "getSelectedTags:0");
			return "01";
		}
	}
	/**
	 * Uses the same key filter as getSelector but returns values, skipping entries whose value is
	 * null.
	 */
	public String getSelectorValue(){
		if(map.size()!=0){
			Log.e("test", String.valueOf(map.size()));
			StringBuilder strSelected = new StringBuilder();	
			for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			    Map.Entry<String, String> entry = it.next();			 
			    if(!entry.getKey().contains("6100")&&entry.getValue()!=null){
			    	strSelected.append(entry.getValue());
					strSelected.append(','); 
			    }
			  
			}
			return strSelected.toString();
		}
		else{
			Logger.d(TAG, "getSelectedTags:0");
			return "01";
		}
	}
	/**
	 * Rebuilds all rows from allTags, which SetDatas must have set first.
	 */
	public void drawTags() {	
		removeAllViews();
		float widthInUsing = containerPadding * 2;
		 // items is shared with the click listener, which removes its last element when the add
		 // button is pressed.
		 items=allTags.getSubjectLable();
		// 首次绘制时在末尾追加"添加"按钮
		if(shows){
			// The add button is a sentinel with paramCode "-1" and empty text, so its measured
			// width is just twice tagPadding.
			items.add(new TagItem("", "-1", "", "", "", ""));
			shows=false;
		}
		LinearLayout row = createRowContainer();
		for (int i=0;i<items.size();i++) {			
			Button btnTag = createTag(items.get(i),i);

			LinearLayout.LayoutParams tagParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, tagHeight);
			tagParam.setMargins(tagMargin, 0, 0, 0);
			
			
			float tagwidth = btnTag.getPaint().measureText(
					items.get(i).getparamValue())
					+ tagPadding * 2;
			
			// Unlike TagsView there is no 10-pixel allowance. Example: width 720, widthInUsing 660
			// and a 60-pixel tag give 720>=720, so the tag starts a new row.
			if (widthInUsing+tagwidth >= mWidth) {
				row = createRowContainer();
				widthInUsing = containerPadding * 2;
			}
			if (widthInUsing == containerPadding * 2)
				tagParam.setMargins(0, 0, 0, 0);
			widthInUsing += tagMargin + tagwidth;
			row.addView(btnTag, tagParam);
		}
		
	}
	
	/**
	 * Picks one of three styles: the "-1" sentinel gets the add image and no text; an unseen
	 * "6100" code is forced to selected; anything else is solid or outlined according to map
	 * membership. On later draws a "6100" code falls to the last branch, so it keeps the state a
	 * click left.
	 */
	private Button createTag(TagItem itemData,int index) {
		Button btnTag = new Button(mContext);
		if(itemData.getparamCode().equals("-1")){
			btnTag.setBackgroundResource(R.drawable.add_img);	
			btnTag.setOnClickListener(tagClickListener);
			btnTag.setPadding(tagPadding, 0, tagPadding, 0);
			btnTag.setGravity(Gravity.CENTER);
			btnTag.setTag(itemData);
		}else if(itemData.getparamCode().contains("6100")&&drawnTags.add(itemData.getparamCode())){
			btnTag.setBackgroundResource(R.drawable.tag_blue_solid);
			btnTag.setTextColor(mContext.getResources().getColor(R.color.whith_word));
			btnTag.setText(itemData.getparamValue());
			btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
			btnTag.setPadding(tagPadding, 0, tagPadding, 0);
			btnTag.setGravity(Gravity.CENTER);
			btnTag.setOnClickListener(tagClickListener);
			btnTag.setTag(itemData);
			// Tags with "6100" codes are drawn selected and put into the map the first time they
			// are drawn.
			map.put(itemData.getparamCode(), itemData.getparamValue());
		}else{
			if(map.containsKey(itemData.getparamCode())){
				btnTag.setBackgroundResource(R.drawable.tag_blue_solid);
				btnTag.setTextColor(mContext.getResources().getColor(R.color.whith_word));
			}else{
				btnTag.setTextColor(mContext.getResources().getColor(R.color.invitation_button));
				btnTag.setBackgroundResource(R.drawable.tag_blue_stroke);
			}
			btnTag.setText(itemData.getparamValue());
			btnTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
			btnTag.setPadding(tagPadding, 0, tagPadding, 0);
			btnTag.setGravity(Gravity.CENTER);
			btnTag.setOnClickListener(tagClickListener);
			btnTag.setTag(itemData);
		}
		
		return btnTag;
	}


	/**
	 * For the add button, removes the last item where the sentinel was appended, redraws, then
	 * calls onclik, which setOnClick must have set. Other tags toggle as in TagsView but store
	 * paramValue, which the value getters read.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TagItem itemData = (TagItem) v.getTag();
			Button tag = (Button) v;
			String paramcode = itemData.getparamCode();
			Log.e("test",paramcode);
			
			
			if(paramcode.equals("-1")){
				items.remove(items.size()-1);
				shows=false;
				drawTags();
				onclik.onclicks();			
			}else{
				if(map.containsKey(paramcode))
				{
					tag.setTextColor(TopicTag.this.mContext.getResources().getColor(R.color.invitation_button));
					tag.setBackgroundResource(R.drawable.tag_blue_stroke);
					map.remove(paramcode);
				}
				else{
					tag.setBackgroundResource(R.drawable.tag_blue_solid);
					tag.setTextColor(TopicTag.this.mContext.getResources().getColor(R.color.whith_word));
					map.put(paramcode,itemData.getparamValue() );
				}			
			}
			
					
		}
	};

	/**
	 * Appends a full-width row to this view and returns it, so rows stack in creation order.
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
	
	/**
	 * Registers the single receiver for add-button presses; a later call replaces it.
	 */
	public void setOnClick(onClickListener onclick){
		onclik=onclick;
	}
	/**
	 * Fired after the add button has removed itself and the tags have been redrawn.
	 */
	public interface onClickListener{
		public void onclicks();
	}
}
