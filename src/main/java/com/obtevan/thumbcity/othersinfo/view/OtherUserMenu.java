/*
 * Popup menu shown for another user, offering a private chat and that user's event list. The
 * constructor inflates the layout and configures the window, then initData copies the user id,
 * logo and name from the Bundle before initView wires both entries to one shared listener. A click
 * launches the chosen screen with those stored values, and the popup dismisses itself after every
 * click.
 */
package com.obtevan.thumbcity.othersinfo.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.othersinfo.activity.OthersEvnetActivity;
import com.google.gson.Gson;

//他人用户操作菜单弹窗（私聊、活动）
public class OtherUserMenu extends PopupWindow {
	private TextView tvChat = null;
	private TextView tvEvent = null;
	private Handler mHandler = null;	
	private Context mContext = null;
	private View conentView= null; 
	private String otherUserId = null;
	private String otherUserLogo = null;
	private String otherUserName = null;
	private Gson gson = new Gson();
	
	public OtherUserMenu(Context context,Bundle data) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 引入窗口配置文件
		conentView = inflater.inflate(R.layout.other_user_menu, null);

		setContentView(conentView);

		setWidth(LayoutParams.WRAP_CONTENT);

		setHeight(LayoutParams.WRAP_CONTENT);

		// With a background drawable set and outside touches enabled, a tap outside the popup
		// dismisses it; focusable lets it receive key events such as back.
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popup_window_bg));
		setOutsideTouchable(true);
		update();
		// With a null Bundle the three user fields stay null, and both launch methods then pass
		// those nulls on as extras.
		initData( data);
		initView();
	}
	
	private void initData(Bundle data){
		if(data != null){
			otherUserId = data.getString("userId");
			otherUserLogo = data.getString("logo");
			otherUserName = data.getString("name");
		}
	}
	
	private void initView(){
		tvChat = (TextView)conentView.findViewById(R.id.other_user_menu_chat);
		tvEvent = (TextView)conentView.findViewById(R.id.other_user_menu_event);
		tvChat.setOnClickListener(clickListener);
		tvEvent.setOnClickListener(clickListener);
	}
	
    protected void gotoMsgActivity() {
    	Intent intent = new Intent();
    	ComponentName mComponentName = new ComponentName("com.obtevan.thumbcity",
		"com.obtevan.thumbcity.message.activity.PrivateChatActivity");
		intent.setComponent(mComponentName);
		Bundle datas = new Bundle();
		datas.putString("jid", otherUserId + "@" + "203.0.113.10");
		// These key names must match what the chat screen reads, including the spelling
		// remoteUsserId.
		datas.putString("remoteUsserId", otherUserId);
		datas.putString("logoUrl", otherUserLogo);
		datas.putString("nickName", otherUserName);
		intent.putExtras(datas);
		mContext.startActivity(intent);
	}
    
    protected void gotoEvent(){
    	// Only the user id is passed on here, under the key hisUserId.
    	Intent intent = new Intent(mContext, OthersEvnetActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("hisUserId", otherUserId);
    	intent.putExtras(bundle);
    	mContext.startActivity(intent);
    }

	private OnClickListener clickListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			switch(v.getId()){
			   case R.id.other_user_menu_chat:
				   gotoMsgActivity();
					break;
			   case R.id.other_user_menu_event:
				   gotoEvent();
				   break;
			   default:
				 break;
			}
			// Runs after every branch, including unknown ids, so the popup closes on any click.
			OtherUserMenu.this.dismiss();
		}
	};
}
