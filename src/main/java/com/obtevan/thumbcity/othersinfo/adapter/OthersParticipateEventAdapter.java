/*
 * Fills a list with one row per event from a list of Rows records, showing the title, address,
 * favourite and participation counts, start date and time, price, a round logo and a poster image.
 * getView reuses recycled rows through a ViewHolder kept in the row view's tag. It also stores the
 * row position on the poster container so that the shared onClick handler can find the tapped
 * record in the same list that getCount and getItem read, then open EventDetailActivity. setData
 * swaps that list, and images load asynchronously through the ImageLoader singleton using two
 * option sets built once in the constructor.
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
 * The adapter is its own click listener, so one instance handles taps from every row and tells
 * rows apart by the view's tag.
 */
public class OthersParticipateEventAdapter extends BaseAdapter implements View.OnClickListener{

	 /**
	  * Backing rows, read by getCount, getItem, getView and onClick; it must not be null, because
	  * getCount calls size() on it directly.
	  */
	 private List<Rows> list; 
	 private Context context;
	 /**
	  * Overwritten on every getView call, so between calls it holds only the holder of the row
	  * bound most recently.
	  */
	 private ViewHolder viewHolder;
	 private DisplayImageOptions options;
	 private DisplayImageOptions Filletoptions;
   	 private LayoutInflater layoutInflater;
    
	 /**
	  * One listener is shared by all logo loads; this works for every row because the callback
	  * receives the view that requested the image.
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
      * Stores the given reference without copying it, then notifyDataSetChanged makes the list
      * view call getCount and getView again.
      */
     public void setData(List<Rows> list){
         this.list=list;
         notifyDataSetChanged();
     }
     
     public OthersParticipateEventAdapter(List<Rows> list,Context context){
    	 this.list=list;
    	 this.context = context;
    	 // Poster options: images are cached on disk only, and the placeholder drawable shows for
    	 // an empty URI and for a failed load.
    	 options = new DisplayImageOptions.Builder()
    	    .showImageForEmptyUri(R.drawable.occupying_imageview)  //空的地址
         	.showImageOnFail(R.drawable.occupying_imageview)  //加载错误的地址
         	.cacheInMemory(false)  //是否将图片缓存到内存
         	.cacheOnDisc(true)
         	.build();
    	 
    	 // Logo options: images are cached in memory and on disk and are scaled with
    	 // EXACTLY_STRETCHED to fill the round view.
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
			// The position doubles as the id, so ids shift whenever setData supplies a reordered
			// list.
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			viewHolder=new ViewHolder();
			// Inflates and looks up child views only when no recycled view is offered; tagging the
			// holder lets later calls skip findViewById.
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
			 // The tag is reset on each bind because a recycled view may last have shown another
			 // position.
			 viewHolder.imageview_event_rel.setTag(position);
			 viewHolder.imageview_event_rel.setOnClickListener(this);;
			 
			 Rows rows=list.get(position);
			 viewHolder.collection_number.setText(rows.storeNum+"人已收藏");
			viewHolder.event_title.setText(rows.activityTitle);
			viewHolder.canYuTv.setText(rows.activityPart+"参与");
			viewHolder.shouCangTv.setText(rows.storeNum+"收藏");
			viewHolder.address_textview.setText(rows.address);
			// startDate must be non-null and at least 16 characters long after trimming, and
			// characters 11–12 must parse as an integer; otherwise substring or parseInt throws.
			String strtiem=rows.startDate.trim();
			// systemLable must not be null. When it is non-empty, the label view shows at most its
			// first 2 characters and the time view is made visible (0 is View.VISIBLE).
			if (!rows.systemLable.equals("")) {
				viewHolder.start_time.setVisibility(0);
				viewHolder.label_textview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
				viewHolder.label_textview.setText(rows.systemLable);
				viewHolder.start_date.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				// The date text is 10 characters plus ",", 11 in total, so the 10-character filter
				// keeps the date and cuts the comma.
				viewHolder.start_date.setText(strtiem.substring(0, 10)+",");
				String strtiemdata=strtiem.substring(11, 13);
				// Either branch shows a space plus characters 10–15: 1 + 6 = 7 characters, exactly
				// the filter limit.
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
			// A null, empty or "0" price shows the free text; any other value is shown after a
			// yuan sign.
			if(null!=rangprice&&!rangprice.equals("0")&&!rangprice.equals("")){
			    viewHolder.money_textview.setText("￥"+rows.rangPrice);
			}else{
				viewHolder.money_textview.setText("免费");
			}
			  
            // logoUrl is appended as the phid query parameter; if it is null, string concatenation
            // inserts "null".
            String logoUrl="http://app.eventhub.example/mobile/ios/user/photoDown.do?phid="
            				+list.get(position).logoUrl;
			  ImageLoader.getInstance().displayImage(logoUrl, viewHolder.imagview_logo,Filletoptions,imageLoadingListener);
			  
			    WindowManager wm = (WindowManager) context
			            .getSystemService(Context.WINDOW_SERVICE);
			    // Screen width in pixels comes from the deprecated Display.getWidth, which is why
			    // the method suppresses deprecation warnings.
			    int width = wm.getDefaultDisplay().getWidth(); 
			    int height=dp2px(context, 250);
				// The poster URL passes posterUrl unencoded, together with the pixel width and
				// height to request.
				String PosterUrl="http://app.eventhub.example/mobile/ios/bbgo/photodown.do?url="
						+rows.posterUrl+"&width="+width+"&height="+height;
				ImageLoader.getInstance().displayImage(PosterUrl, viewHolder.event_imageview,options);
			return convertView;
		}
		
		
		/**
		 * Converts a dp value to whole pixels, rounding to the nearest one: with density 1.5, 250
		 * × 1.5 + 0.5 = 375.5, which truncates to 375.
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
			// The tag is the Integer set in getView; only imageview_event_rel gets both the tag
			// and this listener.
			position=(Integer)view.getTag();
			switch (view.getId()) {
			case R.id.imageview_event_rel:
				Rows rows=list.get(position);
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// EventDetailActivity receives the row's activity and content ids under the keys
				// "actid" and "conid".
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
