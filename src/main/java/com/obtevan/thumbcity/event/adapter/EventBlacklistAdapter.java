/*
 * Binds adapter rows for the members on one activity's blacklist, plus one trailing tile that
 * switches the rows into delete mode. getView binds each row through initItem. Every row except
 * the last shows a member's nickname and avatar, and the last row only acts as the delete-mode
 * switch. Tapping an avatar in delete mode runs deleteMembers on a worker thread, which calls the
 * server and posts the outcome to handler. handler then shows a toast and, on success, asks the
 * hosting context to refresh through RefresEventBlacklistInterface.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.event.interfaces.RefresEventBlacklistInterface;
import com.obtevan.thumbcity.event.jsonbean.ResultList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBlacklistAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutinflater;
	private List<ResultList> list;
	private ViewHolder viewHolder;

	/** 判断是否显示删除按钮 */
	public static boolean showDeleteButton = false;
	private String activityId;
	private String userId;
	private String key;
	/**
	 * Written by the worker thread in deleteMembers just before sendMessage(2), and read by
	 * handler when that message arrives.
	 */
	private String message;
	private RefresEventBlacklistInterface refresInterface;

	public EventBlacklistAdapter(Context context, List<ResultList> list,
			String userId,String activityId,String key) {
		this.list = list;
		this.context = context;
		this.userId = userId;
		this.activityId = activityId;
		this.key = key;
		// The context passed in must implement RefresEventBlacklistInterface, or this cast throws
		// ClassCastException; handler calls it back after a successful delete.
		refresInterface = (RefresEventBlacklistInterface) context;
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.event_blacklist_item, null);
			viewHolder.icon = (ImageView) view.findViewById(R.id.topic_enrollpeople_icon);
			viewHolder.deleteButton = (ImageButton) view
					.findViewById(R.id.topic_enrollpeople_deletebutton);
			viewHolder.nicknameTv = (TextView) view.findViewById(R.id.nickname_item_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		initItem(viewHolder, position);
		return view;

	}

	private void initItem(ViewHolder holder, int position) {
		/** 初始化参与人物头像 */
		initEnrollPeopleItem(holder, position);
	}

	private void initEnrollPeopleItem(ViewHolder holder, final int position) {
		/** 给参与人物头像 ， 添加删除添加人物点击监听器 */
		holder.icon.setVisibility(View.VISIBLE);
		// The last position is the control tile and its list entry is never read, so the list is
		// expected to end with one placeholder entry. With four entries, positions 0 to 2 show
		// members and position 3 shows delete_group.
		if (position == list.size() - 1) {

			// viewHolder is the same object as holder here, because getView assigns the field just
			// before it calls initItem.
			viewHolder.icon.setOnClickListener(showDeleteMembers);
			holder.icon.setBackgroundResource(R.drawable.delete_group);

		} else if (position <= list.size() - 2) {
			final ResultList itemData = list.get(position);

			if (showDeleteButton) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else if (!showDeleteButton) {

				holder.deleteButton.setVisibility(View.GONE);
			}

			viewHolder.nicknameTv.setText(list.get(position).nickName);
			String logourl = "http://app.eventapi.example/mobile/ios/user/photoDown.do?phid="
					+ itemData.logoUrl;


			ImageLoader.getInstance().displayImage(logourl, holder.icon,options,imageLoadingListener);

			// The listener is chosen at bind time, so a change to showDeleteButton only takes
			// effect once notifyDataSetChanged rebinds the rows.
			holder.icon
					.setOnClickListener(showDeleteButton ? deleteEnrollPeopleBlistener
							: addEnrollPeopleBlistener);
		}
		// Rewritten on every bind because row views are recycled; deleteEnrollPeopleBlistener
		// reads this tag to find which member was tapped.
		holder.icon.setTag(position);
	}

	/** 删除参与人参事件 */
	private View.OnClickListener deleteEnrollPeopleBlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int deleteItemIndex = (Integer) v.getTag();
			deleteMembers(deleteItemIndex);
		}
	};

	/** 添加参与目标条目 事件 */
	private View.OnClickListener addEnrollPeopleBlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/** 显示所有参与人 设置是否显示删除按钮 事件 */
	private View.OnClickListener showDeleteMembers = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDeleteButton = true;
			// showDeleteButton is static, so this flag is shared by every instance of the adapter.
			// Rebinding all rows makes the delete buttons appear and swaps the avatar listeners to
			// deleteEnrollPeopleBlistener.
			EventBlacklistAdapter.this.notifyDataSetChanged();
		}
	};

	private void deleteMembers(final int deleteItemIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
		String deleteUrl = "http://app.eventapi.example/mobile/ios/bbgo/activityOutBlackList.do?";
				// The tapped entry's userId is sent as hisUserId, while the adapter's own userId
				// and key go with it. The list is read here on the worker thread, not at tap time.
				String urlparams = "hisUserId="+ list.get(deleteItemIndex).userId	
						+ "&activityId=" + activityId
				        + "&userId=" + userId
					    + "&key=" + key;
				String mResult = HttpGetUtils.HttpGet(deleteUrl+urlparams, "");
				JSONObject json;
				try {
					json = new JSONObject(mResult);
					// A status of "1" means success. Any other status sends the server's message
					// to be shown as a toast. If the response is not JSON or has no status, the
					// exception is only printed and no message is sent, so nothing is shown.
					if(json.getString("status").equals("1")){
						sendMessage(1);
					}
					else if(!json.getString("status").equals("1")){
						message = json.getString("message");
						sendMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		     }).start();
	     }
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the adapter. This lets results from the worker thread reach the UI there. arg1
	 * carries the outcome: 1 for success, 2 for a failure the server reported.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				refresInterface.refresAdapter();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	/** 参与人物 结构体 */
	class ViewHolder {
		/** 参与人物头像 */
		public ImageView icon;
		/** 删除参与目标按钮 */
		public ImageButton deleteButton;
		/**参与人昵称*/
		public TextView nicknameTv;
	}
	 /**
	  * Empty URIs and failed loads both fall back to logo_transparent. Images are cached in memory
	  * and on disk and stretched to the view's exact size.
	  */
	 private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
     	.build();
		/**
		 * Wraps each loaded bitmap in a CircleImageDrawable and sets that as the image in place of
		 * the plain bitmap.
		 */
		private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				CircleImageDrawable drawable = new CircleImageDrawable(
						loadedImage);
				((ImageView) view).setImageDrawable(drawable);
			}
		};
}
