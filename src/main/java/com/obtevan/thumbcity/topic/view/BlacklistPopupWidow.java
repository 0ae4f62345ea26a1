/*
 * A focusable popup that closes on an outside touch and holds a single entry. Tapping that entry
 * opens the blacklist screen, passing the subject and content ids given to the constructor, and
 * then closes the popup. The constructor stores the ids, inflates and configures the window, and
 * only then calls initView to attach the click handler.
 */
package com.obtevan.thumbcity.topic.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.BlacklistActivity;

/**
 * 黑名单操作的PopupWindow
 * 点击后进入黑名单页面
 */
public class BlacklistPopupWidow extends PopupWindow {

	private View conentView;
	private TextView tvBlacklist;
	
	private Context mContext = null;
	
	private String mSubjectId;
	private String mContentId;
	
	public BlacklistPopupWidow(Context context, String subjectId, String contentId) {
		mContext = context;
		mSubjectId = subjectId;
		mContentId = contentId;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so its root layout params are dropped; the
		// window size comes from the WRAP_CONTENT calls below.
		conentView = inflater.inflate(R.layout.blacklist_popup_window, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_window_bg));
		// 点击窗体外部可关闭
		this.setOutsideTouchable(true);
		this.update();
		
		// This must run after conentView is inflated, because initView looks up the entry inside
		// it.
		initView();
	}

	private void initView(){
		tvBlacklist = (TextView)conentView.findViewById(R.id.post_black_list);
		tvBlacklist.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.post_black_list:
				gotoBlackListActivity();
				break;
			default:
				break;
			}
			// The popup is dismissed for any clicked id, including the default branch, so it never
			// stays open after a tap.
			BlacklistPopupWidow.this.dismiss();
		}
	};

	/**
	 * The ids stored at construction are passed on unchanged as string extras, null included.
	 */
	protected void gotoBlackListActivity() {
		Intent intent = new Intent(mContext, BlacklistActivity.class);
		intent.putExtra("subjectId", mSubjectId);
		intent.putExtra("contentId", mContentId);
		
		mContext.startActivity(intent);
	}

}
