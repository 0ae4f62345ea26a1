/*
 * Binds a list of ResultList members to rows that show a nickname, a round avatar loaded from a
 * URL, and a choice icon. Per-row selection is kept in isChecked, keyed by position, where 1 means
 * unselected and 2 means selected. Taps on the icon change that map through ViewClickListener
 * under the rule picked by size, and notifyDataSetChanged then redraws the rows from it.
 * transferUserId reads the map, joins the selected userIds with commas and passes the result to a
 * MembersSize callback.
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
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionHeadAdapter extends BaseAdapter {

	private LayoutInflater layoutinflater;
	private Context context;
	private List<ResultList> list;
	private String size;
	/**
	 * Maps each position to its state, 1 or 2. getView and the click handler unbox these values,
	 * so every shown position needs an entry.
	 */
	public Map<Integer, Integer> isChecked;
	/**
	 * In mode "0" it holds each selected position, so its size counts the current selections. It
	 * is emptied whenever a selection is removed.
	 */
	public Map<Integer,Map<Integer, Integer>> checkedSize;
	private boolean isOne;
	
	public DistributionHeadAdapter(Context context,List<ResultList> list,String size) {
		super();
		this.context = context;
		this.list = list;
		this.size = size;
		userid = new ArrayList<String>();
		checkedSize = new HashMap<Integer, Map<Integer,Integer>>();
		init();
		
	}

	private void init() {
		isChecked = new HashMap<Integer, Integer>();
		for (int i = 0; i < list.size(); i++) {
			isChecked.put(i, 1);				
		}
	}
	
	/**
	 * Appends num unselected entries after the existing keys for rows added to the list. For
	 * example, with 3 entries and num 2 it adds keys 3 and 4.
	 */
	public void setisChecked(int num){
		int org_num = isChecked.size();
		for (int i = org_num; i < num+org_num; i++) {
			isChecked.put(i, 1);				
		}
	}
	
	/**
	 * Replaces the list without touching isChecked, so a caller that grows the list must also call
	 * setisChecked for the new rows.
	 */
	public void setData(List<ResultList> list) {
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

	private String logUrl;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates the layout and looks up the child views only for new rows; recycled rows reuse
		// the ViewHolder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater
					.inflate(R.layout.distribution_head_item, null);
			viewHolder.nicknameTv = (TextView) convertView
					.findViewById(R.id.nickname_tv);
			viewHolder.roundIv = (RoundImageView) convertView
					.findViewById(R.id.my_log_riv);
			viewHolder.choiceIv = (ImageView) convertView
					.findViewById(R.id.choice_iv);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		ResultList groupMembers = list.get(position);	
		viewHolder.nicknameTv.setText(groupMembers.nickName);
		logUrl = "http://app.host.example/mobile/ios/user/photoDown.do?phid=";
		ImageLoader.getInstance().displayImage(logUrl+groupMembers.logoUrl, viewHolder.roundIv, Filletoptions,imageLoadingListener);
		if(isChecked.get(position)==1){
			viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_no);
		}
		else if(isChecked.get(position)==2){
			viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_yes);
		}
		// A fresh listener on each bind captures this row's position, so a recycled view acts on
		// the row it now shows.
		viewHolder.choiceIv.setOnClickListener(new ViewClickListener(position));
		
		return convertView;
	}
	
	private ViewHolder viewHolder;

	class ViewHolder {
		RoundImageView roundIv;
		ImageView choiceIv;
		TextView nicknameTv;
	}

	private String myuid="";

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	};
	
	/**
	 * An empty URI or a failed load shows the transparent logo; images are cached in memory and on
	 * disc and stretched to fit the view.
	 */
	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
	    // Passes the selected user ids to the callback
		public void transferUserId(MembersSize member){
			
			collectUserId();
			
			if(myuid==null){
				Toast.makeText(context, "请选择副团长", 0).show();
			}else{
				member.getMembers(myuid);
			}
		}
		
		// Collects the userIds of the checked members
		private List<String> userid;
		private String uid;
		/**
		 * Keeps the userIds of rows in state 2 and joins them with commas, with no trailing comma.
		 * For example, selected userIds "7" and "9" give "7,9". With none selected, myuid stays
		 * empty and the method returns the uid field left from an earlier run.
		 */
		private String collectUserId(){
			myuid="";
			userid.clear();
			for (int i = 0; i < isChecked.size(); i++) {
				if(isChecked.get(i).equals(2)){
					
					userid.add(list.get(i).userId);
				}
			}
			if(userid.size()!=0){
				
				for (int i = 0; i < userid.size(); i++) {
					uid =userid.get(i);
					if(i!=userid.size()-1){
						myuid=myuid+uid+",";
					}
					else{
						myuid=myuid+uid;
					}
				}
				return myuid;
			}else{
				
				return uid;
			}
		}
		
		// Receives the selected user ids
		public interface MembersSize{
			void getMembers(String members);
		}
		
	class ViewClickListener implements View.OnClickListener{
		int position = 0;
		public ViewClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// size picks the rule: "1" allows a single selection, "0" allows at most two, and any
			// other value only redraws.
			size = size.toString().trim();
			if(size.equals("1")){
				// Tapping an unselected row clears every row, then selects only this one.
				if(isChecked.get(position) == 1){
					viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_yes);
					for (int i = 0; i < isChecked.size(); i++) {
						isChecked.put(i, 1);
					}
					isChecked.put(position, 2);
				}else if(isChecked.get(position) == 2){
					viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_yes);
					for (int i = 0; i < isChecked.size(); i++) {
						isChecked.put(i, 1);
					}
				}
			}
			else if(size.equals("0")){
				for (int i = 0; i < isChecked.size(); i++) {
					if (isChecked.get(i) == 2) {
						checkedSize.put(i, isChecked);
					}
				}	
				// With zero or one selection, the tap toggles this row, and deselecting also
				// empties checkedSize.
				if(checkedSize.size()<=1){
					if(isChecked.get(position) == 1){
						isChecked.put(position, 2);
						viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_yes);
						notifyDataSetChanged();
						return;
					}
					else{
						if(isChecked.get(position) == 2){
							isChecked.put(position, 1);
							viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_no);	
						}	
						checkedSize.clear();
						notifyDataSetChanged();
						return;
					}
				}
				// With two selections, tapping a selected row deselects it. Tapping an unselected
				// row falls through and changes nothing, which caps the selections at two.
				if (checkedSize.size() == 2 && isChecked.get(position) == 2) {
					isChecked.put(position, 1);
					viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_no);
					checkedSize.clear();
					isOne = true;
					notifyDataSetChanged();
					return;
				}
				if (checkedSize.size()==0 && isChecked.get(position) == 1) {
					isChecked.put(position, 2);
					viewHolder.choiceIv.setBackgroundResource(R.drawable.choice_yes);
					notifyDataSetChanged();
					return;
				}
				
			}
				
			// Reached after single-selection taps and ignored taps, so the list is still redrawn
			// from isChecked.
			notifyDataSetChanged();
		}
	}
	
}
