/*
 * Builds an event's detail page from the EventDetailBean handed to newInstant. The page shows a
 * title bar colored by event type, the counts, a price range, a poster gallery with a dot
 * indicator, ticket dates with their time slots, and a grid of enrolled people. onCreateView runs
 * initData, findView and initView in that order: derived strings exist before any view is filled,
 * and every view is looked up before it is configured. Clicks lead to ticket ordering, group chat
 * or comments. Whether each one is reachable depends on the event's isOver and deleteFlag markers
 * and on how the logged-in user relates to the publisher. The date chosen in TicketDatesAdapter
 * decides which time slots are shown, and ordering reads the selections of both adapters.
 */
package com.obtevan.thumbcity.event.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.comment.activity.CommentActivity;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.event.adapter.AutoScrollAdapter;
import com.obtevan.thumbcity.event.adapter.EnrollPeopleAdapter;
import com.obtevan.thumbcity.event.adapter.TicketDatesAdapter;
import com.obtevan.thumbcity.event.adapter.TicketTimeAdapter;
import com.obtevan.thumbcity.event.jsonbean.EnrollPeople;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.event.jsonbean.ItemDTO;
import com.obtevan.thumbcity.event.jsonbean.Items;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.obtevan.thumbcity.ordertickets.activity.OrderTicketsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDetailFragmentAdvanced extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "EventDetailFragmentSimple";
	/**
	 * Color resource id from getEventTypeColor, later used as the background of the title
	 * container.
	 */
	private int eventTypeColorId;
	private int eventTypeImageId;
	private String eventDate;
	private String eventTime;
	private String eventPrice;
	private String strHasStored;
	private String strHasPartipant;
	private EventDetailBean detailData;
	private Context mContext;
	private RelativeLayout layoutParticitants;
	private RelativeLayout layoutComment;
	private Button btnParticipate;
	private RelativeLayout eventNameContainer;
	private TextView tvEventNameType;
	private TextView tvCommentsCount;
	private TextView tvParticitantsCount;
	private TextView tvEventName;
	private TextView tvStoreCount;
	private TextView tvEventSourceType;
	private TextView tvEventPrice;
	private TextView tvEventDescripte;
	private TextView tvLocation;

	private LinearLayout ticketDatesContainer;
	private Gallery imageScroller;
	private LinearLayout imagerScrollerIndicator;

	private LinearLayout ticketItemsConteainer;

	private ImageView imgGroups;
	private TextView tvGroups;
	private ImageView eventCloseEnd;

	private EnrollPeopleGrideView enrollPeopleGrideView;
	private EnrollPeopleAdapter enrollPeopleAdapter;
	private View seperatorLine;
	TicketDatesAdapter ticketDatesAdapter;
	private TicketTimeAdapter ticketTimeAdapter;

	/**
	 * Data and context go straight into fields, not into an arguments Bundle, so a fragment the
	 * system recreates has null detailData. The context is kept for the fragment's life and used
	 * for resources, toasts and starting activities.
	 */
	public static EventDetailFragmentAdvanced newInstant(Context context,
			EventDetailBean data) {
		EventDetailFragmentAdvanced fragment = new EventDetailFragmentAdvanced();
		fragment.detailData = data;
		fragment.mContext = context;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// 系统重建的碎片没有数据：先不建界面，活动在 onResume 重新取到详情后换上新的碎片
		if (detailData == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.event_detail_advancedfragment,
				null, false);
		// The order matters: initView reads eventPrice and the two suffix strings made in
		// initData, and the views found in findView.
		initData();
		findView(view);
		initView();

		return view;
	}

	private void initData() {
		// getEventTypeColor calls equals on activeCode, so the code must be non-null.
		eventTypeColorId = getEventTypeColor(detailData.act.activeCode);
		// Takes the start time of the first slot of the first date, so items and its first itemDTO
		// list must be non-empty or this throws.
		String startTime = detailData.items.get(0).itemDTO.get(0).startTime;
		eventDate = TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss",
				"M月dd日、EE");

		// Joins the AM/PM marker from TimeUtil with the 12-hour "h:mm" form of the same start
		// time.
		eventTime = TimeUtil.getAMorPM(startTime, "yyyy-MM-dd HH:mm:ss")
				+ TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss",
						"h:mm");

		eventPrice = getEventPrice();

		strHasStored = mContext.getResources().getString(
				R.string.event_detail_hasstored);
		strHasPartipant = mContext.getResources().getString(
				R.string.event_detail_haspartipant);
	}

	private void findView(View view) {

		layoutParticitants = (RelativeLayout) view
				.findViewById(R.id.regisact_rel);
		layoutComment = (RelativeLayout) view
				.findViewById(R.id.relativelayout_comment);

		btnParticipate = (Button) view.findViewById(R.id.participate);

		// All three branches show the no-ticket background and clear clickability whenever isOver
		// or deleteFlag is "Y". The calls use equals on these fields, so both must be non-null.
		if (detailData.act.isOver.equals("Y")
				&& detailData.act.deleteFlag.equals("Y")) {
			btnParticipate.setBackgroundResource(R.drawable.details_noticket);
			btnParticipate.setClickable(false);

		} else if (detailData.act.isOver.equals("Y")) {
			btnParticipate.setBackgroundResource(R.drawable.details_noticket);
			btnParticipate.setClickable(false);

		} else if (detailData.act.deleteFlag.equals("Y")) {
			btnParticipate.setBackgroundResource(R.drawable.details_noticket);
			btnParticipate.setClickable(false);
		}

		eventNameContainer = (RelativeLayout) view
				.findViewById(R.id.event_detail_eventname_container);

		tvEventNameType = (TextView) view.findViewById(R.id.typename);
		tvEventName = (TextView) view.findViewById(R.id.textname);
		tvParticitantsCount = (TextView) view.findViewById(R.id.reg_tv_num);
		tvCommentsCount = (TextView) view.findViewById(R.id.text_comments);

		tvStoreCount = (TextView) view
				.findViewById(R.id.event_detailsimple_stroecount);
		tvEventSourceType = (TextView) view
				.findViewById(R.id.event_source_type);
		tvEventPrice = (TextView) view
				.findViewById(R.id.event_detailsimple_eventcost);

		tvEventDescripte = (TextView) view.findViewById(R.id.textcode);
		tvLocation = (TextView) view
				.findViewById(R.id.event_detail_advanced_location);

		eventCloseEnd = (ImageView) view.findViewById(R.id.event_close_or_end);
		
		
		ticketDatesContainer = (LinearLayout) view
				.findViewById(R.id.event_detailadvanced_ticketdates_container);
		ticketItemsConteainer = (LinearLayout) view
				.findViewById(R.id.event_detailadvanced_ticketitems_container);
		imageScroller = (Gallery) view.findViewById(R.id.image_wall_gallery);
		imagerScrollerIndicator = (LinearLayout) view
				.findViewById(R.id.gallery_point_linear);

		tvGroups = (TextView) view.findViewById(R.id.reg_group_tv);
		imgGroups = (ImageView) view.findViewById(R.id.comments_imag_views);

		seperatorLine = view
				.findViewById(R.id.event_detailsimple_enrollpeople_table_line);
		enrollPeopleGrideView = (EnrollPeopleGrideView) view
				.findViewById(R.id.event_detailsimple_enrollpeople_table);
	}

	private void initView() {

		// Listeners are attached only when deleteFlag is exactly "N"; any other value removes
		// them. In Android, setOnClickListener makes a view clickable again, so an ended event
		// that is not deleted still sends button clicks to onClick.
		if (detailData.act.deleteFlag.equals("N")) {
			layoutParticitants.setOnClickListener(this);
			layoutComment.setOnClickListener(this);
			btnParticipate.setOnClickListener(this);
		} else {
			layoutParticitants.setOnClickListener(null);
			layoutComment.setOnClickListener(null);
			btnParticipate.setOnClickListener(null);
			
			}
		
		
		// Deletion takes priority and shows the closed image whatever isOver is. The ended image
		// appears only when isOver is "Y" alone. Otherwise the overlay keeps its layout
		// visibility.
		if (detailData.act.isOver.equals("Y")
				&& detailData.act.deleteFlag.equals("Y")) {

			eventCloseEnd.setVisibility(View.VISIBLE);
			eventCloseEnd.setBackgroundResource(R.drawable.event_already_close);
		} else if (detailData.act.isOver.equals("Y")) {

			eventCloseEnd.setVisibility(View.VISIBLE);
			eventCloseEnd.setBackgroundResource(R.drawable.event_already_end);

		} else if (detailData.act.deleteFlag.equals("Y")) {
			eventCloseEnd.setVisibility(View.VISIBLE);
			eventCloseEnd.setBackgroundResource(R.drawable.event_already_close);

		}

		eventNameContainer.setBackgroundResource(eventTypeColorId);
		tvEventName.setText(detailData.act.activityTitle);
		// The count is the size of enrollPeople, so that list must be non-null. For example, three
		// enrollees give "3" followed by the participant suffix.
		tvParticitantsCount.setText(new StringBuilder().append(
				detailData.enrollPeople.size()).append(strHasPartipant)
				.toString());
		tvCommentsCount.setText(new StringBuilder()
				.append(detailData.act.commentNum).append("条").toString());
		tvStoreCount.setText(new StringBuilder()
				.append(detailData.act.storeNum).append(strHasStored)
				.toString());
		tvEventSourceType.setText(detailData.act.source);
		tvEventNameType.setText(detailData.act.activeType);
		tvEventPrice.setText(eventPrice);

		tvEventDescripte.setText(detailData.act.description);

		tvLocation.setText(detailData.act.address);
		// initGroup runs after the listeners above are set because it may remove the participants
		// row's listener again.
		initImageScroller();
		initTicketDatesList();
		initEnrollPeopleTable();
		initGroup();
	}

	/**
	 * Decides whether the participants row opens group chat. If publishBy is "1", the listener is
	 * removed and the group label is left alone. If the logged-in user is the publisher, or is
	 * among the enrolled people, the label and icon are shown and the listener is kept. Other
	 * logged-in users lose the label and the listener, and logged-out users lose the listener.
	 */
	private void initGroup() {

		if (ApplicationSys.userInforManager.isLogined()) {

			if (detailData.act.publishBy.equals("1")) {
				layoutParticitants.setOnClickListener(null);
			} else if (detailData.act.publishBy.equals(ApplicationSys.userInforManager
					.getUserId())) {
				tvGroups.setVisibility(View.VISIBLE);
				imgGroups.setVisibility(View.VISIBLE);

			} else {
				if (isEventParticipant(detailData)) {
					tvGroups.setVisibility(View.VISIBLE);
					imgGroups.setVisibility(View.VISIBLE);
				} else {

					tvGroups.setVisibility(View.GONE);
					imgGroups.setVisibility(View.GONE);
					layoutParticitants.setOnClickListener(null);
				}
			}
		} else {

			layoutParticitants.setOnClickListener(null);
		}
	}

	/**
	 * Scans enrollPeople in order and stops at the first userId equal to the logged-in id. Returns
	 * false for a null or empty list. equals is called on each entry's userId, so those must be
	 * non-null.
	 */
	private boolean isEventParticipant(EventDetailBean data) {

		boolean isParticipant = false;
		String logedUserId = ApplicationSys.userInforManager.getUserId();
		if (data.enrollPeople == null || data.enrollPeople.size() == 0) {
			return isParticipant;
		} else {
			for (EnrollPeople enrollPoeple : data.enrollPeople) {
				if (enrollPoeple.userId.equals(logedUserId)) {
					isParticipant = true;
					break;

				}
			}
			return isParticipant;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.participate:
			// The empty branch ignores clicks on an ended or deleted event. The button can still
			// receive them because setOnClickListener restored clickability.
			if (detailData.act.isOver.equals("Y")
					|| detailData.act.deleteFlag.equals("Y")) {
			} else {
				gotoOrderTicketsActivity();
			}

			break;

		case R.id.regisact_rel:
			gotoGroupChat();
			break;

		case R.id.relativelayout_comment:
			// Commenting requires login; otherwise LoginActivity is opened through the stored
			// context.
			if (ApplicationSys.userInforManager.isLogined()) {
				gotoCommentActivity();
			} else {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}

			break;
		}
	}

	private void gotoGroupChat() {

		Intent intent = new Intent();
		// The chat activity is addressed by package and class name strings rather than by a class
		// reference.
		ComponentName name = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.message.activity.GroupChatActivity");

		intent.setComponent(name);

		// SINGLE_TOP reuses the chat activity if it is already at the top of the task instead of
		// stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Bundle
		Bundle datas = new Bundle();
		datas.putString("publishBy", new String(detailData.act.publishBy));
		datas.putString("msgId", new String(detailData.act.activityId));
		datas.putString("contentId", new String(detailData.act.contentId));
		// The chat address is derived from groupId by SmackImpl, not passed as the raw id.
		datas.putString("jid",
				SmackImpl.makeGroupChatJIDfromID(detailData.act.groupId));
		datas.putString("actTitle", new String(detailData.act.activityTitle));

		intent.putExtras(datas);
		getActivity().startActivity(intent);
		// The host activity is finished after launch, so leaving the chat does not return to this
		// page.
		getActivity().finish();
	}

	/**
	 * 去订票界面
	 */
	private void gotoOrderTicketsActivity() {

		// dataId indexes detailData.items. timeId indexes the slots of the date currently shown,
		// because ticketTimeAdapter is rebuilt on each date change. A timeId of -1 means no slot
		// is chosen.
		int dataId = ticketDatesAdapter.getSelectedId();
		int timeId = ticketTimeAdapter.getSelectedItemId();

		Logger.d(TAG, "dataId:" + dataId + " timeId:" + timeId);
		if (timeId == -1) {
			new CommonDialogConfirm(mContext, null, "请先选择你要的票", null).show();
			
		} else {

			ItemDTO ticketItem = detailData.items.get(dataId).itemDTO
					.get(timeId);
			// Remaining tickets equal the parsed total minus those already taken. For example,
			// total "20" with alreadyPart 18 gives 2. A non-numeric total makes parseInt throw.
			int tempTicketRemain = Integer.parseInt(ticketItem.total)
					- ticketItem.alreadyPart;
			if (tempTicketRemain > 0) {
				Intent intent = new Intent(mContext, OrderTicketsActivity.class);
				Bundle bundleTicke = new Bundle();
				bundleTicke.putString("ticketPrice",
						new StringBuilder().append(ticketItem.needMoney)
								.toString());
				bundleTicke.putString("itemName", ticketItem.itemName);
				bundleTicke.putString("timevalue", ticketItem.startTime);
				bundleTicke.putString("actId", detailData.act.activityId);
				bundleTicke.putString("itemId",
						new StringBuilder().append(ticketItem.itemId)
								.toString());

				// With purchaseLimit "1", the count passed on is capped at one ticket: a remaining
				// 2 is sent as 1.
				if (ticketItem.purchaseLimit.equals("1")) // 1为限购
				{
					if (tempTicketRemain > 0) {
						tempTicketRemain = 1; // 限购最多一张
					}
				}

				bundleTicke.putInt("tickRemain", tempTicketRemain);

				intent.putExtras(bundleTicke);
				// The activity is started through the host activity with request code 777, so the
				// result arrives in that activity's onActivityResult, not in this fragment.
				getActivity().startActivityForResult(intent, 777);
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.notenough_ordertickets),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private void gotoCommentActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, CommentActivity.class);

		Bundle bundle = new Bundle();
		// CommentActivity receives the content id under "conid" and the activity id under "actid".
		bundle.putString("conid", detailData.act.contentId);
		bundle.putString("actid", detailData.act.activityId);
		intent.putExtras(bundle);

		mContext.startActivity(intent);
	}

	/**
	 * 活动类型标题背景色
	 * 
	 * @param type
	 * @return
	 */
	private int getEventTypeColor(String type) {

		int colorId;
		if (type.equals("1")) {
			colorId = R.color.event_type_study_code_color;
		} else if (type.equals("2")) {
			colorId = R.color.event_type_dinner_code_color;
		} else if (type.equals("3")) {
			colorId = R.color.event_type_sing_code_color;
		} else if (type.equals("4")) {
			colorId = R.color.event_type_travel_code_color;
		} else if (type.equals("5")) {
			colorId = R.color.event_type_chat_code_color;
		} else if (type.equals("6")) {
			colorId = R.color.event_type_sport_code_color;
		} else if (type.equals("7")) {
			colorId = R.color.event_type_other_code_color;
		} else if (type.equals("8")) {
			colorId = R.color.event_type_platform_code_colora;
		} else {
			colorId = R.color.event_type_study_code_color;
		}

		return colorId;
	}

	/**
	 * 获取活动价格
	 * 
	 * @return
	 */
	private String getEventPrice() {

		// Finds the lowest and highest needMoney over every slot of every date. Equal values of 0
		// give "免费" (free), equal values of 50 give "¥50", and 30 and 80 give "¥30-80".
		String strPrice;
		int priceMax = 0;
		int priceMin = Integer.MAX_VALUE;
		for (Items dateItem : detailData.items) {

			for (ItemDTO tickItem : dateItem.itemDTO) {

				Logger.d(TAG, "needMoney:" + tickItem.needMoney);

				if (priceMax < tickItem.needMoney) {
					priceMax = tickItem.needMoney;
				}

				if (priceMin > tickItem.needMoney) {
					priceMin = tickItem.needMoney;
				}

			}
		}

		if (priceMax == priceMin) {
			if (priceMax == 0) {
				strPrice = "免费";
			} else {
				strPrice = "¥" + priceMax;
			}
		} else {
			strPrice = "¥" + priceMin + "-" + priceMax;
		}

		return strPrice;
	}

	/**
	 * 初始化图片滚动
	 */
	List<String> urlList = new ArrayList<String>();

	private void initImageScroller() {
		initImageScrollerScall();

		// The main poster is always added first. The photo poster is added second, only when it is
		// non-empty.
		urlList.add("http://photos.example/mobile/ios/bbgo/photodown.do?url=" + detailData.act.posterUrl);

		if (!(detailData.act.photoPoster == null || detailData.act.photoPoster
				.length() == 0)) {
			urlList.add("http://photos.example/mobile/ios/bbgo/photodown.do?url=" + detailData.act.photoPoster);
		}

		imageScroller.setOnItemSelectedListener(imageScrollerListener);

		AutoScrollAdapter imageAdapter = new AutoScrollAdapter(urlList,
				mContext);

		imageScroller.setAdapter(imageAdapter);

		// Dots are added only for two or more images, with the first one bright to match the
		// starting image. The argb alpha of 0 makes the strip's background fully transparent.
		if (urlList.size() > 1) {

			imagerScrollerIndicator.setBackgroundColor(Color.argb(0, 135, 135,
					152));

			for (int i = 0; i < urlList.size(); i++) {
				Logger.d(TAG, "url" + i + ":" + urlList.get(i));
				ImageView pointView = new ImageView(mContext);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.dot_bright);
				} else {
					pointView.setBackgroundResource(R.drawable.dot_dark);
				}
				imagerScrollerIndicator.addView(pointView);
			}

		}
	}

	/**
	 * 设置图片比例
	 */
	private void initImageScrollerScall() {
		// Sets the gallery height to three quarters of the screen width for a 4:3 frame. For
		// example, 720 px wide gives 540 px tall.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		int height = (int) (width * 0.75);

		ViewGroup.LayoutParams lp = imageScroller.getLayoutParams();

		lp.height = height;
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
	}

	private void initTicketDatesList() {

		// Each date row is built through getView and added straight to a LinearLayout, so every
		// row exists at once and nothing is recycled.
		ticketDatesAdapter = new TicketDatesAdapter(mContext, detailData);
		ticketDatesAdapter.setListener(ticketDateChangeListener);

		int count = ticketDatesAdapter.getCount();

		for (int i = 0; i < count; i++) {
			ticketDatesContainer
					.addView(ticketDatesAdapter.getView(i, null, null));
		}

		// Time slots of the first date are shown at start. With no dates, ticketTimeAdapter is
		// never created.
		if (ticketDatesAdapter.getCount() != 0) {
			initTickTimeItemList(0);
		}

	}

	private void initTickTimeItemList(int positon) {

		Items dataItem = detailData.items.get(positon);

		ticketTimeAdapter = new TicketTimeAdapter(mContext, dataItem);

		int count = ticketTimeAdapter.getCount();

		// Old slot views are removed before the new adapter's rows are added, so switching dates
		// replaces the list instead of appending to it.
		ticketItemsConteainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			ticketItemsConteainer
					.addView(ticketTimeAdapter.getView(i, null, null));
		}
	}

	private void initEnrollPeopleTable() {

		// Equivalent to a non-empty check. When the list is empty, the separator becomes INVISIBLE
		// and keeps its space, while the grid becomes GONE and takes none.
		if (detailData.enrollPeople.size() == 0 ? false : true) {

			seperatorLine.setVisibility(View.VISIBLE);
			enrollPeopleAdapter = new EnrollPeopleAdapter(mContext, detailData,
					false);

			enrollPeopleGrideView.setAdapter(enrollPeopleAdapter);
		} else {

			seperatorLine.setVisibility(View.INVISIBLE);
			enrollPeopleGrideView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each date change rebuilds the slot list for the chosen index, which also replaces
	 * ticketTimeAdapter.
	 */
	private TicketDatesAdapter.ISelecteChangeListener ticketDateChangeListener = new TicketDatesAdapter.ISelecteChangeListener() {

		@Override
		public void OnSelecteChange(int index) {

			initTickTimeItemList(index);
		}
	};

	private AdapterView.OnItemSelectedListener imageScrollerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			int pointCount = imagerScrollerIndicator.getChildCount();

			// Maps the gallery position onto an image index. For example, with 2 images, position
			// 5 lights dot 1. With a single image there are no dots, so the loop does nothing.
			int currentSelected = position % urlList.size();

			for (int i = 0; i < pointCount; i++) {

				if (i == currentSelected) {
					imagerScrollerIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_bright);
				} else {
					imagerScrollerIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_dark);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
}
