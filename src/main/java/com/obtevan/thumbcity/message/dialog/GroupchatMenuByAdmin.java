/*
 * Shows a bottom menu of three coloured items for an event's group chat and opens the screen
 * matching the chosen item. show() builds the dialog from parallel name and colour arrays. The
 * listener maps the selected index to a handler, and each handler reads ids from the event detail
 * given to the constructor. Every handler returns true, so the menu closes after any handled
 * choice.
 */
package com.obtevan.thumbcity.message.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItemsColorText;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.eventadministration.activity.EventAdministrationActivity;
import com.obtevan.thumbcity.share.activity.ShareEventActivity;
import com.obtevan.thumbcity.share.dialog.ShareDialog;

public class GroupchatMenuByAdmin {
	private static final String TAG="DetailMenuByAdmin";
	/**
	 * These indices match positions in MENU_ITEM_NAMES and MENU_ITEM_COLORS, so reordering items
	 * means changing all three together.
	 */
	private static final int OPTION_SHOWDETAIL=0;
	private static final int OPTION_EVENTMANAGE=1;
	private static final int OPTION_EVENTSHARE=2;
	
	private Context mContext;
	private EventDetailBean detailData;
	private CommonDialogItemsColorText dialog;
	private ShareDialog sharedialog;
	public GroupchatMenuByAdmin(Context mContext,EventDetailBean detailData) {
		this.mContext = mContext;
		this.detailData=detailData;
	}
	//活动参加状态菜单
	private static final int[] MENU_ITEM_NAMES={
		R.string.event_details_title,
		R.string.event_detail_menu_eventsmanage,
		R.string.event_detail_menu_eventshare,
	};
	/**
	 * Each colour belongs to the menu item at the same position in the names array.
	 */
	private static final int MENU_ITEM_COLORS[]={R.color.blue_btn_yes_color,R.color.menu_item_color_red,R.color.bottom_menu_text_grey,};
	
	// 使用底部菜单
	public void show(){
		// A new dialog is created on every call and replaces the one held in the field.
		dialog=new CommonDialogItemsColorText(mContext,MENU_ITEM_NAMES,MENU_ITEM_COLORS,menuItemClickListener);
		dialog.show();
	}

	private CommonDialogItemsColorText.DialogItemsListener menuItemClickListener = new CommonDialogItemsColorText.DialogItemsListener() {
		@Override
		public boolean OnItemSelect(View v, int id) {
			// 返回值决定是否关闭菜单
			boolean dismissDialog = false;
			switch (id) {
			case OPTION_SHOWDETAIL:
				dismissDialog = gotoDetailActivity();
				break;
			case OPTION_EVENTMANAGE:
				dismissDialog = gotoEventManage();
				break;
			case OPTION_EVENTSHARE:
				dismissDialog = gotoEventShare();
				break;
			default:
				break;
			}
			return dismissDialog;
		}

		@Override
		public void OnCancleButtonClick(View v,int id) {
		}
	};
	
	private boolean gotoDetailActivity(){
		Intent intent=new Intent();  
		Bundle bundle = new Bundle(); 
        bundle.putString("actid", detailData.act.activityId); 
        bundle.putString("conid", detailData.act.contentId); 
        intent.putExtras(bundle);
        
        // The detail screen is targeted by explicit package and class names, and it receives ids
        // under the keys actid and conid, unlike the keys used by the other handlers.
        ComponentName cn = new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.event.activity.EventDetailActivity");
        intent.setComponent(cn);
		mContext.startActivity(intent);
		return true;
	}
	private boolean gotoEventManage() {
		// Ended events are checked before deleted ones, so an event that is both ended and deleted
		// shows only the ended message. equals is called on both flags, so they must not be null.
		if(detailData.act.isOver.equals("Y")){
			new CommonDialogConfirm(mContext,null,mContext.getResources().getString(R.string.event_detail_canot_manage_over) , null).show();
		}else if(detailData.act.deleteFlag.equals("Y")){
			new CommonDialogConfirm(mContext,null,mContext.getResources().getString(R.string.event_detail_canot_manage_delete) , null).show();
		}
		else {
			Intent intent=new Intent();
			Bundle bundle = new Bundle(); 
			bundle.putString("activityId", detailData.act.activityId); 
			bundle.putString("contentId", detailData.act.contentId); 
			intent.putExtras(bundle);
			intent.setClass(mContext, EventAdministrationActivity.class);
			mContext.startActivity(intent);
		}
		// This returns true even when only a warning dialog was shown, so the menu closes in every
		// case.
		return true;
	}
	private boolean gotoEventShare() {
		Intent intent=new Intent();
		intent.setClass(mContext, ShareEventActivity.class);
		Bundle bundle = new Bundle(); 
		// Only the activity id is passed to the share screen.
		bundle.putString("activityId", detailData.act.activityId); 
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		return true;
	}
}
