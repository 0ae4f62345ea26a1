/*
 * Shows an event list in which each row carries the title, address, favourite and participation
 * counts, start date and time, price, a round logo and a poster. Rows are recycled through a
 * ViewHolder stored as the row view's tag. getView writes each row's position onto the poster
 * container so that onClick, the single handler for all rows, can fetch that record from the
 * shared list and start EventDetailActivity with its ids. setData replaces the list and redraws,
 * while both images are fetched asynchronously by the ImageLoader singleton with option sets
 * prepared in the constructor.
 */
package com.obtevan.thumbcity.othersinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.othersinfo.bean.Rows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * The class implements OnClickListener so that every row's poster container shares this one
 * handler, which identifies the row by the view's tag.
 */
public class OthersPublishingEventAdapter extends BaseAdapter implements View.OnClickListener{

	 /**
	  * The rows shown; getCount, getItem, getView and onClick all index into it, and a null list
	  * makes getCount throw.
	  */
	 private List<Rows> list; 
	 private Context context;
	 /**
	  * Reassigned on each getView call, so outside a call it refers only to the last row bound.
	  */
	 private ViewHolder viewHolder;
	 private DisplayImageOptions options;
	 private DisplayImageOptions Filletoptions;
   	 private LayoutInflater layoutInflater;
    
	 /**
	  * A single listener serves every logo request, since each callback is handed the view that
	  * asked for the image.
	  */
	 private SimpleImageLoadingListener  imageLoadingListener  = new SimpleImageLoadingListener(){
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    	// set the bitmap on the view that was loaded, not on the last bound row
		    	if (view instanceof ImageView) {
		    		((ImageView) view).setImageBitmap(loadedImage);
		    	}
		      }
		};
	 
     /**
      * Keeps the caller's list reference as is and calls notifyDataSetChanged, which makes the
      * list view rebind its visible rows.
      */
     public void setData(List<Rows> list){
         this.list=list;
         notifyDataSetChanged();
     }
     
     public OthersPublishingEventAdapter(List<Rows> list,Context context){
    	 this.list=list;
    	 this.context = context;
    	 // Poster images use the disk cache but not the memory cache, and the placeholder replaces
    	 // both empty URIs and load failures.
    	 options = new DisplayImageOptions.Builder()
    	    .showImageForEmptyUri(R.drawable.occupying_imageview)  //空的地址
         	.showImageOnFail(R.drawable.occupying_imageview)  //加载错误的地址
         	.cacheInMemory(false)  //是否将图片缓存到内存
         	.cacheOnDisc(true)
         	.build();
    	 
    	 // Logos stay in both memory and disk caches and are stretched exactly to the round view's
    	 // bounds.
    	 Filletoptions = new DisplayImageOptions.Builder()
    	 	.showImageForEmptyUri(R.drawable.logo_transparent)  //空的地址
         	.showImageOnFail(R.drawable.logo_transparent)  //加载错误的地址
         	.cacheInMemory(true)  //是否将图片缓存到内存
         	.cacheOnDisc(true)
         	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
         	.build();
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
			// Returns the position as the id, so an id names a slot, not a record, and changes
			// after setData.
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			viewHolder=new ViewHolder();
			// Builds the row and resolves its children only when no recycled view is offered, then
			// tags the holder for reuse.
			if (convertView==null) {
				layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=layoutInflater.inflate(R.layout.othersparticipate_evetlistview_item,null);
				viewHolder.collection_number=(TextView) convertView.findViewById(R.id.othertextnum);
				viewHolder.event_imageview=(ImageView) convertView.findViewById(R.id.otherimageviewlist);
				viewHolder.event_title=(TextView) convertView.findViewById(R.id.othertexttitle);
				viewHolder.map_imageview=(ImageView) convertView.findViewById(R.id.othertmap);
				viewHolder.address_textview=(TextView) convertView.findViewById(R.id.otheraddress);
				viewHolder.label_textview=(TextView) convertView.findViewById(R.id.othertinstruc);
				viewHolder.start_date=(TextView) convertView.findViewById(R.id.otherdata);
				viewHolder.start_time=(TextView) convertView.findViewById(R.id.othertime);
				viewHolder.money_textview=(TextView) convertView.findViewById(R.id.othermoney);
				viewHolder.imageview_event_rel = (RelativeLayout) convertView.findViewById(R.id.imageview_event_rel);
				viewHolder.imagview_logo=(RoundImageView) convertView.findViewById(R.id.roundImage_network);
				viewHolder.shouCangTv = (TextView)convertView.findViewById(R.id.shou_cang_tv);
				viewHolder.canYuTv = (TextView)convertView.findViewById(R.id.can_yu_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			 // The position tag is rewritten on every bind, since a recycled container may carry
			 // the position of a row it showed earlier.
			 viewHolder.imageview_event_rel.setTag(position);
			 viewHolder.imageview_event_rel.setOnClickListener(this);;
			 
			 Rows rows=list.get(position);
			 viewHolder.collection_number.setText(rows.storeNum+"人已收藏");
			  	viewHolder.canYuTv.setText(rows.activityPart+"参与");
			 viewHolder.shouCangTv.setText(rows.storeNum+"收藏");
			 viewHolder.event_title.setText(rows.activityTitle);
			 viewHolder.address_textview.setText(rows.address);
			 // Needs a non-null startDate of at least 16 characters after trimming, with
			 // characters 11–12 numeric, or substring or parseInt throws.
			 String strtiem=rows.startDate.trim();
			 	// systemLable must be non-null. A non-empty label is cut to 2 characters by its
			 	// filter, and start_time is shown (0 equals View.VISIBLE).
			 	if (!rows.systemLable.equals("")) {
			 		viewHolder.start_time.setVisibility(0);
			 		viewHolder.label_textview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
			 		viewHolder.label_textview.setText(rows.systemLable);
			 		viewHolder.start_date.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					// 10 date characters plus "," make 11, so the 10-character filter drops the
					// trailing comma.
					viewHolder.start_date.setText(strtiem.substring(0, 10)+",");
					String strtiemdata=strtiem.substring(11, 13);
					// Both branches set a space plus characters 10–15, 7 characters in total,
					// which just fits the 7-character filter.
					if (Integer.parseInt(strtiemdata)>12) {
						viewHolder.start_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
						viewHolder.start_time.setText(" "+strtiem.substring(10, 16));
					}else{
						viewHolder.start_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
						viewHolder.start_time.setText(" "+strtiem.substring(10, 16));
					}
		    	}else if (rows.systemLable.equals("")) {
		    		viewHolder.start_time.setVisibility(View.GONE);
                    viewHolder.label_textview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		    		viewHolder.label_textview.setText(strtiem.substring(0, 10)+",");
				String strtiemdata=strtiem.substring(11, 13);
				if (Integer.parseInt(strtiemdata)>12) {
					viewHolder.start_date.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					viewHolder.start_date.setText(" "+strtiem.substring(10, 16));
				}else{
					viewHolder.start_date.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					viewHolder.start_date.setText(" "+strtiem.substring(10, 16));
				}
		    	}
				String rangprice=rows.rangPrice;
				// A price of null, "" or "0" displays the free text; anything else is shown after
				// a yuan sign.
				if(null!=rangprice&&!rangprice.equals("0")&&!rangprice.equals("")){
				    viewHolder.money_textview.setText("￥"+rows.rangPrice);
				}else{
					viewHolder.money_textview.setText("免费");
				}
			  
            // logoUrl goes into the phid query parameter as is, and a null becomes the text
            // "null".
            String logoUrl="http://app.eventhub.example/mobile/ios/user/photoDown.do?phid="
            				+list.get(position).logoUrl;
			  ImageLoader.getInstance().displayImage(logoUrl, viewHolder.imagview_logo,Filletoptions,imageLoadingListener);
			  
			    WindowManager wm = (WindowManager) context
			            .getSystemService(Context.WINDOW_SERVICE);
			    // Display.getWidth is deprecated, which is why getView suppresses deprecation
			    // warnings; it gives the screen width in pixels.
			    int width = wm.getDefaultDisplay().getWidth(); 
			    int height=dp2px(context, 250);
				// The poster request carries posterUrl unencoded, plus the screen width and 250 dp
				// converted to pixels.
				String PosterUrl="http://app.eventhub.example/mobile/ios/bbgo/photodown.do?url="
						+rows.posterUrl+"&width="+width+"&height="+height;
				ImageLoader.getInstance().displayImage(PosterUrl, viewHolder.event_imageview,options);
			return convertView;
		}
		
		
		/**
		 * Multiplies by the display density and adds 0.5 before truncating, so it rounds: with
		 * density 2, 250 becomes 500.5 and then 500.
		 */
		private static int dp2px(Context context,float sp) {  
			final float scale =context.getResources().getDisplayMetrics().density;
			return (int)(sp * scale +0.5f);
		}

		class ViewHolder{
			TextView  collection_number;
			RelativeLayout  imageview_event_rel;
			ImageView event_imageview;
			TextView  event_title;
			ImageView  map_imageview;
			TextView  address_textview;
			TextView  label_textview;
			TextView  start_date;
			TextView  start_time;
			TextView money_textview;
			TextView shouCangTv;//收藏
			TextView canYuTv;//参与
			RoundImageView imagview_logo;

		}

		@Override
		public void onClick(View view) {
			 
			int position;
			// Unboxes the Integer position that getView set; only imageview_event_rel registers
			// this listener, so only it reaches this line.
			position=(Integer)view.getTag();
			switch (view.getId()) {
			case R.id.imageview_event_rel:
				Rows rows=list.get(position);
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The detail screen gets the record's activityId as "actid" and its contentId as
				// "conid".
				bundle.putString("actid", rows.activityId);
				bundle.putString("conid", rows.contentId);
				bundle.putString("userId","userId");
				intent.putExtras(bundle);
				intent.setClass(context, EventDetailActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
    }
