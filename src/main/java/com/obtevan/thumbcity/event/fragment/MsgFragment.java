/*
 * Shows the logged-in user's message list from MsgCenterProvider and keeps it current.
 * setMsgNoticeAdapter runs from onStart, from onResume when the user changes, and from a
 * ContentObserver on the provider URI. It runs an AsyncQueryHandler query and swaps in a new
 * MessageAdapter over the returned cursor. The observer is registered in onCreateView and
 * unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.obtevan.thumbcity.event.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.event.adapter.MessageAdapter;
import com.obtevan.thumbcity.message.provider.MsgCenterProvider;

/**
 * 消息的FRAGMENT
 */
@SuppressLint("NewApi")
public class MsgFragment extends Fragment {
	private static final String TAG = "MsgFragment";

	/**
	 * Static, so the last user id seen by onResume is shared by every instance and survives
	 * fragment recreation in the same process.
	 */
	private static String userId;// 用户id

	private SwipeMenuListView msgContainer;// 消息中心
	/**
	 * Null until the first query completes; replaced by each later completed query.
	 */
	MessageAdapter massageAdapter;

	/**
	 * Column names handed to MessageAdapter; the query itself passes a null projection, so all
	 * columns come back.
	 */
	private static final String[] PROJECTION_FROM = { "_id", "date", "jid",
			"msg", "logo", "title", "type" };

	private Context mContext;
	private ImageButton btnBack;
	private TextView tvTitle;

	/**
	 * Created at field init, so its Handler binds to the thread that constructs the fragment, and
	 * onChange is posted there.
	 */
	private NewMsgObserver newMsgObserver = new NewMsgObserver(new Handler());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();

		View view = inflater.inflate(R.layout.msgfragment, container, false);
		msgContainer = (SwipeMenuListView) view
				.findViewById(R.id.event_main_msgcenter_listview);
		View vTitleBar = view.findViewById(R.id.event_main_msgcenter_titlebar);
		tvTitle = (TextView) vTitleBar.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText(R.string.xiaoxis);

		btnBack = (ImageButton) vTitleBar.findViewById(R.id.btn_back_titlebar);
		btnBack.setVisibility(View.INVISIBLE);

		initListView();
		mContext.getContentResolver().registerContentObserver(
				MsgCenterProvider.CONTENT_URI, true, newMsgObserver);
		return view;
	}

	/**
	 * 初始化消息MSGLISTVIEW
	 */
	private void initListView() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets one delete action, 200 pixels wide, with a red background and a
				// delete icon.
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				openItem.setBackground(R.color.red_light);
				openItem.setWidth(200);
				openItem.setIcon(R.drawable.delete);
				menu.addMenuItem(openItem);
			}
		};
		msgContainer.setMenuCreator(creator);
		msgContainer
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The adapter removes the message at the swiped row's position; returning
						// false lets the library close the opened menu.
						massageAdapter.deleteItem(position);
						return false;
					}
				});
		msgContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				massageAdapter.onItemClick(position);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView, so provider changes stop refreshing a
		// destroyed view's list.
		mContext.getContentResolver().unregisterContentObserver(newMsgObserver);
	}

	@Override
	public void onStart() {
		Logger.d(TAG, "onStart");
		super.onStart();
		setMsgNoticeAdapter();
	}

	/**
	 * 设置MSGLISTVIEW的适配器
	 */
	private void setMsgNoticeAdapter() {

		if (ApplicationSys.userInforManager.isLogined()) {
			/* 如果显示得是empty VIEW改为listView */
			if (msgContainer.getVisibility() == View.INVISIBLE) {
				msgContainer.setVisibility(View.VISIBLE);
			}
			/* 查询语句 */
			String selection = "isshow='1' AND owner='"
					+ ApplicationSys.userInforManager.getUserId() + "'";
			/* 设置Adapter */
			AsyncQueryHandler quryMsg = new AsyncQueryHandler(
					mContext.getContentResolver()) {

				@Override
				protected void onQueryComplete(int token, Object cookie,
						Cursor cursor) {
					if (null != cursor) {
						// The old adapter is kept until the new one is installed, and only then is
						// its cursor closed, so the list never binds to a closed cursor.
						MessageAdapter tempAdapter = massageAdapter;
						massageAdapter = new MessageAdapter(mContext, cursor,
								PROJECTION_FROM);
						msgContainer.setAdapter(massageAdapter);
						if (tempAdapter != null)
							tempAdapter.closeCursor();
					}
				}
			};
			// Selects rows whose isshow is '1' and whose owner equals the current user id; token 0
			// and a null cookie are passed, and the result arrives in onQueryComplete on the
			// thread that created the handler.
			quryMsg.startQuery(0, null, MsgCenterProvider.CONTENT_URI, null,
					selection, null, null);
		} else {
			/* 如果显示的是listiew改为empty VIEW */
			if (msgContainer.getVisibility() == View.VISIBLE) {
				msgContainer.setVisibility(View.INVISIBLE);
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart, which already queried. A second query happens only when the
		// logged-in id differs from the stored one, for example on the first resume while userId
		// is still null.
		if (ApplicationSys.userInforManager.isLogined()) {
			msgContainer.setVisibility(View.VISIBLE);
			if (!ApplicationSys.userInforManager.getUserId().equals(userId)) {
				setMsgNoticeAdapter();
			}
			userId = ApplicationSys.userInforManager.getUserId();
		} else {
			msgContainer.setVisibility(View.INVISIBLE);
		}

	}

	private class NewMsgObserver extends ContentObserver {

		public NewMsgObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Any change under CONTENT_URI or its descendants, as registered with
			// notifyForDescendants true, reruns the full query.
			setMsgNoticeAdapter();
		}

	}
}
