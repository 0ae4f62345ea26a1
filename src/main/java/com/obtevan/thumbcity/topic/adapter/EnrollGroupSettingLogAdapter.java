/*
 * Shows a group's members as a grid of round avatars, followed by an add tile and a remove tile,
 * and lets a privileged user (myIsTuanzhang) remove members. getView inflates or recycles a cell,
 * and initEnrollPeopleItem picks the cell kind from its position: the last two list slots are the
 * add and remove tiles. Tapping the remove tile sets the static showDeleteButton flag and asks the
 * hosting context, through RefreshAdapter, to redraw. After that, tapping a member avatar starts a
 * background HTTP delete whose success is posted back to handler, which refreshes again and shows
 * a toast.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.topic.activity.CreateChatsChoiceMembersActivity;
import com.obtevan.thumbcity.topic.bean.GroupMemberList;
import com.obtevan.thumbcity.topic.interfaces.RefreshAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**群组设置中的图标**/
public class EnrollGroupSettingLogAdapter extends BaseAdapter{
	private Context context;
	private List<GroupMemberList> list;
	private LayoutInflater layoutinflater;
	private ViewHolder viewHolder;
	private Resources resources;
	/**
	 * The arg1 value that deleteMembers' worker thread sends to handler when the server reports
	 * success.
	 */
	private final int DELETE_OK = 1;
	private boolean inManageMode;
	private RefreshAdapter refreshAdapter;
	/**
	 * deleteMembersUrl, deleteResult and status are written by the delete worker thread, not the
	 * UI thread.
	 */
	private String userId,key,deleteMembersUrl,deleteResult,status,groupId,subjectId;
	private DisplayImageOptions options;
	// 是否显示删除图标
	public static boolean showDeleteButton = false;
	private boolean myIsTuanzhang;
	public EnrollGroupSettingLogAdapter(Context context, boolean inManageMode,List<GroupMemberList> list,String groupId,String subjectId,boolean myIsTuanzhang) {
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		this.context = context;
		this.inManageMode = inManageMode;
		this.list = list;
		this.groupId = groupId;
		this.subjectId = subjectId;
		this.myIsTuanzhang = myIsTuanzhang;
		resources = context.getResources();
		// The context must implement RefreshAdapter, or this cast throws ClassCastException while
		// the adapter is being built.
		refreshAdapter= (RefreshAdapter)context;

	}

	@Override
	public int getCount() {
		// The count includes the two trailing placeholder entries that are drawn as the add and
		// remove tiles.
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
		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.topic_group_members_item, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.topic_enrollpeople_icon);
			viewHolder.deleteButton = (ImageButton) view.findViewById(R.id.topic_enrollpeople_deletebutton);
			viewHolder.seeAll = (TextView) view.findViewById(R.id.topic_enrollpeople_seeall);
			viewHolder.nicknameTv = (TextView) view.findViewById(R.id.nickname_item_tv);
			viewHolder.tuanZhangLog = (ImageView) view.findViewById(R.id.tuanzhang_log);
			viewHolder.viceTuanzhangLog = (ImageView) view.findViewById(R.id.vice_tuanzhang_log);
			
			viewHolder.icon_add=(ImageView)view.findViewById(R.id.topic_enrollpeople_add);
			viewHolder.icon_delete=(ImageView)view.findViewById(R.id.topic_enrollpeople_delete); 
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// viewHolder has just been set to this cell's holder, so the holder parameter and the
		// field refer to the same object inside initEnrollPeopleItem.
		initItem(viewHolder, position);
		return view;
	}

	private void initItem(ViewHolder holder, int position) {
		initEnrollPeopleItem(holder, position);
	}

	private OnClickListener deleteEnrollPeopleBlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the adapter position that initEnrollPeopleItem stored on the avatar.
			int deleteItemIndex = (Integer) v.getTag();
			if (showDeleteButton) {
				deleteMembers(deleteItemIndex);
			}
		}
	};

	// 显示可以添加报名人员图标
	private OnClickListener showAddMembers = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 添加报名人员入口
			if(myIsTuanzhang){
				Intent intent = new Intent();
				intent.setClass(context, CreateChatsChoiceMembersActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("activityTag", "A");
				intent.putExtra("subjectId", subjectId);
				// The activity is opened with groupId, subjectId and a fixed activityTag of "A".
				context.startActivity(intent);
			}
			
		}
	};

	// 显示可以删除的图标
	private OnClickListener showDeleteMembers = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 刷新本页显示删除图标以及添加图标入口
			if(myIsTuanzhang){
				showDeleteButton = true;
			}
			// The refresh runs even when the flag was not set, so a user without the right still
			// gets a redraw.
			refreshAdapter.refresAdapterData();

		}
	};

	private OnLongClickListener showDeleteButtonListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so it is not also delivered as a click.
			return true;
		}
	};

	private void initEnrollPeopleItem(ViewHolder holder, int position) {

		viewHolder.tuanZhangLog.setVisibility(View.GONE);
		viewHolder.viceTuanzhangLog.setVisibility(View.GONE);
		// 显示成员头像
		if (position < list.size() - 2) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.seeAll.setVisibility(View.INVISIBLE);
			holder.icon.setBackgroundResource(0);
			// 拿到每个item的信息
			GroupMemberList itemData = list.get(position);
			viewHolder.nicknameTv.setText(list.get(position).nickName);
			// 加载头像
			String logourl = "http://app.server.example/mobile/ios/user/photoDown.do?phid="+itemData.logoUrl;
			if (list.get(position).roleName.equals("团长")) {
				viewHolder.tuanZhangLog.setVisibility(View.VISIBLE);
			}else if(list.get(position).roleName.equals("副团长")){
				viewHolder.viceTuanzhangLog.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(logourl,
					holder.icon,
					options,
					imageLoadingListener);
			if (inManageMode) {
				holder.icon.setOnLongClickListener(showDeleteButtonListener);
			}
			// 显示删除图标
			if (showDeleteButton) {
				// The remove badge is never shown on the signed-in user's own avatar.
				if (list.get(position).userId.equals(userId)) {
					// 自己不显示删除图标
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (!showDeleteButton) {
					holder.deleteButton.setVisibility(View.GONE);
				}
			}
			// 不是自己的点击可删除该成员
			if (!list.get(position).userId.equals(userId)) {
				holder.icon.setOnClickListener(showDeleteButton ? deleteEnrollPeopleBlistener
						: deleteEnrollPeopleBlistener);
			} else {
				holder.icon.setOnClickListener(null);
			}
			// This tag is read back by deleteEnrollPeopleBlistener to find which member to remove.
			holder.icon.setTag(position);
		} else if (position == list.size() - 2) {//显示“+”
			if (inManageMode) {
				viewHolder.icon.setOnClickListener(showAddMembers);
				viewHolder.icon.setBackgroundResource(R.drawable.add_group);
			}
		} else if (position == list.size() - 1) {//显示”-“
			// 显示删除按钮
			if (inManageMode) {
				viewHolder.icon.setOnClickListener(showDeleteMembers);
				viewHolder.icon.setBackgroundResource(R.drawable.delete_group);
			}
		}

	}

	class ViewHolder{								//提高执行效率
		public ImageView icon;
		public ImageButton deleteButton;
		public TextView seeAll,nicknameTv;
		public ImageView icon_add,icon_delete;
		public ImageView tuanZhangLog,viceTuanzhangLog;
	}
	
	/**
	 * 删除活动成员
	 */
	private void deleteMembers(final int deleteItemIndex){
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteMembersUrl ="";
				// The removed member is looked up by index when the thread runs, so the list
				// should not change between the tap and this line.
				deleteMembersUrl = "https://app.server.example/mobile/group/deleteGroupMember.do?userId="+userId+"&groupId="+groupId+"&key="+key+"&hisUserId="+list.get(deleteItemIndex).userId;
				deleteResult = HttpGetUtils.HttpGet(deleteMembersUrl, "");
				JSONObject json;
				try {
					json = new JSONObject(deleteResult);
					status = json.getString("status");
					// Only a "status" of "1" gives feedback. Any other status, a failed request or
					// a JSON error ends without a message, and exceptions are only printed.
					if(status.equals("1")){
						sendMessage(DELETE_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that built the adapter. The refresh and toast therefore run there rather than on the
	 * worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case DELETE_OK:
				refreshAdapter.refresAdapterData();
				Toast.makeText(context, "成功删除", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * The message code travels in arg1, which is the field handleMessage switches on.
	 */
	private void sendMessage(int tag){
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	
	/**圆角头像**/
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		// Every successfully loaded avatar is wrapped in a CircleImageDrawable, which replaces the
		// square bitmap the loader would otherwise set.
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};
	
}
