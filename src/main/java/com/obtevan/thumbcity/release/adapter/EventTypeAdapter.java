/*
 * Feeds a wheel-style picker with one centered, fixed-height WheelTextView per activity type. Each
 * row is an inline icon, four spaces, then the type's paramValue. The constructor converts the row
 * height from dp to pixels once. getView picks the icon and text color by list position 0 to 6.
 * The imageGetter turns each img src, which holds a drawable resource id, back into a Drawable at
 * its intrinsic size.
 */
package com.obtevan.thumbcity.release.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.wheelview.TosGallery;
import com.obtevan.thumbcity.common.view.wheelview.WheelTextView;
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;

import java.util.List;

public class EventTypeAdapter extends BaseAdapter{

	private List<ActiveTypes> listSchoolNames;
	Context mContext;
	private Resources mResources;
	/**
	 * Row height, given here in dp and replaced by pixels in the constructor; for example, 45 dp
	 * at density 2.0 becomes 90 px.
	 */
	int mHeight = 45;

	public EventTypeAdapter(Context c, List<ActiveTypes> provinces) {
		mHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight , c.getResources().getDisplayMetrics());

		listSchoolNames = provinces;
		mContext = c;
		mResources = mContext.getResources();

	}
            
	public int getCount() {
		if (listSchoolNames != null) {
			return listSchoolNames.size();
		} else {
			return 0;
		}
	}


	/**
	 * Returns a newly built row view with no parent, not the ActiveTypes entry.
	 */
	public View getItem(int arg0) {
		
		return this.getView(arg0, null, null);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView txtview = null;
		
		// The label comes from the paramValue of the type at this position.
		String value = listSchoolNames.get(position).paramValue;

		// Only a newly created view gets layout params, text size, base color and gravity; a
		// recycled view keeps what it was given before.
		if (convertView == null) {
			convertView = new WheelTextView(mContext);

			convertView.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mHeight));

			txtview = (WheelTextView) convertView;
			txtview.setTextSize(15);
			txtview.setTextColor(Color.rgb(64, 74, 79));
			txtview.setGravity(Gravity.CENTER);
		}

		if (txtview == null) {
			txtview = (WheelTextView) convertView;
		}
		
		// The icon and color follow list position, not the type's code, so the list order decides
		// which of the seven drawables a type gets; positions 7 and above get no icon and keep the
		// base color.
		if(position == 0){
			// The resource id goes in as the img src string, and imageGetter parses it back with
			// Integer.parseInt.
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_study + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_study_code_color));
		}else if(position == 1){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_dinner + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_dinner_code_color));
		}else if(position == 2){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_sing + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_sing_code_color));
		}else if(position == 3){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_travel + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_travel_code_color));
		}else if(position == 4){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_chat + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_chat_code_color));
		}else if(position == 5){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_sport + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_sport_code_color));
		}else if(position == 6){
			txtview.append(Html.fromHtml("<img src='" + R.drawable.event_type_other + "'/>", imageGetter, null));
			txtview.setTextColor(mResources.getColor(R.color.event_type_other_code_color));
		}
		
		// Four spaces separate the icon from the label.
		txtview.append("    ");
		
		// Two labels are respaced for display; every other value is shown as given.
		if (value.equals("其他")) {
			txtview.append("其        他");
		} else if (value.equals("电影K歌")) {
			txtview.append("电影 K歌");
		} else {
			txtview.append(value);
		}
		
		return convertView;
	}
	
	//小图标
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
	
		// Html.fromHtml calls this for each img tag, and the bounds are set because a drawable
		// with unset bounds draws at zero size.
		@Override
		public Drawable getDrawable(String source) {  
            int id = Integer.parseInt(source);
	        Drawable drawable = null;  
	        drawable=mContext.getResources().getDrawable(id);  
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	        return drawable; 
		}

	};

}
