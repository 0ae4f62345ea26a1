/*
 * Holds the widgets of a chat screen in public fields and looks them up from the given activity;
 * every widget field stays null until findView runs.
 */
package com.obtevan.thumbcity.message.modle;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GroupChatRoomViews {
	private Activity mActivity = null;

	public GroupChatRoomViews(Activity act) {
		mActivity = act;
	}

	public ImageButton btnBack;
	public ImageButton btnGo;
	public TextView tvTitle;
	public PullToRefreshListView lvMsgContainer;
	public Button btnSendMsg;
	public EditText etMsgText;
	public LinearLayout sendBar;

	/**
	 * Call only after the activity's content view has been set, or the lookups find nothing. The
	 * back, forward and title widgets are searched only inside the title bar view, while the list,
	 * input, send button and bottom bar are searched in the whole activity.
	 */
	public void findView() {
		View titlebarView = mActivity
				.findViewById(R.id.message_privatechat_title);
		btnBack = (ImageButton) titlebarView.findViewById(R.id.btn_back_titlebar);
		btnGo = (ImageButton) titlebarView.findViewById(R.id.btn_go_titlebar);
		tvTitle = (TextView) titlebarView.findViewById(R.id.tv_title_titlebar);
		lvMsgContainer = (PullToRefreshListView) mActivity.findViewById(R.id.message_privatechat_container);
		btnSendMsg =  (Button)mActivity.findViewById(R.id.message_privatechat_sendmsg);
		etMsgText =  (EditText)mActivity.findViewById(R.id.message_privatechat_content);
		sendBar = (LinearLayout)mActivity.findViewById(R.id.message_privatechat_bottombar);
	}
}
