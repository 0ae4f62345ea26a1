/*
 * Shows a group's members in a grid, one cell per entry of the list, which is stored as given and
 * shared with the caller. Each cell shows the member's nickname, an avatar that is cropped into a
 * circle once it loads, and a badge for the "团长" or "副团长" role. The cell's position is kept in the
 * avatar's tag, and both click listeners read it from there. A click opens the member's page, or
 * the viewer's own activity page. A long press, when the viewer's identity and the member's role
 * allow it, opens a popup that gets this adapter as its delete callback, and onDeleteItem then
 * removes the entry.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.obtevan.thumbcity.topic.interfaces.IAdapterDeleteItem;
import com.obtevan.thumbcity.topic.view.TopicMemberOperatePopupWidow;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EnrollPeopleGrideViewTopicMembersAdapter extends BaseAdapter implements IAdapterDeleteItem{
	private Context context;
	private List<ResultList> list;
	private LayoutInflater layoutinflater;
	private String subjectId;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private String selfID;
	private String contentId;
	/**
	 * The viewer's own role, compared with the IDENTITY_ constants, decides which cells accept a
	 * long press.
	 */
	private int mIdentity;
	private static final String TAG = "EnrollPeopleGrideViewTopicMembersAdapter";
	/** 圈子成员身份：团长 */
	public static final int IDENTITY_HEADER = 1;
	/** 圈子成员身份：副团长 */
	public static final int IDENTITY_VICE = 2;
	/** 圈子成员身份：普通 */
	public static final int IDENTITY_NORMAL = 3;


	public EnrollPeopleGrideViewTopicMembersAdapter(Context context,
			int identity, List<ResultList> list, String subjectId,
			String contentId) {
		this.context = context;
		this.list = list;
		this.mIdentity = identity;
		this.subjectId = subjectId;
		this.contentId = contentId;
		// Read once, when the adapter is built, and used to stop a vice leader from long-pressing
		// their own cell.
		selfID = ApplicationSys.userInforManager.getUserId();
		// 创建DisplayImageOptions对象进行相关设置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount() {
		// This follows the list that onDeleteItem shrinks, so the count drops after each deletion.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated only when there is no recycled view, and the holder in its tag
		// avoids repeated findViewById calls.
		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.topic_group_members_item,
					null);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.topic_enrollpeople_icon);
			viewHolder.deleteButton = (ImageButton) view
					.findViewById(R.id.topic_enrollpeople_deletebutton);
			viewHolder.seeAll = (TextView) view
					.findViewById(R.id.topic_enrollpeople_seeall);
			viewHolder.nicknameTv = (TextView) view
					.findViewById(R.id.nickname_item_tv);
			viewHolder.tuanZhangLog = (ImageView) view
					.findViewById(R.id.tuanzhang_log);
			viewHolder.viceTuanzhangLog = (ImageView) view
					.findViewById(R.id.vice_tuanzhang_log);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		initEnrollPeopleItem(viewHolder, position);
		return view;
	}

	private void initEnrollPeopleItem(ViewHolder holder, int position) {
		// 拿到每个item的信息
		ResultList itemData = list.get(position);
		// The see-all text is hidden on every bind, in every cell.
		holder.seeAll.setVisibility(View.INVISIBLE);
		// 显示报名人员，并且显示点击事件
		holder.nicknameTv.setText(list.get(position).nickName);
		// 加载头像
		String logourl = "http://app.server.example/mobile/ios/user/photoDown.do?phid="
				+ itemData.logoUrl;
		ImageLoader.getInstance().displayImage(logourl,
				holder.icon,
				options,
				imageLoadingListener);
		// A recycled icon may still carry the long-press listener of an earlier row, so it is
		// cleared first, and the branches below add it back only where allowed.
		holder.icon.setOnLongClickListener(null);
		// Leader rows never get a long press. Vice rows get one when the viewer is the head, or
		// when the viewer is a vice and the row is not their own. All other rows get one unless
		// the viewer is IDENTITY_NORMAL. For example, a vice viewer on their own "副团长" row gets no
		// listener.
		if (list.get(position).roleName.equals("团长")) {
			holder.tuanZhangLog.setVisibility(View.VISIBLE);
			holder.viceTuanzhangLog.setVisibility(View.INVISIBLE);
		} else if (list.get(position).roleName.equals("副团长")) {
			holder.tuanZhangLog.setVisibility(View.INVISIBLE);
			holder.viceTuanzhangLog.setVisibility(View.VISIBLE);
			if(mIdentity == IDENTITY_HEADER){
				holder.icon.setOnLongClickListener(showDeleteButtonListener);
			}else if(mIdentity == IDENTITY_VICE){
				if(!selfID.equals(itemData.userId)){
					holder.icon.setOnLongClickListener(showDeleteButtonListener);
				}
			}
		} else {
			holder.tuanZhangLog.setVisibility(View.INVISIBLE);
			holder.viceTuanzhangLog.setVisibility(View.INVISIBLE);
			
			if(mIdentity != IDENTITY_NORMAL){
				holder.icon.setOnLongClickListener(showDeleteButtonListener);
			}
				
			// 团长或者副团长可以长按删除
			// 否则普通成员无法操作
		}
		holder.icon.setOnClickListener(showEnrollPeopleInfoListener);
		// The tag is reset on every bind so that a recycled icon points at its current position.
		holder.icon.setTag(position);

	}

	// 转入个人的首页信息
	private OnClickListener showEnrollPeopleInfoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int ItemIndex = (Integer) v.getTag();
			String userid = list.get(ItemIndex).userId;
			// 如果点击自己的头像则进入自己的活动页面
			if (userid.equals(ApplicationSys.userInforManager.getUserId())) {
				Intent intent = new Intent(context,UserEventRefreshActivity.class);
				context.startActivity(intent);
			} else {
				// 如果点他人的头像则进入他人首页
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("userId", userid);
				intent.putExtras(bundle);
				intent.setClass(context, OthersMainActivity.class);
				context.startActivity(intent);
			}
		}
	};

	private OnLongClickListener showDeleteButtonListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int ItemIndex = (Integer) v.getTag();
			showOperationDialog(v,ItemIndex);
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	};

	class ViewHolder {
		public ImageView icon;
		public ImageButton deleteButton;
		public TextView seeAll, nicknameTv;
		public ImageView tuanZhangLog, viceTuanzhangLog;
	}
	
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// This runs only after a successful load, so an empty or failed URI keeps the fallback
			// drawable set in options.
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};
	
	/**
	 * 显示操作圈成员的Dialog
	 */
	protected void showOperationDialog(View v,int itemIndex) {
		// These extras tell the popup which row and which member to act on, and the index comes
		// back through onDeleteItem.
		Bundle data = new Bundle();
		data.putInt("index", itemIndex);
		data.putString("contentId", contentId);
		data.putString("subjectId", subjectId);
		data.putString("hisUserId", list.get(itemIndex).userId);
		TopicMemberOperatePopupWidow window = new TopicMemberOperatePopupWidow(context,data,this);
		// Both offsets are relative to the icon's bottom-left corner. The window moves up by the
		// icon's height plus 38 passed through FileUtils.dip2px, and left by its own full width.
		int yOffset = -(v.getHeight() + FileUtils.dip2px(context, 38.0F));
		int xOffset = -window.getWidth();
		Logger.d(TAG, "WINDOW:" + window.getWidth());
		window.showAsDropDown(v, xOffset, yOffset);
	}

	@Override
	public void onDeleteItem(int position) {
		// The popup calls this through IAdapterDeleteItem. notifyDataSetChanged rebinds every
		// cell, which rewrites the tags so that the positions after the removed one stay correct.
		list.remove(position);
		notifyDataSetChanged();
	}

}
