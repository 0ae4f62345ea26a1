/*
 * Lists incoming friend requests, each with an avatar, name, message and accept/ignore buttons;
 * the row's ApplyList is stored in each button's tag. A click runs the GET request on a new thread
 * and passes the outcome as a Message to a Handler, which shows a toast. On success the Handler
 * also calls listener.onLoadComplete. The adapter never removes a row itself: the rows change only
 * when the page reloads its data and the list it passed in.
 */
package com.obtevan.thumbcity.userinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.userinfo.bean.ApplyList;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友申请列表：接受或忽略，处理后通知页面重新加载申请和好友列表
 */
public class MyFriendsApplyAdapter extends BaseAdapter {

	/**
	 * These codes go in Message.arg1 to tell the handler whether the request succeeded or failed.
	 */
	private static final int TAG_DEAL_OK = 1;
	private static final int TAG_DEAL_FAIL = 2;

	private Context context;
	private List<ApplyList> list;
	private ILoadDataComplete listener;
	private String logUrl;
	private String userId;
	private String key;

	public MyFriendsApplyAdapter(Context context, List<ApplyList> list, ILoadDataComplete listener) {
		logUrl = "http://api.server.example/mobile/ios/user/photoDown.do?phid=";
		this.context = context;
		this.list = list;
		this.listener = listener;
		// The user id and key are read once, here, and every later request reuses them.
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_friends_apply_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (RoundImageView) convertView.findViewById(R.id.friends_apply_logo);
			holder.name = (TextView) convertView.findViewById(R.id.friends_apply_name);
			holder.message = (TextView) convertView.findViewById(R.id.friends_apply_message);
			holder.accept = (TextView) convertView.findViewById(R.id.friends_apply_accept);
			holder.ignore = (TextView) convertView.findViewById(R.id.friends_apply_ignore);
			holder.accept.setOnClickListener(acceptClick);
			holder.ignore.setOnClickListener(ignoreClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyList item = list.get(position);
		holder.name.setText(item.nickName);
		holder.message.setText(item.message);
		holder.accept.setTag(item);
		holder.ignore.setTag(item);
		ImageLoader.getInstance().displayImage(logUrl + item.logoUrl, holder.logo,
				Filletoptions, imageLoadingListener);
		return convertView;
	}

	private View.OnClickListener acceptClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// baseUrl already ends in "?", so dealApply appends the query straight after it.
			dealApply((ApplyList) v.getTag(), "http://api.server.example/mobile/ios/user/agreeFriend.do?");
		}
	};

	private View.OnClickListener ignoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dealApply((ApplyList) v.getTag(), "http://api.server.example/mobile/ios/user/refuseFriend.do?");
		}
	};

	/**
	 * 接受或忽略一个好友申请
	 */
	private void dealApply(final ApplyList item, final String baseUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, userId "u1", key "k", item.userId "u2" and applyId "a3" give
				// "...agreeFriend.do?userId=u1&key=k&hisUserId=u2&applyId=a3".
				String url = baseUrl + "userId=" + userId + "&key=" + key
						+ "&hisUserId=" + item.userId + "&applyId=" + item.applyId;
				String result = HttpGetUtils.HttpGet(url, "");
				Message msg = new Message();
				// The message starts as a failure and only a status of "1" changes it to success.
				// A null result or invalid JSON leaves obj null, so the handler shows "操作失败". A
				// non-"1" reply without "message" makes obj "", which shows an empty toast.
				msg.arg1 = TAG_DEAL_FAIL;
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optString("status").equals("1")) {
							msg.arg1 = TAG_DEAL_OK;
						} else {
							msg.obj = jsonObject.optString("message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The network call runs on the worker thread, but the toast and the listener call
				// must happen on the handler's thread. That is why the result goes through a
				// message.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter. This
	 * works only if the adapter is created on a thread that has a looper, such as the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_DEAL_OK:
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				// 页面重新获取申请列表，随后刷新好友列表
				listener.onLoadComplete();
				break;
			case TAG_DEAL_FAIL:
				Toast.makeText(context, msg.obj != null ? (String) msg.obj : "操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private class ViewHolder {
		RoundImageView logo;
		TextView name;
		TextView message;
		TextView accept;
		TextView ignore;
	}

	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Every logo here is a RoundImageView, so the bitmap is always set directly and the
			// view's own rounding applies.
			if (view instanceof RoundImageView) {
				((RoundImageView) view).setImageBitmap(loadedImage);
			}
		}
	};
}
