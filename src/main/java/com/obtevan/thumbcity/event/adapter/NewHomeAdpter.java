/*
 * Binds groups of activities to the rows of a home feed list. Each outer-list entry is one row. A
 * group with several items whose first item has mainPush "N" is drawn as a horizontally scrolling
 * strip of up to eight poster tiles plus a closing category tile. A single item, or a group whose
 * first item has mainPush "Y", is drawn as one large poster card with title, address, counts and
 * start time. The first item's type code selects background, icon and color resources through
 * three string-keyed maps filled in the constructor, while the isChecked map (one entry per row)
 * decides whether each row's category title bar is shown. Taps go through three listener classes
 * to either the event detail screen or the category screen.
 */
package com.obtevan.thumbcity.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.activity.PartyActivity;
import com.obtevan.thumbcity.event.jsonbean.ActList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeAdpter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * One row per outer entry; every inner list needs at least one element, because the first
	 * element is always read to pick the row's layout, type and title bar.
	 */
	private List<List<ActList>> list;
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Pixel height for the large-poster container, computed from the screen width in
	 * getImageViewHeight.
	 */
	private int imgHeight;
	/**
	 * width is the screen width in pixels and height is 260dp in pixels; both are sent as size
	 * parameters in the large poster's image request.
	 */
	private int width;
	private int height;
	
	private TextView tvactivityall;
	private ImageView imageview; 
	private HomeItemAdapter itemAdapter;
	private String eventTypeA;
	private String eventTypeB;
	private String eventTypeC;
	private String eventTypeD;
	private String eventTypeE;
	private String eventTypeF;
	private String eventTypeJ;
	
	 private View viewType;
	 private int imgWidth,imgHeigh,gapValue;
	 
	 /**
	  * Keys "1" to "9" are type codes as strings, matched directly against activeCode; codes above
	  * 9 are mapped to the "9" entry. This map supplies the strip's closing-tile background.
	  */
	 private Map<String,Integer> map;
	 
	 /**
	  * Title bar background color per type code, with the same keys as map.
	  */
	 private Map<String,Integer> mapColor;
	 /**
	  * Icon for the round image in the title bar, with the same keys as map.
	  */
	 private Map<String,Integer> mapDrawable;
	 
	 /**
	  * Row position to title-bar state, where 1 hides the bar and 2 shows it. getView unboxes the
	  * entry for every position it draws, so each row needs an entry.
	  */
	 public Map<Integer,Integer> isChecked;
	 
	 private static final int EVENT_TYPE_ZI_XI = 1;
	 private static final int EVENT_TYPE_EAT_AND_DRINK = 2;
	 private static final int EVENT_TYPE_FILM_AND_SING = 3;
	 private static final int EVENT_TYPE_HAND_IN_HAND_TRAVEL = 4;
	 private static final int EVENT_TYPE_CHAT_AND_MAKE_FRIENDS = 5;
	 private static final int EVENT_TYPE_MISCELLANEOUS_EVENT = 6;
	 private static final int EVENT_TYPE_SPORT = 7;

	public NewHomeAdpter(Context context,List<List<ActList>> list,
			String eventTypeA,String eventTypeB,String eventTypeC,
			String eventTypeD,String eventTypeE,String eventTypeF,
			String eventTypeJ
			) {
		mContext=context;
		this.list=list;
		this.eventTypeA=eventTypeA;
		this.eventTypeB=eventTypeB;
		this.eventTypeC=eventTypeC;
		this.eventTypeD=eventTypeD;
		this.eventTypeE=eventTypeE;
		this.eventTypeF=eventTypeF;
		this.eventTypeJ=eventTypeJ;
		
		// Must run after list is assigned, since init sizes isChecked from list.size().
		init();

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// For example, at density 3.0 this is 260 × 3.0 + 0.5 = 780.5, truncated to 780 pixels.
		height = dp2px(context, 260f);
		
		// Missing or failed poster URLs show the placeholder drawable; images are cached on disk
		// but not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview)
		.cacheInMemory(false).cacheOnDisc(true).build();
		
		gapValue = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_padding);
		
		imgHeigh = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_activity_height);
		imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_activity_width);
		
		map=new HashMap<String, Integer>();
		map.put("1", R.drawable.event_type_study_bkg);
		map.put("2", R.drawable.event_type_dinner_bkg);
		map.put("3", R.drawable.event_type_sing_bkg);
		map.put("4", R.drawable.event_type_travel_bkg);
		map.put("5", R.drawable.event_type_chat_bkg);
		map.put("6", R.drawable.event_type_sport_bkg);
		map.put("7", R.drawable.event_type_other_bkg);
		map.put("8", R.drawable.event_type_platform_bkg);
		map.put("9", R.drawable.event_type_study_bkg);
		
		mapColor=new HashMap<String, Integer>();
		mapColor.put("1", R.color.event_type_study_code_color);
		mapColor.put("2", R.color.event_type_dinner_code_color);
		mapColor.put("3", R.color.event_type_sing_code_color);
		mapColor.put("4", R.color.event_type_travel_code_color);
		mapColor.put("5", R.color.event_type_chat_code_color);
		mapColor.put("6", R.color.event_type_sport_code_color);
		mapColor.put("7", R.color.event_type_other_code_color);
		mapColor.put("8", R.color.event_type_platform_code_colora);
		mapColor.put("9", R.color.event_type_study_code_color);
		
		mapDrawable=new HashMap<String, Integer>();
		mapDrawable.put("1", R.drawable.event_type_study);
		mapDrawable.put("2", R.drawable.event_type_dinner);
		mapDrawable.put("3", R.drawable.event_type_sing);
		mapDrawable.put("4", R.drawable.event_type_travel);
		mapDrawable.put("5", R.drawable.event_type_chat);
		mapDrawable.put("6", R.drawable.event_type_sport);
		mapDrawable.put("7", R.drawable.event_type_other);
		mapDrawable.put("8", R.drawable.event_type_platform);
		mapDrawable.put("9", R.drawable.event_type_study);
		
		// Casts the context to Activity, so the adapter can only be built with an Activity
		// context.
		getImageViewHeight();
	}
	
	 
	 
	 /**
	  * Swaps in new rows and redraws without touching isChecked, so when rows are added the caller
	  * must also call setisChecked with the added count.
	  */
	 public void setData(List<List<ActList>> list,String eventTypeA,String eventTypeB,String eventTypeC,
			String eventTypeD,String eventTypeE,String eventTypeF,String eventTypeJ) {
		this.list=list;
		this.eventTypeA=eventTypeA;
		this.eventTypeB=eventTypeB;
		this.eventTypeC=eventTypeC;
		this.eventTypeD=eventTypeD;
		this.eventTypeE=eventTypeE;
		this.eventTypeF=eventTypeF;
		this.eventTypeJ=eventTypeJ;
		notifyDataSetChanged();
	}
	
	 
	 
	
	
	/** 初始化isCheck的数据  **/
		private void init(){
			// Every row starts at 1, with the title bar hidden.
			isChecked = new HashMap<Integer,Integer>();
			for (int i = 0; i < list.size(); i++) {
				isChecked.put(i, 1);
			}
		}
		
	//为新增的条目补充默认状态
	public void setisChecked(int num){
		// Appends entries after the current count, relying on keys being 0 to size-1 with no gaps;
		// with 5 entries and num 3 it adds keys 5, 6 and 7.
		int org_num = isChecked.size();
		for (int i = org_num; i < org_num+num; i++) {
			isChecked.put(i, 1);
		}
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The holder lives in a field and is replaced on every call; in the recycled branch it is
		// overwritten by the one stored on the view.
		viewHolder = new ViewHolder();
				
		if (view == null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(R.layout.newhorizontalscrollview, null);
			
			viewHolder.relativeImagview=(RelativeLayout) view.findViewById(R.id.relative_imagview);
			// Done only on a fresh inflation; recycled views keep the height already set.
			initViewHeight(viewHolder.relativeImagview, imgHeight);
			viewHolder.llContent = (LinearLayout) view.findViewById(R.id.ll_content);
			viewHolder.eventTitleRel = (RelativeLayout) view.findViewById(R.id.event_title_rel);
			viewHolder.recomIv = (RoundImageView) view.findViewById(R.id.recom_iv);
			viewHolder.eventTypeName = (TextView) view.findViewById(R.id.event_type_name);
			viewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
			viewHolder.textCity = (TextView) view.findViewById(R.id.text_city);
			viewHolder.textviewtype = (TextView) view.findViewById(R.id.textviewtype);
			viewHolder.textaddrss = (TextView) view.findViewById(R.id.textaddrss);
			viewHolder.textviewtiem = (TextView) view.findViewById(R.id.textviewtiem);
			viewHolder.textviewTiem = (TextView) view.findViewById(R.id.textview_tiem);
			viewHolder.shouCangTv = (TextView) view.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv = (TextView) view.findViewById(R.id.can_yu_tv);
			
			viewHolder.horizontalscrollview = (HorizontalScrollView) view.findViewById(R.id.horizontalscrollview_item);
			viewHolder.horizonLayout = (LinearLayout) view.findViewById(R.id.horizontalscrollview_item_linearlayout);
			
			viewHolder.eventTitleRel.setTag(position);
			
			view.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.eventTitleRel.setTag(position);
		}
		
		// Read back from the tag just written, so p equals position and mLists is the same group
		// as mList.
		int p = (Integer) viewHolder.eventTitleRel.getTag();
		
		List<ActList> mLists=list.get(p);
		
		final List<ActList> mList = list.get(position);
		
		// The strip is drawn only when the group has more than one item and the first item's
		// mainPush isn't "Y", and the inner check also requires "N". A multi-item group with any
		// other mainPush value fills neither layout, so a recycled view keeps its previous content
		// apart from the title bar state.
		if(mList.size()!=1&&!mList.get(0).mainPush.equals("Y")&&
				mList.size()!=1&&!mList.get(0).mainPush.equals("Y")){//多个活动：横向列表显示
			if (mList.size()!=1&&mList.get(0).mainPush.equals("N")||
					mList.size()!=1&&mList.get(0).mainPush.equals("Y")) {
				
				// Recycled rows may still hold tiles from another group, so the strip is cleared
				// first; the visibility toggles undo whatever the other branch set.
				viewHolder.horizonLayout.removeAllViews();
				viewHolder.llContent.setVisibility(View.GONE);
				viewHolder.horizontalscrollview.setVisibility(View.VISIBLE);
				
				int sizeIv = 0;
				
				// sizeIv is the number of poster tiles, which is group size minus one, capped at
				// eight. A group of 3 gives tiles for items 0 and 1 plus the category tile, and a
				// group of 12 gives tiles for items 0 to 7 plus the category tile.
				if (mList.size()-1>=8) {
					sizeIv=8;
				}else if(mList.size()-1<8){
					sizeIv=mList.size()-1;
				}
				
				for ( int j = 0; j < sizeIv+1; j++) {	//添加布局  
					LayoutInflater mInflater = LayoutInflater.from(mContext);
					View vv=mInflater.inflate(R.layout.horizontal_imageview, null);
					
					// These adapter fields are overwritten on each pass; the listener below is
					// attached to the current tile before the next pass replaces them.
					tvactivityall=(TextView) vv.findViewById(R.id.id_index_galleryitem_text);
					imageview=(ImageView) vv.findViewById(R.id.image_horizontal);
					
					viewType = (View)vv.findViewById(R.id.view_event_type);
					
					// Category tile: no title, the type view is hidden, and the background comes
					// from map by the first item's activeCode.
					if (j == sizeIv) {
						viewType.setVisibility(View.GONE);
						tvactivityall.setText("");
						
						if(Integer.parseInt(mList.get(0).activeCode)>9){
							imageview.setImageBitmap(readBitMap(mContext, map.get("9")));
						}else{
							imageview.setImageBitmap(readBitMap(mContext, map.get(mList.get(0).activeCode)));
						}
					} else {
						// Each poster tile requests its image at a fixed 278 by 217 using the
						// item's posterUrl.
						String  URL = "http://img-server.example/mobile/ios/bbgo/photodown.do?url=" + mList.get(j).posterUrl + "&width=278&height=217";
						tvactivityall.setText(mList.get(j).activityTitle);
						ImageLoader.getInstance().displayImage(URL, imageview, options);
					}
					viewHolder.horizonLayout.addView(vv);
					
					// This holds exactly when j < sizeIv, that is, for every poster tile, which
					// opens item j's detail. The category tile receives only the type name and
					// code, with empty ids.
					if(j<=sizeIv+1-2){
					String contentId=mList.get(j).contentId;
					String activityId=mList.get(j).activityId;
					String eventType=mList.get(j).activeType;
					String userId=mList.get(j).userId;
					String typeCode=mList.get(j).activeCode;
					
					imageview.setOnClickListener(new HivClick(j, sizeIv+1,contentId, activityId, eventType,userId,typeCode));
				 }
					else if(j==sizeIv){
						String eventType=mList.get(0).activeType;
						String typeCode=mList.get(0).activeCode;
						
						imageview.setOnClickListener(new HivClick(j, sizeIv+1,"", "", eventType,"",typeCode));
					}
			}
		}
		}else{//单个活动或首页推荐：显示大图
				// Single or pushed group: only the first item is displayed.
				viewHolder.eventTypeName.setText(mList.get(0).activeType);
				viewHolder.horizontalscrollview.setVisibility(View.GONE);
				viewHolder.llContent.setVisibility(View.VISIBLE);
				
				// The row becomes 2 in isChecked here, and nothing sets it back to 1, so the bar
				// stays visible for that position on later redraws.
				if(mLists.get(0).isFirst.equals("Y")){
					isChecked.put(position, 2);
					viewHolder.eventTitleRel.setVisibility(View.VISIBLE);
				}
				// A type code above 9 uses the "9" icon and color; parseInt throws on a
				// non-numeric code.
				if(Integer.parseInt(mList.get(0).activeCode)>9){
					viewHolder.recomIv.setImageBitmap(readBitMap(mContext, mapDrawable.get("9")));
					viewHolder.eventTitleRel.setBackgroundColor(mContext.getResources().getColor(mapColor.get("9")));
				}else{
					viewHolder.recomIv.setImageBitmap(readBitMap(mContext, mapDrawable.get(mList.get(0).activeCode)));
					viewHolder.eventTitleRel.setBackgroundColor(mContext.getResources().getColor(mapColor.get(mList.get(0).activeCode)));
				}
				viewHolder.eventTitleRel.setOnClickListener(new LeivClick(mList.get(0).activeType,mList.get(0).activeCode));
				String urlpicture=mList.get(0).posterUrl;
				String ss = "http://img-server.example/mobile/ios/bbgo/photodown.do?url=" + urlpicture;
				// The large poster is requested at screen width by 260dp, in pixels.
				String url = ss + "&width=" + width + "&height=" + height;
				ImageLoader.getInstance().displayImage(url, viewHolder.imageview, options);
				String contentId=mList.get(0).contentId;
				String activityId=mList.get(0).activityId;
				String userId=mList.get(0).userId;
				viewHolder.imageview.setOnClickListener(new ZhuvClick(contentId, activityId,userId));
				viewHolder.textCity.setText(mList.get(0).activityTitle);
				viewHolder.textaddrss.setText(mList.get(0).address);
				viewHolder.shouCangTv.setText(mList.get(0).activityPart+"参与");
				viewHolder.canYuTv.setText(mList.get(0).storeNum+"收藏");
				
				// startDate must be at least 16 characters: characters 0–9 are shown as the date
				// and 10–15 as the time.
				String strtiem=mList.get(0).startDate.trim();
				// With a system label, the label goes to textviewtype (its length filter cuts it
				// to two characters), the date goes to textviewtiem and the time to textviewTiem.
				// Without a label, the date moves to textviewtype, the time to textviewtiem, and
				// textviewTiem is hidden.
				if(!mList.get(0).systemLable.equals("")){
					viewHolder.textviewTiem.setVisibility(View.VISIBLE);
					viewHolder.textviewtype.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
					viewHolder.textviewtype.setText(mList.get(0).systemLable);
					viewHolder.textviewtiem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					viewHolder.textviewtiem.setText(strtiem.substring(0, 10)+",");
					String strtiemdata=strtiem.substring(11, 13);
					Integer.parseInt(strtiemdata);
					
					viewHolder.textviewTiem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
					viewHolder.textviewTiem.setText("  "+strtiem.substring(10, 16));
				}
				if(mList.get(0).systemLable.equals("")){
					viewHolder.textviewtype.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					viewHolder.textviewTiem.setVisibility(View.GONE);
					viewHolder.textviewtype.setText(strtiem.substring(0, 10)+",");
					String strtiemdata=strtiem.substring(11, 13);
					Integer.parseInt(strtiemdata);
					viewHolder.textviewtiem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
					viewHolder.textviewtiem.setText(" "+strtiem.substring(10, 16));
				}
		}
		
		// Runs after both branches, so isChecked has the final say on the title bar. A position
		// missing from the map makes this unboxing throw.
		int TAG = isChecked.get(position);
		if(TAG == 1){
			viewHolder.eventTitleRel.setVisibility(View.GONE);
		} else if(TAG == 2){
			viewHolder.eventTitleRel.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Decodes a raw resource as RGB_565, which uses two bytes per pixel instead of four for
	 * ARGB_8888, and sets the purgeable and input-shareable hints. Used for the category tile
	 * backgrounds and title bar icons.
	 */
	public Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	
	/**
	 * Listener for strip tiles, where position is the tile index and size is the tile count,
	 * sizeIv+1.
	 */
	class HivClick implements View.OnClickListener {

		int position;
		int size;
		String contentId,activityId,eventType,userId,typeCode;

		public HivClick (int position,int size,String contentId,String activityId,String eventType,String userId,String typeCode) {
			this.position = position;
			this.size = size;
			this.contentId = contentId;
			this.activityId = activityId;
			this.eventType = eventType;
			this.userId = userId;
			this.typeCode=typeCode;
		}

		@Override
		public void onClick(View v) {
			// Indices up to size-2 are poster tiles and open the event detail with activity,
			// content and user ids; index size-1 is the category tile and opens the category
			// screen. With size 3, taps on tiles 0 and 1 open details and tile 2 opens the
			// category.
			if (position<=size-2) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("actid", activityId);
				bundle.putString("conid", contentId);
				bundle.putString("userId", userId);
				intent.putExtras(bundle);
				intent.setClass(mContext, EventDetailActivity.class);
				mContext.startActivity(intent);
			} else if (position<=size-1){
				Intent intentparty=new Intent();
				intentparty.putExtra("event_type_tag", eventType);
				intentparty.putExtra("event_type_code", typeCode);
				intentparty.setClass(mContext, PartyActivity.class);
				mContext.startActivity(intentparty);
			}

		}

	}
	/**
	 * Title bar listener that opens the category screen with the first item's type name and code,
	 * using the same extra keys as the strip's category tile.
	 */
	class LeivClick implements View.OnClickListener {

		String eventType,paramCode;

		public LeivClick(String eventType,String paramCode) {
			this.eventType=eventType;
			this.paramCode=paramCode;
		}

		@Override
		public void onClick(View v) {
			Intent intentparty=new Intent();
			intentparty.putExtra("event_type_tag", eventType);
			intentparty.putExtra("event_type_code", paramCode);
			intentparty.setClass(mContext, PartyActivity.class);
			mContext.startActivity(intentparty);

		}

	}

	/**
	 * Large-poster listener that opens the event detail with the same bundle keys as HivClick's
	 * poster tiles.
	 */
	class ZhuvClick implements View.OnClickListener {

		String contentId,activityId,userId;

		public ZhuvClick (String contentId,String activityId,String userId) {
			this.contentId = contentId;
			this.activityId = activityId;
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("actid", activityId);
			bundle.putString("conid", contentId);
			bundle.putString("userId", userId);
			intent.putExtras(bundle);
			intent.setClass(mContext,EventDetailActivity.class);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Saved in the row view's tag so that recycled rows reuse the looked-up views.
	 */
	class ViewHolder {
		private RelativeLayout eventTitleRel,relativeImagview;
		private HorizontalScrollView horizontalscrollview;
		private LinearLayout horizonLayout,llContent;
		private RoundImageView recomIv;
		private ImageView imageview; 
		private TextView textviewtype,textviewtiem,textviewTiem,textaddrss,shouCangTv,
		canYuTv,textCity,eventTypeName;
	}
	
	/**
	 * For example, a 1080-pixel-wide screen gives (1080 − 6) × 0.75 = 805.5, stored as 805.
	 */
	private void getImageViewHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int screenWidth = dm.widthPixels - 6;
		imgHeight = (int) (screenWidth * 0.75);
	}
	
	/**
	 * Changes the view's existing layout params in place without calling setLayoutParams; the new
	 * height is picked up when the view is next measured.
	 */
	private void initViewHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding down.
	 */
	private static int dp2px(Context context, float v) {
		final float df = context.getResources().getDisplayMetrics().density;
		return (int) (v * df + 0.5f);
	}

}
