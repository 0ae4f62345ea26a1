/*
 * Shows one event's detail page from an EventDetailBean and a Context handed in through
 * newInstant. onCreateView runs initData (derived strings), findView (view lookups and the join
 * button's state) and initView (texts, click listeners, image gallery, enrolled-people grid,
 * group-chat access) in that order, because each step reads fields the one before it set. Taps go
 * through onClick to ticket ordering, group chat, comments or a topic screen. Ordering posts a
 * JSON bill with HttpPostAsyncTask, and resultHandler then disables the button or shows a dialog.
 * detailData, mContext and urlList are the state these steps share.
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
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.event.adapter.AutoScrollAdapter;
import com.obtevan.thumbcity.event.adapter.EnrollPeopleAdapter;
import com.obtevan.thumbcity.event.jsonbean.EnrollPeople;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.event.jsonbean.ItemDTO;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.obtevan.thumbcity.ordertickets.activity.OrderTicketsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows and button; every tap arrives in onClick, which
 * picks the action by view id.
 */
public class EventDetailFragmentSimple extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "EventDetailFragmentSimple";
	/**
	 * Set only by newInstant as a plain field, not in a Bundle, so a fragment the system rebuilds
	 * starts with it null.
	 */
	private EventDetailBean detailData;
	private RelativeLayout layoutParticitants, layoutComment, topicRel;
	private Button btnParticipate;
	/**
	 * Also set only by newInstant; used for resources, starting activities, broadcasts, toasts and
	 * dialogs.
	 */
	private Context mContext;
	private RelativeLayout eventNameContainer;
	private TextView tvEventNameType, tvEventName, tvParticitantsCount,
			tvCommentsCount, tvStoreCount/* 收藏 */, tvEventSourceType, tvEventPrice, tvEventDescripte,
			tvEventItemDate, tvEventItemTime, tvLocation/* 地点 */,
			tvAreaAndSchool/* 活动地点 */;
	private EnrollPeopleGrideView enrollPeopleGrideView;
	private EnrollPeopleAdapter enrollPeopleAdapter;
	private Gallery imageScroller;
	private LinearLayout imagerScrollerIndicator;// 轮播图
	/**
	 * Image URLs for the gallery; filled by initImageScroller and read by itemSelectedListener to
	 * map a gallery position to its indicator dot.
	 */
	List<String> urlList = new ArrayList<String>();
	private ImageView eventCloseEnd;// 活动结束或失效logo
	private TextView tvGroups;// 群
	private ImageView imgGroups;
	/**
	 * Holds a color resource id, not a color value, so it is applied with setBackgroundResource.
	 */
	private int eventTypeColorId;

	/**
	 * Filled by initData before initView writes them into the text views.
	 */
	private String eventDate, eventTime, eventPrice, strHasStored,
			strHasPartipant;
	private View seperatorLine; // 参加表格和表头的横线

	public static EventDetailFragmentSimple newInstant(Context context, EventDetailBean data) {
		EventDetailFragmentSimple fragmentSimple = new EventDetailFragmentSimple();
		fragmentSimple.detailData = data;
		fragmentSimple.mContext = context;
		return fragmentSimple;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 系统重建的碎片没有数据：先不建界面，活动在 onResume 重新取到详情后换上新的碎片
		if (detailData == null) {
			return null;
		}
		View layout = inflater.inflate(R.layout.event_detail_simplefragment, null,
				false);
		// initData must come first because initView reads eventDate, eventTime and eventPrice;
		// findView must precede initView, which uses every view it looks up.
		initData();
		findView(layout);
		initView();
		return layout;
	}

	private void initData() {
		// Assumes items and its first itemDTO list are non-empty; with either empty, get(0) throws
		// and the page is never built.
		eventTypeColorId = getEventTypeColor(detailData.act.activeCode);
		String startTime = detailData.items.get(0).itemDTO.get(0).startTime;
		// The same start time, given as "yyyy-MM-dd HH:mm:ss", becomes a month, day and weekday
		// label here and an hours:minutes label below.
		eventDate = TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss",
				"M月dd日、EE");
		eventTime = TimeUtil.getFormatTime(startTime, "yyyy-MM-dd HH:mm:ss",
				"HH:mm");
		eventPrice = getEventPrice();
		strHasStored = mContext.getResources().getString(
				R.string.event_detail_hasstored);
		strHasPartipant = mContext.getResources().getString(
				R.string.event_detail_haspartipant);
	}

	private void findView(View view) {
		layoutParticitants = (RelativeLayout) view.findViewById(R.id.regisact_rel);
		layoutComment = (RelativeLayout) view
				.findViewById(R.id.relativelayout_comment);
		topicRel = (RelativeLayout) view.findViewById(R.id.topic_rel);
		btnParticipate = (Button) view.findViewById(R.id.participate);
		// If isOver or deleteFlag is "Y", alone or together, the button gets the no-ticket
		// background and is set non-clickable.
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

		// Checked after the block above, so a joined event always shows the has-parted text,
		// whatever its end or delete state.
		if (detailData.act.isPart.equals("Y")) {
			btnParticipate.setBackgroundResource(R.drawable.details_noticket);
			btnParticipate.setText(R.string.has_parted);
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
		tvEventSourceType = (TextView) view.findViewById(R.id.event_source_type);
		tvEventPrice = (TextView) view
				.findViewById(R.id.event_detailsimple_eventcost);
		tvEventDescripte = (TextView) view.findViewById(R.id.textcode);
		tvEventItemDate = (TextView) view.findViewById(R.id.dateafew);
		tvEventItemTime = (TextView) view
				.findViewById(R.id.event_detailesimple_eventtime);
		tvLocation = (TextView) view
				.findViewById(R.id.event_detail_advanced_location);
		eventCloseEnd = (ImageView) view.findViewById(R.id.event_close_end);
		tvAreaAndSchool = (TextView) view.findViewById(R.id.event_source_location);
		imageScroller = (Gallery) view.findViewById(R.id.image_wall_gallery);
		imagerScrollerIndicator = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
		tvGroups = (TextView) view.findViewById(R.id.reg_group_tv);
		imgGroups = (ImageView) view.findViewById(R.id.comments_imag_views);
		seperatorLine = view
				.findViewById(R.id.event_detailsimple_enrollpeople_table_line);
		enrollPeopleGrideView = (EnrollPeopleGrideView) view
				.findViewById(R.id.event_detailsimple_enrollpeople_table);
	}

	private void initView() {
		// Listeners are attached only when deleteFlag is exactly "N"; any other value clears three
		// of them, and topicRel then has none. setOnClickListener makes a view clickable again,
		// undoing setClickable(false) from findView.
		if (detailData.act.deleteFlag.equals("N")) {
			layoutParticitants.setOnClickListener(this);
			layoutComment.setOnClickListener(this);
			btnParticipate.setOnClickListener(this);
			topicRel.setOnClickListener(this);
		} else {
			layoutParticitants.setOnClickListener(null);
			layoutComment.setOnClickListener(null);
			btnParticipate.setOnClickListener(null);
		}
		// A deleted event shows the closed logo whether or not it has ended; only an ended,
		// undeleted event shows the ended logo; otherwise the logo keeps its layout visibility.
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

		// A non-empty subjectId is the same test onClick uses before opening the topic screen.
		if (!detailData.act.subjectId.equals("")) {
			tvEventSourceType.setTextColor(getResources().getColor(
					R.color.title_bg_color));
		}
		tvEventName.setText(detailData.act.activityTitle);
		// The count is the size of enrollPeople, not a server total, and it needs enrollPeople to
		// be non-null.
		tvParticitantsCount.setText(String.valueOf(detailData.enrollPeople.size())
				+ strHasPartipant);
		tvCommentsCount.setText(detailData.act.commentNum + "条");
		tvStoreCount.setText(detailData.act.storeNum + strHasStored);
		eventNameContainer.setBackgroundResource(eventTypeColorId);
		tvEventNameType.setText(detailData.act.activeType);
		tvEventSourceType.setText(detailData.act.source);
		tvEventPrice.setText(eventPrice);
		tvEventDescripte.setText(detailData.act.description);
		tvEventItemDate.setText(eventDate);
		tvEventItemTime.setText(eventTime);
		tvLocation.setText(detailData.act.address);
		tvAreaAndSchool.setText(detailData.act.area + "  " + detailData.act.school);
		// initGroup runs after the listeners are attached, so it can take the participants row's
		// listener away again.
		initImageScroller();
		initEnrollPeopleTable();
		initGroup();
	}

	private void initGroup() {
		// Group chat needs a logged-in user, a publisher other than "1", and the user being either
		// the publisher or in enrollPeople; only then are the group label and icon shown and the
		// row's listener kept.
		if (ApplicationSys.userInforManager.isLogined()
				&& !detailData.act.publishBy.equals("1")) {
			if (detailData.act.publishBy.equals(ApplicationSys.userInforManager
					.getUserId())) {
				tvGroups.setVisibility(View.VISIBLE);
				imgGroups.setVisibility(View.VISIBLE);
			} else if (isEventParticipant(detailData)) {
				tvGroups.setVisibility(View.VISIBLE);
				imgGroups.setVisibility(View.VISIBLE);
			} else {
				tvGroups.setVisibility(View.GONE);
				imgGroups.setVisibility(View.GONE);
				layoutParticitants.setOnClickListener(null);
			}
		} else {// 没有登陆或发布者为"1"时，不能进入群聊
			// Visibility of the group label and icon is left as the layout sets it here; only the
			// tap is removed.
			layoutParticitants.setOnClickListener(null);
		}
	}

	/**
	 * Linear scan that stops at the first entry whose userId equals the logged-in id; a null or
	 * empty list gives false without a lookup.
	 */
	private boolean isEventParticipant(EventDetailBean data) {
		boolean isParticipant = false;
		String logedUserId = ApplicationSys.userInforManager.getUserId();
		if (data.enrollPeople == null || data.enrollPeople.size() == 0)
			return isParticipant;
		for (EnrollPeople enrollPoeple : data.enrollPeople) {
			if (enrollPoeple.userId.equals(logedUserId)) {
				isParticipant = true;
				break;
			}
		}
		return isParticipant;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.participate:
			// Clicks on an ended, deleted or already joined event are ignored here as well, since
			// the button may still carry a listener when isOver or isPart is "Y".
			if (detailData.act.isOver.equals("Y")
					|| detailData.act.deleteFlag.equals("Y")
					|| detailData.act.isPart.equals("Y")) {

			} else {
				OrderTicket();
			}
			break;
		case R.id.regisact_rel:
			// Reached only when initGroup left the row's listener in place.
			gotoGroupChat();
			break;
		case R.id.relativelayout_comment:
			// Comments need a login; otherwise the login screen opens and the comment screen is
			// not shown.
			if (ApplicationSys.userInforManager.isLogined())
				gotoCommentActivity();
			else {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.topic_rel:
			// The topic screen is started by its component name string, with subject, content and
			// publisher ids as extras.
			if (!detailData.act.subjectId.equals("")) {
				Intent intent = new Intent();
				ComponentName name = new ComponentName("com.obtevan.thumbcity",
						"com.obtevan.thumbcity.topic.activity.TopicDetailActivity");
				intent.setComponent(name);
				intent.putExtra("subjectId", detailData.act.subjectId);
				intent.putExtra("subjectName", detailData.act.subjectName);
				intent.putExtra("contentId", detailData.act.subjectContentId);
				intent.putExtra("publishBy", detailData.act.publishBy);

				mContext.startActivity(intent);
			}
			break;
		}
	}

	// 进入群聊
	private void gotoGroupChat() {
		// Opens the group chat by component name with SINGLE_TOP, passing the chat JID built from
		// groupId by SmackImpl, then finishes the host activity, so Back does not return to this
		// page.
		Intent intent = new Intent();
		ComponentName name = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.message.activity.GroupChatActivity");
		intent.setComponent(name);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle datas = new Bundle();
		datas.putString("publishBy", new String(detailData.act.publishBy));
		datas.putString("msgId", new String(detailData.act.activityId));
		datas.putString("contentId", new String(detailData.act.contentId));
		datas.putString("jid",
				SmackImpl.makeGroupChatJIDfromID(detailData.act.groupId));
		datas.putString("actTitle", new String(detailData.act.activityTitle));
		intent.putExtras(datas);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * statusCode starts at -1 and message at the generic no-data text, so a null result or
	 * unparsable JSON ends in a dialog with that text. For {"status":1,"groupId":"g"}, it
	 * broadcasts g and disables the button without a dialog. For {"status":0,"message":"m"}, it
	 * shows "m". A missing status reads as 0.
	 */
	private HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			int statusCode = -1;
			String message = mContext.getResources().getString(
					R.string.nodata_ordertickets);
			if (result != null) {
				Logger.d(TAG, "result:" + result);
				try {
					JSONObject obj = new JSONObject(result);
					statusCode = obj.optInt("status");
					if (statusCode == 1) {
						Intent intent = new Intent(
								"com.obtevan.thumbcity.event.activity.EventDetailActivity");
						// If groupId is absent, getString throws after statusCode is already 1, so
						// the button is still disabled but no broadcast is sent.
						intent.putExtra("groupId", obj.getString("groupId"));
						mContext.sendBroadcast(intent);
					}

					else
						message = obj.optString("message");
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
			if (statusCode == 1) {
				btnParticipate.setBackgroundResource(R.drawable.details_noticket);
				btnParticipate.setClickable(false);
				return;
			} else
				new CommonDialogConfirm(mContext, null, message, null).show();
		}
	};

	// 报名
	private void OrderTicket() {
		// Remaining tickets are total minus alreadyPart; for a total of "50" and 48 taken, that is
		// 2. parseInt throws on a non-numeric total, and this happens before the login check.
		ItemDTO ticketItem = detailData.items.get(0).itemDTO.get(0);
		int tempTicketRemain = Integer.parseInt(ticketItem.total)
				- ticketItem.alreadyPart;
		// A logged-out user is sent to login, and nothing is posted.
		if (!ApplicationSys.userInforManager.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (tempTicketRemain > 0) {
			Intent intent = new Intent(mContext, OrderTicketsActivity.class);
			Bundle bundleTicke = new Bundle();
			bundleTicke.putString("ticketPrice",
					new StringBuilder(String.valueOf(ticketItem.needMoney))
							.toString());
			bundleTicke.putString("itemName", ticketItem.itemName);
			bundleTicke.putString("timevalue", ticketItem.startTime);
			bundleTicke.putString("actId", detailData.act.activityId);
			bundleTicke.putString("itemId",
					new StringBuilder(String.valueOf(ticketItem.itemId))
							.toString());
			// A purchase limit of "1" caps the remaining count at one; a remaining count of 2
			// becomes 1.
			if (ticketItem.purchaseLimit.equals("1")) {
				if (tempTicketRemain > 0)
					tempTicketRemain = 1;
			}
			bundleTicke.putInt("tickRemain", tempTicketRemain);
			intent.putExtras(bundleTicke);
			// The request runs in the background; resultHandler receives the response text, or
			// null, when it finishes.
			new HttpPostAsyncTask(
					"https://app.events-server.example/mobile/ios/bbgo/iospay.do",
					makeTicketsBill(), resultHandler).execute();
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.notenough_ordertickets),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds {"payItems":[{"count":1,"itemId":…}],"actId":…,"memo":"","userId":…,"key":…}, always
	 * for one ticket of the first item, with the user's id and key from userInforManager. It
	 * returns null if a JSONException is thrown.
	 */
	String makeTicketsBill() {
		JSONObject bill = null;
		String str = null;
		ItemDTO ticketItem = detailData.items.get(0).itemDTO.get(0);
		try {
			JSONObject item = new JSONObject();
			item.put("count", 1);
			item.put("itemId",
					new StringBuilder(String.valueOf(ticketItem.itemId))
							.toString());
			JSONArray payItems = new JSONArray();
			payItems.put(item);
			bill = new JSONObject();
			bill.put("payItems", payItems);
			bill.put("actId", detailData.act.activityId);
			bill.put("memo", "");
			bill.put("userId",
					ApplicationSys.userInforManager.getUserId());
			bill.put("key", ApplicationSys.userInforManager.getKey());
			str = bill.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	private void gotoCommentActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("conid", detailData.act.contentId);
		bundle.putString("actid", detailData.act.activityId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	/**
	 * Maps activeCode "1" to "8" to a color resource each; any other code falls back to the study
	 * color, and a null code throws.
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
	private String getEventPrice() {
		String isFree;
		// Prefixing with "" turns a null isFree into "null", so only an exact "Y" counts as free.
		if (("" + detailData.act.isFree).equals("Y")) {
			isFree = "免费";
		} else {
			isFree = "收费";
		}
		return isFree;
	}
	/**
	 * The poster URL is always added, even when posterUrl is null, and the second photo only when
	 * photoPoster is non-empty, so the list holds one or two entries.
	 */
	private void initImageScroller() {
		initImageScrollerScall();
		urlList.add("http://app.events-server.example/mobile/ios/bbgo/photodown.do?url"
				+ "=" + detailData.act.posterUrl);
		if (detailData.act.photoPoster != null
				&& detailData.act.photoPoster.length() != 0) {
			urlList.add("http://app.events-server.example"
					+ "/mobile/ios/bbgo/photodown.do?url" + "="
					+ detailData.act.photoPoster);
		}
		imageScroller.setOnItemSelectedListener(itemSelectedListener);
		AutoScrollAdapter imageAdapter = new AutoScrollAdapter(urlList, mContext);
		imageScroller.setAdapter(imageAdapter);
		// Dots appear only with two or more images; the first starts bright to match the initially
		// selected item, and the strip's background is fully transparent (alpha 0).
		if (urlList.size() > 1) {/* 只有一张或没有图片时，不显示轮播标识 */
			imagerScrollerIndicator.setBackgroundColor(Color.argb(0, 135, 135,
					152));
			for (int i = 0; i < urlList.size(); i++) {
				Logger.d(TAG, "url" + i + ":" + urlList.get(i));
				ImageView points = new ImageView(mContext);
				if (i == 0) {
					points.setBackgroundResource(R.drawable.dot_bright);
				} else {
					points.setBackgroundResource(R.drawable.dot_dark);
				}
				imagerScrollerIndicator.addView(points);
			}
		}
	}
	/**
	 * Sets the gallery height to three quarters of the screen width, so a 720-pixel-wide screen
	 * gives 540, while its width fills the parent.
	 */
	private void initImageScrollerScall() {
		int width;
		int height;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = (int) (width * .75);
		ViewGroup.LayoutParams lp = imageScroller.getLayoutParams();
		lp.height = height;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	}
	/* item 切换监听 -》轮播标识更改 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int pointCount = imagerScrollerIndicator.getChildCount();
			int currentSelected = position % urlList.size();
			for (int i = 0; i < pointCount; i++) {
				if (i == currentSelected)
					imagerScrollerIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_bright);
				else
					imagerScrollerIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_dark);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * An empty list hides the grid entirely, and the separator is made invisible while still
	 * keeping its space; otherwise the adapter gets the whole detailData and a false flag.
	 */
	private void initEnrollPeopleTable() {
		if(detailData.enrollPeople.size()!=0){
			seperatorLine.setVisibility(View.VISIBLE);
		enrollPeopleAdapter = new EnrollPeopleAdapter(mContext, detailData, false);
		enrollPeopleGrideView.setAdapter(enrollPeopleAdapter);
		}else{
			seperatorLine.setVisibility(View.INVISIBLE);
			enrollPeopleGrideView.setVisibility(View.GONE);
		}
	}
}
