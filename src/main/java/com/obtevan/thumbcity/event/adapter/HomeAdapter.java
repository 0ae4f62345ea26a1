/*
 * Adapter behind a list with two row kinds. getItemViewType marks an item as a grouped row when
 * listTAG contains it (a HomePagesBean) and as a single activity otherwise (an ActList). getView
 * inflates or recycles the matching view holder and then binds it. A grouped row becomes a strip
 * of poster tiles, and its last tile opens PartyActivity with an event_type_tag. A single row
 * becomes a card with poster, avatar, dates, price and counts, and a tap opens EventDetailActivity
 * with actid, conid and userId extras. A Handler turns the JSON status in the shared data field
 * into toasts.
 */
package com.obtevan.thumbcity.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.event.activity.PartyActivity;
import com.obtevan.thumbcity.event.fragment.MainFragment;
import com.obtevan.thumbcity.event.jsonbean.ActList;
import com.obtevan.thumbcity.event.jsonbean.HomePagesBean;
import com.obtevan.thumbcity.event.viewholder.ViewHolderAll;
import com.obtevan.thumbcity.event.viewholder.ViewHolderMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter implements OnClickListener {

	private static final int EVENT_TYPE_ZI_XI = 1;
	private static final int EVENT_TYPE_EAT_AND_DRINK = 2;
	private static final int EVENT_TYPE_FILM_AND_SING = 3;
	private static final int EVENT_TYPE_HAND_IN_HAND_TRAVEL = 4;
	private static final int EVENT_TYPE_CHAT_AND_MAKE_FRIENDS = 5;
	private static final int EVENT_TYPE_MISCELLANEOUS_EVENT = 6;
	private static final int EVENT_TYPE_SPORT = 7; // 七类活动类型

	/**
	 * Rows in display order; each element must be a HomePagesBean or an ActList, as
	 * getItemViewType decides, or the casts in getView and onClick throw ClassCastException.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Subset of list that marks grouped rows; membership is tested with contains, so it relies on
	 * the beans' equals.
	 */
	private List<Object> listTAG = new ArrayList<Object>();
	private LayoutInflater layoutinflater;
	private static Boolean collection = true;
	private String nocollUrl;
	private String collectionstring;
	private DisplayImageOptions options;
	private DisplayImageOptions Filletoptions;
	/**
	 * Holders are fields that each getView call overwrites before use, so they only ever refer to
	 * the row currently being bound.
	 */
	ViewHolderAll viewHolderAll;
	ViewHolderMain viewHolderMain;
	/**
	 * View type ids must stay in 0..getViewTypeCount()-1, the range the adapter contract requires
	 * for recycling.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	int tiempm = 0;
	String data = null;

	private TextView tvactivityall;
	private ImageView imageview;
	private Context context;

	private View viewEventType;
	/**
	 * Maps each row index to 1; init fills one key per initial row and setisChecked appends keys
	 * for rows added later.
	 */
	public Map<Integer, Integer> isChecked;

	/**
	 * The constructor runs init before the options are built, so isChecked is sized from the list
	 * passed in here.
	 */
	public HomeAdapter(Context context, List<Object> list, List<Object> listTAG) {
		this.context = context;
		this.list = list;
		this.listTAG = listTAG;
		init();

		// Poster options cache on disc only and show the placeholder drawable for empty or failed
		// URLs.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(false).cacheOnDisc(true).build();

		// Avatar options stretch the image to the view's exact size and fall back to the
		// transparent logo.
		Filletoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 设置图片的属性控制
	}

	/**
	 * Both lists are swapped together before the refresh, so getItemViewType never compares a new
	 * list against an old tag list; isChecked is not resized here.
	 */
	public void setData(List<Object> list, List<Object> listTAG) {
		this.list = list;
		this.listTAG = listTAG;
		this.notifyDataSetChanged();
	}

	private void init() {
		isChecked = new HashMap<Integer, Integer>();
		for (int i = 0; i < list.size(); i++) {
			isChecked.put(i, 1);
		}
	}

	/**
	 * New keys start at the current size, so with 5 entries and num 3 the keys 5, 6 and 7 are
	 * added; num 0 or less adds nothing.
	 */
	public void setisChecked(int num) {
		Log.i("TAG", "num" + num + "--" + isChecked.size());
		int org_num = isChecked.size();
		for (int i = org_num; i < org_num + num; i++) {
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

	// 获取当前条目的tag
	@Override
	public int getItemViewType(int position) {
		// contains compares with equals, so an ActList that is not in listTAG always renders as a
		// single card.
		if (listTAG.contains(list.get(position))) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	// 声明条目类型个数
	@Override
	public int getViewTypeCount() {
		// Must equal the count of distinct values getItemViewType returns, so recycled views only
		// come back for their own type and the getTag casts hold.
		return 2;
	}

	/**
	 * Binds one row. Step one gets a holder, either a new one stored with setTag or the recycled
	 * one from getTag. Step two fills it by type: a grouped row gets tiles built on the fly, and a
	 * single row gets text, images and listeners.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				layoutinflater = (LayoutInflater) context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.scroll_item, null);
				viewHolderAll = new ViewHolderAll(convertView);
				// 为条目设置tag
				convertView.setTag(viewHolderAll);
				break;

			case TYPE_2:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.horizontalscrollview, null);
				viewHolderMain = new ViewHolderMain(convertView);
				convertView.setTag(viewHolderMain);
				break;
			default:
				break;
			}
		} else {
			// A recycled view always has the same type as this position because the view type
			// count is 2, so the cast matches the tag stored on inflation.
			switch (type) {
			case TYPE_1:
				viewHolderAll = (ViewHolderAll) convertView.getTag();
				break;
			case TYPE_2:
				viewHolderMain = (ViewHolderMain) convertView.getTag();
			}
		}
		switch (type) {
		case TYPE_1:
			// A recycled strip still holds the previous row's tiles; without clearing, tiles would
			// pile up on every rebind.
			viewHolderAll.linearLayout.removeAllViews();
			final HomePagesBean pagesBeans = (HomePagesBean) list.get(position);
			if (pagesBeans.actList.size() != 0) {
				int bbgo = 0;
				int li_end = 0;
				List<ActList> actli = new ArrayList<ActList>();
				// actli keeps the entries whose mainPush is not "Y"; the gap between the two sizes
				// is how many are flagged.
				for (int i = 0; i < pagesBeans.actList.size(); i++) {
					if (!(pagesBeans.actList.get(i).mainPush.equals("Y"))) {
						actli.add(pagesBeans.actList.get(i));
					}
				}
				// 根据主推活动数量确定显示区间，最后一格为查看更多入口
				if (actli.size() > 8
						&& (actli.size() == pagesBeans.actList.size())) {
					// None flagged and more than 8 others: slots 0 to 9, so with 12 entries nine
					// posters show and slot 9 is the type tile.
					bbgo = 0;
					li_end = 10;
				} else if (actli.size() >= 8
						&& (actli.size() != pagesBeans.actList.size())) {
					// Some flagged and at least 8 others: the start index is the flagged count and
					// nine slots follow. With 12 entries and 2 flagged that is slots 2 to 10.
					// Slots are read by position in actList, so the skipped entries are simply the
					// first ones.
					int ad = pagesBeans.actList.size() - actli.size();
					if (ad > 0) {
						bbgo = ad;
					}
					li_end = bbgo + 8 + 1;
				} else if (actli.size() < 8
						&& (actli.size() != pagesBeans.actList.size())) {
					// Some flagged and fewer than 8 others: up to four slots from the flagged
					// count, capped at the list size. With 5 entries and 2 flagged, min(6, 5)
					// gives slots 2 to 4. If every entry is flagged, start and end both equal the
					// size and no tile is drawn.
					int ad = pagesBeans.actList.size() - actli.size();
					if (ad > 0) {
						bbgo = ad;
					}
					li_end = Math.min(bbgo + 3 + 1, pagesBeans.actList.size());
				} else if (actli.size() <= 8
						&& (actli.size() == pagesBeans.actList.size())) {
					// None flagged and at most 8 entries: one slot per entry. With 5 entries,
					// slots 0 to 3 show posters and slot 4 becomes the type tile instead of its
					// activity.
					bbgo = 0;
					li_end = actli.size();
				}
				// Copied into a final local so the click listener can tell the type tile from
				// poster tiles after the loop ends.
				final int hIvSize = li_end;
				for (int i = bbgo; i < li_end; i++) {
					final int id = i;
					final int index = i;
					LayoutInflater mInflater = LayoutInflater.from(context);
					View vv = mInflater.inflate(R.layout.horizontal_imageview,
							null);
					// These fields are reassigned for every tile; the listener below uses only
					// captured finals, so later reassignment does not change where a tap goes.
					viewEventType = vv.findViewById(R.id.view_event_type);
					tvactivityall = (TextView) vv
							.findViewById(R.id.id_index_galleryitem_text);
					imageview = (ImageView) vv.findViewById(R.id.image_horizontal);
					// Only the last slot is the type tile; all earlier slots read actList.get(i),
					// so they need i below the list size.
					if (i != (li_end - 1)) {
						String imgs = pagesBeans.actList.get(i).posterUrl;
						// The server is asked for a 278 by 217 image of the poster.
						String URL = "http://app.eventhub.example/mobile/ios/bbgo/photodown.do?url="
								+ imgs + "&width=278&height=217";
						tvactivityall.setText(pagesBeans.actList.get(i).activityTitle);
						ImageLoader.getInstance().displayImage(URL, imageview,
								options);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("自习上课")) {
						// The type tile hides the type marker and clears its caption. If
						// paramValue matches none of the seven labels, the tile keeps its freshly
						// inflated look with no caption set.
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_study_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("胡吃海喝")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_dinner_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("电影K歌")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_sing_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("携手出游")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_travel_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("聊天交友")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_chat_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("其他")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_other_bkg);
					} else if (i == li_end - 1
							&& pagesBeans.paramValue.equals("休闲体育")) {
						viewEventType.setVisibility(View.GONE);
						tvactivityall.setText("");
						imageview.setBackgroundResource(R.drawable.event_type_sport_bkg);
					}
					// The tile is added before its listener is set; the order does not matter,
					// since the listener only reads captured values.
					viewHolderAll.linearLayout.addView(vv);
					imageview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// index equals hIvSize minus 1 only for the last slot, so that tap
							// routes by group type and any other tap opens that slot's activity.
							if (index == hIvSize - 1) {// 头页查看更多的时候会_更多逻辑
								// paramValue is matched against string resources, not literals.
								// The extras run 1 to 5 in order, then 7 for miscellaneous_event
								// and 6 for sport_event_type. No match starts nothing.
								String paramValue = pagesBeans.paramValue;
								if (paramValue
										.equals(context.getResources()
												.getString(
														R.string.zi_xi_class_begins))) {
									Intent intentparty = new Intent();
									intentparty.putExtra("event_type_tag", 1);
									intentparty.setClass(context,
											PartyActivity.class);
									context.startActivity(intentparty);// 自习上课
								} else if (paramValue.equals(context
										.getResources().getString(
												R.string.Eat_and_drink))) {
									Intent intentrecreation = new Intent();
									intentrecreation.putExtra("event_type_tag",
											2);
									intentrecreation.setClass(context,
											PartyActivity.class);
									context.startActivity(intentrecreation);// 胡吃海喝  
								} else if (paramValue
										.equals(context.getResources()
												.getString(
														R.string.film_and_sing))) {
									Intent intentother = new Intent();
									intentother.putExtra("event_type_tag", 3);
									intentother.setClass(context,
											PartyActivity.class);
									context.startActivity(intentother);// 电影K歌
								} else if (paramValue.equals(context
										.getResources().getString(
												R.string.hand_in_hand_travel))) {
									Intent intentother = new Intent();
									intentother.putExtra("event_type_tag", 4);
									intentother.setClass(context,
											PartyActivity.class);
									context.startActivity(intentother);// 携手出游
								} else if (paramValue
										.equals(context.getResources()
												.getString(
														R.string.chat_and_make_friends))) {
									Intent intentother = new Intent();
									intentother.putExtra("event_type_tag", 5);
									intentother.setClass(context,
											PartyActivity.class);
									context.startActivity(intentother);// 聊天交友
								} else if (paramValue
										.equals(context.getResources()
												.getString(
														R.string.miscellaneous_event))) {
									Intent intentother = new Intent();
									intentother.putExtra("event_type_tag", 7);
									intentother.setClass(context,
											PartyActivity.class);
									context.startActivity(intentother);// 其它
								} else if (paramValue
										.equals(context.getResources()
												.getString(
														R.string.sport_event_type))) {
									Intent intentother = new Intent();
									intentother.putExtra("event_type_tag", 6);
									intentother.setClass(context,
											PartyActivity.class);
									context.startActivity(intentother);// 体育运动
								}
							} else {
								// id is the slot index into actList, so the detail screen gets the
								// tapped poster's activity, content and user ids.
								String contentId = (pagesBeans.actList.get(id).contentId);
								String activityId = (pagesBeans.actList.get(id).activityId);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("actid", activityId);
								bundle.putString("conid", contentId);
								bundle.putString("userId",pagesBeans.actList.get(id).userId);
								intent.putExtras(bundle);
								intent.setClass(context,
										EventDetailActivity.class);
								context.startActivity(intent);
							}
						}
					});

				}
			}
			break;
		case TYPE_2:

			// Single-activity card. Every string field read below must be non-null, because
			// equals, trim and substring are called on them directly.
			final ActList actList = (ActList) list.get(position);

			// The position stored as the tag is what onClick reads back to find this row's
			// ActList.
			viewHolderMain.content.setTag(position);
			viewHolderMain.content.setOnClickListener(this);
			
			// A new listener per bind captures this row's activeType, so recycled views never keep
			// the old type.
			viewHolderMain.eventTitleRel.setOnClickListener(new EventTypeClick(actList.activeType));

			// The colored type strip shows only when the activity id equals one of MainFragment's
			// seven static ids; otherwise it is hidden, so a recycled view does not keep a strip
			// from another row.
			if((actList.activityId.equals(MainFragment.activityIdA))||
					(actList.activityId.equals(MainFragment.activityIdB))||
					(actList.activityId.equals(MainFragment.activityIdC))||
					(actList.activityId.equals(MainFragment.activityIdD))||
					(actList.activityId.equals(MainFragment.activityIdE))||
					(actList.activityId.equals(MainFragment.activityIdF))||
					(actList.activityId.equals(MainFragment.activityIdJ))){
				
				if(actList.activeType.equals("自习上课")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_study_code_color));
				}else if(actList.activeType.equals("胡吃海喝")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_dinner_code_color));
				}else if(actList.activeType.equals("电影K歌")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_sing_code_color));
				}else if(actList.activeType.equals("携手出游")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_travel_code_color));
				}else if(actList.activeType.equals("聊天交友")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_chat_code_color));
				}else if(actList.activeType.equals("休闲体育")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_sport_code_color));
				}else if(actList.activeType.equals("其他")){
					viewHolderMain.eventTitleRel.setBackgroundColor(context.getResources().getColor(R.color.event_type_other_code_color));
				}
				
				viewHolderMain.eventTitleRel.setVisibility(View.VISIBLE);
			}else{
				viewHolderMain.eventTitleRel.setVisibility(View.GONE);
			}
			
			// The type name is set on every bind, even while the strip is hidden.
			viewHolderMain.eventTypeName.setText(actList.activeType);
			
			// An activeType outside the seven labels leaves recomIv with whatever background the
			// view had before.
			if(actList.activeType.equals("自习上课")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_study);
			}else if(actList.activeType.equals("胡吃海喝")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_dinner);
			}else if(actList.activeType.equals("电影K歌")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_sing);
			}else if(actList.activeType.equals("携手出游")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_travel);
			}else if(actList.activeType.equals("聊天交友")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_chat);
			}else if(actList.activeType.equals("其他")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_other);
			}else if(actList.activeType.equals("休闲体育")){
				viewHolderMain.recomIv.setBackgroundResource(R.drawable.event_type_sport);
			}
			viewHolderMain.tv_title.setText(actList.activityTitle);
			viewHolderMain.textaddrss.setText(actList.address);
			// The participation count goes into shouCangTv and the store count into canYuTv.
			viewHolderMain.shouCangTv.setText(actList.activityPart + "参与");
			viewHolderMain.canYuTv.setText(actList.storeNum + "收藏");
			// startDate must be at least 16 characters once trimmed. Characters 0 to 9 are shown
			// as the date, characters 11 to 12 are parsed as an integer, and characters 10 to 15
			// are shown as the time. Anything shorter throws StringIndexOutOfBoundsException, and
			// non-digits at 11 to 12 throw NumberFormatException.
			final String strtiem = actList.startDate.trim();
			String contentId = actList.contentId;
			// With a label, the label goes in textviewtype (capped at 2 characters) and the date
			// in textviewtiem. Length filters apply when setText is called, so longer text is cut.
			if (!actList.systemLable.equals("")) {

				viewHolderMain.textview_tiem.setVisibility(View.VISIBLE);
				viewHolderMain.textviewtype.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						2) });
				viewHolderMain.textviewtype.setText(actList.systemLable);
				viewHolderMain.textviewtiem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				viewHolderMain.textviewtiem.setText(strtiem.substring(0, 10)
						+ ",");
				final String strtiemdata = strtiem.substring(11, 13);
				final int intrstiem = Integer.parseInt(strtiemdata);

				viewHolderMain.textview_tiem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						7) });
				// Two spaces plus six time characters make 8, so the 7-character filter keeps only
				// the first 7.
				viewHolderMain.textview_tiem.setText("  "
						+ strtiem.substring(10, 16));

			}
			// Exact complement of the branch above, so one of the two layouts is applied on every
			// bind. Here the date moves into textviewtype and the time into textviewtiem, and the
			// extra time view is hidden.
			if (actList.systemLable.equals("")) {

				viewHolderMain.textviewtype.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				viewHolderMain.textview_tiem.setVisibility(View.GONE);
				viewHolderMain.textviewtype.setText(strtiem.substring(0, 10) + ",");
				final String strtiemdata = strtiem.substring(11, 13);
				final int intrstiem = Integer.parseInt(strtiemdata);

				viewHolderMain.textviewtiem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				viewHolderMain.textviewtiem.setText(" "
						+ strtiem.substring(10, 16));
			}

			// A null, "0" or empty price shows the free label; any other value is shown after the
			// currency sign as sent.
			String strprice = actList.rangPrice;
			if (strprice == null || strprice.equals("0")
					|| strprice.equals("")) {
				viewHolderMain.textnew.setText("免费");
			} else {
				viewHolderMain.textnew.setText("￥" + actList.rangPrice);
			}
			// 头像
			String peopleLogUrl = "http://app.eventhub.example/mobile/ios/user/photoDown.do?phid="
					+ actList.logoUrl;
			// The avatar goes through the listener below, which puts the decoded bitmap on the
			// view it was loaded for.
			ImageLoader.getInstance().displayImage(peopleLogUrl,
					viewHolderMain.roundImage_network, Filletoptions,
					imageLoadingListener);

			String urlpicture = actList.posterUrl;//图片路径

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// The requested poster width is the display width in pixels and the height is 260dp in
			// pixels, so the server scales to the slot.
			int width = wm.getDefaultDisplay().getWidth();
			int height = dp2px(context, 260);
			String ss = "http://app.eventhub.example/mobile/ios/bbgo/photodown.do?url="
					+ urlpicture;
			String url = ss + "&width=" + width + "&height=" + height;

			ImageLoader.getInstance().displayImage(url, viewHolderMain.imageview,
					options);

			break;

		default:
			break;
		}
		return convertView;
	}

	// 加载图片监听
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		// The loaded avatar is set on the view that the load was started for.
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	};

	/**
	 * Reports whether the user is logged in, read from the user info manager on ApplicationSys.
	 */
	private boolean getKey() {
		return ApplicationSys.userInforManager.isLogined();
	}

	/**
	 * Values carried in Message.arg1 to tell the handler whether the response belongs to adding or
	 * cancelling a collection.
	 */
	final private int TAG_CONFIRM_COLLECTION = 0;
	final private int TAG_CANCEL_COLLECTION = 1;

	/**
	 * Only the tag travels in the message; the handler reads the response text from the data
	 * field, so data must be set before this call.
	 */
	private void sendMessage(final int tag, String content) {
		Message msg = new Message();
		msg.arg1 = tag;

		handler.sendMessage(msg);
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the adapter. Both
	 * cases parse data and read "status". Statuses 1, 7, 8 and 0 each show a toast, any other
	 * status shows nothing, and a parse failure is only printed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_CONFIRM_COLLECTION:
				try {
					JSONObject jasontiem = new JSONObject(data);
					String statuscollection = jasontiem.get("status")
							.toString();
					if (statuscollection.equals("1")) {
						Toast.makeText(context, R.string.collection_success, Toast.LENGTH_SHORT).show();
					} else if (statuscollection.equals("7")) {
						Toast.makeText(context, R.string.account_number_disable, 
								Toast.LENGTH_SHORT).show();
					} else if (statuscollection.equals("8")) {
						Toast.makeText(context, R.string.password_modify, 
								Toast.LENGTH_SHORT).show();
					}
					// ^ return=0为失败return=1为成功
					else if (statuscollection.equals("0")) {
						Toast.makeText(context, R.string.collection_fail, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case TAG_CANCEL_COLLECTION:

				try {
					JSONObject jasontiem = new JSONObject(data);
					String status = jasontiem.get("status").toString();
					if (status.equals("1")) {
						Toast.makeText(context, R.string.cancel_success, Toast.LENGTH_SHORT).show();
					} else if (status.equals("7")) {
						Toast.makeText(context, R.string.account_number_disable, 
								Toast.LENGTH_SHORT).show();
					} else if (status.equals("8")) {
						Toast.makeText(context, R.string.password_modify, 
								Toast.LENGTH_SHORT).show();
					}
					// ^ return=0为失败return=1为成功
					else if (status.equals("0")) {
						Toast.makeText(context, R.string.cancel_fail, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}

		}
	};

	/**
	 * dip转为PX
	 */
	private static int dp2px(Context context, float dp) {
		float fontScale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 260dp at density 1.5 is
		// 390.0, plus 0.5, giving 390.
		return (int) (dp * fontScale + 0.5f);
	}

	/**
	 * Click handler for a card's type strip; it holds the row's activeType captured at bind time.
	 */
	private class EventTypeClick implements OnClickListener{
		
		String eventType;
		public EventTypeClick(String eventType) {
			this.eventType = eventType;
		}
		
		@Override
		public void onClick(View v) {
			// Same routing as the strip's last tile: the label is matched against string resources
			// and the extras are 1 to 5, then 7 and 6. A label outside these starts nothing.
			if (eventType.equals(context
					.getResources().getString(
							R.string.zi_xi_class_begins))) {
				Intent intentparty = new Intent();
				intentparty.putExtra("event_type_tag", 1);
				intentparty.setClass(context,
						PartyActivity.class);
				context.startActivity(intentparty);// 自习上课
			} else if (eventType.equals(context
					.getResources().getString(
							R.string.Eat_and_drink))) {
				Intent intentrecreation = new Intent();
				intentrecreation.putExtra("event_type_tag",
						2);
				intentrecreation.setClass(context,
						PartyActivity.class);
				context.startActivity(intentrecreation);// 胡吃海喝  
			} else if (eventType
					.equals(context.getResources()
							.getString(
									R.string.film_and_sing))) {
				Intent intentother = new Intent();
				intentother.putExtra("event_type_tag", 3);
				intentother.setClass(context,
						PartyActivity.class);
				context.startActivity(intentother);// 电影K歌
			} else if (eventType.equals(context
					.getResources().getString(
							R.string.hand_in_hand_travel))) {
				Intent intentother = new Intent();
				intentother.putExtra("event_type_tag", 4);
				intentother.setClass(context,
						PartyActivity.class);
				context.startActivity(intentother);// 携手出游
			} else if (eventType
					.equals(context.getResources()
							.getString(
									R.string.chat_and_make_friends))) {
				Intent intentother = new Intent();
				intentother.putExtra("event_type_tag", 5);
				intentother.setClass(context,
						PartyActivity.class);
				context.startActivity(intentother);// 聊天交友
			} else if (eventType
					.equals(context.getResources()
							.getString(
									R.string.miscellaneous_event))) {
				Intent intentother = new Intent();
				intentother.putExtra("event_type_tag", 7);
				intentother.setClass(context,
						PartyActivity.class);
				context.startActivity(intentother);// 其它
			} else if (eventType
					.equals(context.getResources()
							.getString(
									R.string.sport_event_type))) {
				Intent intentother = new Intent();
				intentother.putExtra("event_type_tag", 6);
				intentother.setClass(context,
						PartyActivity.class);
				context.startActivity(intentother);// 体育运动
			}
		}
	}

	/**
	 * Shared handler for the card body. The view's tag must be the Integer position set in
	 * getView, or the unboxing cast fails.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Intent intent = null;
		// Only the ll_content id is handled; taps on other views that use this listener do
		// nothing.
		switch (v.getId()) {
		case R.id.ll_content:
			ActList actList = (ActList) list.get(position);
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("actid", actList.activityId);
			bundle.putString("conid", actList.contentId);
			bundle.putString("userId", actList.userId);
			intent.putExtras(bundle);
			intent.setClass(context, EventDetailActivity.class);
			// The bottom menu is hidden before the detail screen starts.
			MainActivityPage.disBottomMenu();
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}

}
