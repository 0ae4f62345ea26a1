/*
 * Lists the users asking to join a topic, showing each one's avatar, nickname and message, with
 * agree and refuse buttons. Both buttons share one listener per action and find their row's
 * ApplyList through the view tag. The request sends the current user's credentials, the subjectId
 * and contentId given at construction, and the applicant's userId. If the response status is "1",
 * the item is removed from the caller's list (held by reference), the rows refresh, and
 * FactoryAct.topicMembersActivity reloads its data. Any other outcome only shows a toast.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.topic.activity.FactoryAct;
import com.obtevan.thumbcity.topic.bean.ApplyList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入话题的列表（团长、副团长可见）：同意或拒绝
 */
public class TopicApplyListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list, not a copy; dealApply removes handled items from it directly.
	 */
	private List<ApplyList> list;
	private String subjectId;
	private String contentId;

	public TopicApplyListAdapter(Context context, List<ApplyList> list, String subjectId, String contentId) {
		this.mContext = context;
		this.list = list;
		this.subjectId = subjectId;
		this.contentId = contentId;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_apply_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.topic_apply_logo);
			holder.name = (TextView) convertView.findViewById(R.id.topic_apply_name);
			holder.message = (TextView) convertView.findViewById(R.id.topic_apply_message);
			holder.agree = (TextView) convertView.findViewById(R.id.topic_apply_agree);
			holder.refuse = (TextView) convertView.findViewById(R.id.topic_apply_refuse);
			holder.agree.setOnClickListener(agreeListener);
			holder.refuse.setOnClickListener(refuseListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyList item = list.get(position);
		holder.name.setText(item.nickName);
		holder.message.setText(item.message);
		// The tags are reset on every bind, so a recycled button always acts on the item now shown
		// in its row.
		holder.agree.setTag(item);
		holder.refuse.setTag(item);
		String logourl = "http://app.example/mobile/ios/user/photoDown.do?phid=" + item.logoUrl;
		// The imageLoadingListener replaces the loaded bitmap with a CircleImageDrawable, so
		// avatars appear round; failures and empty ids fall back to logo_transparent.
		ImageLoader.getInstance().displayImage(logourl, holder.logo, options, imageLoadingListener);
		return convertView;
	}

	private View.OnClickListener agreeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dealApply((ApplyList) v.getTag(), "http://app.example/mobile/subject/agreeApplySubject.do");
		}
	};

	private View.OnClickListener refuseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dealApply((ApplyList) v.getTag(), "http://app.example/mobile/subject/refuseApplySubject.do");
		}
	};

	/**
	 * 同意或拒绝一个申请，成功后移除该条并刷新成员页面
	 */
	private void dealApply(final ApplyList item, String baseUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		params.put("contentId", contentId);
		params.put("hisUserId", item.userId);
		// The URL given to the task comes from HttpApi.wrapGetParameter applied to baseUrl and
		// these five params, with "UTF-8" as the charset argument.
		String url = HttpApi.wrapGetParameter(baseUrl, params, "UTF-8");
		new HttpGetAsyncTask(new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				// With these defaults, a null result or invalid JSON leaves status as "", so the
				// failure branch shows "操作失败". A JSON reply without "message" also keeps that
				// default, because optString falls back to it.
				String status = "";
				String message = "操作失败";
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						status = json.optString("status");
						message = json.optString("message", message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (status.equals("1")) {
					Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
					// This removes the first element of the caller's list that equals item.
					// notifyDataSetChanged then drops the row from the view.
					list.remove(item);
					notifyDataSetChanged();
					// 重新取申请列表和成员列表
					FactoryAct.topicMembersActivity.getApplyData();
				} else {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			}
		}).execute(url);
	}

	/**
	 * This and the listener below are field initializers, so they are set before the constructor
	 * body runs and are always ready by the time getView is first called.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageDrawable(new CircleImageDrawable(loadedImage));
		}
	};

	private class ViewHolder {
		ImageView logo;
		TextView name;
		TextView message;
		TextView agree;
		TextView refuse;
	}
}
