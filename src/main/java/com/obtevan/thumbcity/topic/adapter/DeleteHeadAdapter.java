/*
 * Shows a subject's member avatars with one extra trailing tile, and lets the user remove a member
 * through an HTTP request. Tapping the tile sets the static showDeleteButton flag and asks the
 * hosting Context to reload. Rows bound after that switch each avatar's click to the delete
 * listener. A delete tap shows a progress dialog, then sends a GET on a new thread. That thread
 * posts a Message whose arg1 tells the Handler success or failure, and on success the Handler also
 * asks the host to reload.
 */
package com.obtevan.thumbcity.topic.adapter;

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
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.obtevan.thumbcity.topic.interfaces.RefresDeleteHeadAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHeadAdapter extends BaseAdapter{
	private LayoutInflater layoutinflater;
	private Context context;
	private List<ResultList> list;
	
	private String mResult;
	private final int TAG_DELETE_SUCCESS = 1;
	private final int TAG_DELETE_FAIL = 2;
	private String subjectId;
	private String userId;
	private String key;
	private String status;
	private String deleteUrl;
	
	private DisplayImageOptions options;
	CommonDialogNoButton noticeDialog;
	RefresDeleteHeadAdapter refresAdapter;
	
	/**
	 * The Context must also implement RefresDeleteHeadAdapter, otherwise the cast below throws
	 * ClassCastException; user id and key are read once here and reused for every delete request.
	 */
	public DeleteHeadAdapter(Context context,List<ResultList> list,String subjectId){
		super();
		this.context = context;
		this.list = list;
		this.subjectId = subjectId;
		this.userId = ApplicationSys.userInforManager.getUserId();
		this.key = ApplicationSys.userInforManager.getKey();
		refresAdapter = (RefresDeleteHeadAdapter) context;
	}
	@Override
	public int getCount() {
		// The count includes the last entry, which is drawn as the trailing tile rather than as a
		// member.
		return list.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled row views keep their ViewHolder as the tag, so findViewById runs only once per
		// inflated view.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.delete_head_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.topic_enrollpeople_icon);
			viewHolder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.topic_enrollpeople_deletebutton);
			viewHolder.seeAll = (TextView) convertView
					.findViewById(R.id.topic_enrollpeople_seeall);
			viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.nickname_item_tv);
			viewHolder.tuanZhangLog = (ImageView) convertView.findViewById(R.id.tuanzhang_log);
			viewHolder.viceTuanzhangLog = (ImageView) convertView.findViewById(R.id.vice_tuanzhang_log);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		initItem(viewHolder,position);
		
		return convertView;
	}
	
	/**
	 * Holds only the holder from the latest getView call; initItem receives the holder as a
	 * parameter instead of reading this field.
	 */
	private ViewHolder viewHolder;
	
	class ViewHolder {
		public ImageView icon;
		public ImageButton deleteButton;
		public TextView seeAll;
		public TextView nicknameTv;
		public ImageView tuanZhangLog;
		public ImageView viceTuanzhangLog;
	}

	/**
	 * Static, so every instance of this adapter shares it and it outlives any single adapter;
	 * nothing in this class sets it back to false.
	 */
	public static boolean showDeleteButton = false;

	private void initItem(ViewHolder viewHolder,int position) {
		initEnrollPeopleItem(viewHolder,position);
	}

	// init the EnrollPeopleItem
	private void initEnrollPeopleItem(ViewHolder viewHolder,int position) {
		viewHolder.icon.setVisibility(ImageView.VISIBLE);
		viewHolder.seeAll.setVisibility(View.INVISIBLE);

		// The last position is the tile: with five entries, position 4 gets the tile and positions
		// 0 to 3 are bound as members.
		if (position == (list.size()) - 1) {
			viewHolder.icon.setOnClickListener(showDeleteMembers);
			viewHolder.icon.setBackgroundResource(R.drawable.delete_group);
		}
		else if (position <= list.size()-2) {
			ResultList itemData = list.get(position);
			// if is show delete button
			if (showDeleteButton == true) {
				viewHolder.deleteButton.setVisibility(ImageButton.VISIBLE);
			} else if (showDeleteButton == false) {
				viewHolder.deleteButton.setVisibility(ImageButton.GONE);
			}
			viewHolder.nicknameTv.setText(list.get(position).nickName);
			String logourl = "http://app.host.example/mobile/ios/user/photoDown.do?phid=" + itemData.logoUrl;
			viewHolder.viceTuanzhangLog.setVisibility(ImageView.VISIBLE);
			ImageLoader.getInstance().displayImage(logourl, viewHolder.icon,options,imageLoadingListener);
			// The listener is chosen when the row is bound, so a change to showDeleteButton
			// affects a row only after it is bound again.
			viewHolder.icon.setOnClickListener(showDeleteButton ? deleteEnrollPeopleBlistener : addEnrollPeopleBlistener);
		}  
		// The delete listener reads this tag to find which list entry to remove.
		viewHolder.icon.setTag(position);
	}

	private View.OnClickListener deleteEnrollPeopleBlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int deleteItemIndex = (Integer) v.getTag();
			// Any earlier dialog is dismissed before the field is replaced, so the Handler later
			// dismisses the dialog shown here.
			if (noticeDialog != null && noticeDialog.isShowing()) {
				noticeDialog.dismiss();
			}
			noticeDialog = new CommonDialogNoButton(context, "正在删除", false, -1);
			noticeDialog.show();
			deleteMembers(deleteItemIndex);
		}         
	};
	
	private void deleteMembers(final int deleteItemIndex) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The query carries the member's userId as hisUserId, plus subjectId and the
				// current user's id and key.
				deleteUrl = "";
				deleteUrl = "https://app.host.example/mobile/subject/deleteDeputyHead.do?";
				deleteUrl += "hisUserId="+list.get(deleteItemIndex).userId+"&subjectId="+ 
							subjectId+"&userId="+userId+"&key="+key;
				// A null or non-JSON response, or one without status, makes the JSONObject calls
				// throw, and the catch reports failure. Only status "1" counts as success.
				mResult = HttpGetUtils.HttpGet(deleteUrl, "");
				try {
					JSONObject obj = new JSONObject(mResult);
					status = obj.getString("status");
					if(mResult != null && status.equals("1")) {
						sendMessage(TAG_DELETE_SUCCESS);
					} else {
						sendMessage(TAG_DELETE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(TAG_DELETE_FAIL);
				}
			}
		}).start();
	}
	
	
	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the adapter;
	 * msg.arg1 picks the case.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case TAG_DELETE_SUCCESS:
					// After a successful delete, delete mode stays on and the host reloads, so the
					// removed member disappears and the rest still show delete buttons.
					showDeleteButton = true;
					refresAdapter.refresAdapterData();
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					noticeDialog.dismiss();
					break;
				case TAG_DELETE_FAIL:
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					noticeDialog.dismiss();
					break;
				
				default:
					break;
			}
		}
		
	};

	private View.OnClickListener addEnrollPeopleBlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};


	private View.OnClickListener showDeleteMembers = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			showDeleteButton = true;
			refresAdapter.refresAdapterData();
		}        
	};
	
	private void sendMessage(int arg1) {    
		// Only arg1 is set; the Handler reads nothing else from the message.
		Message msg = new Message();
		msg.arg1 = arg1;     
		handler.sendMessage(msg);   
	}
	
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Each loaded avatar bitmap is wrapped in a CircleImageDrawable before it replaces the
			// view's image.
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			ImageView img = (ImageView)view;
			img.setImageDrawable(drawable);
		}
	};
	
	{
		// This instance initializer runs before the constructor body. Empty or failed image URIs
		// fall back to the transparent logo, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
}
