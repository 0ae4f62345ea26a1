/*
 * Shows a paged list of groups for a subject, fetched over HTTP, and opens a group chat screen
 * when a row is tapped. getData sends a GET request with the user's id and key, the subject id and
 * the current page number. handlerGroup parses the reply, passes it to setData to append the
 * items, and then notifies the hosting context through onLoadComplete. pageIndex is shared state:
 * it advances only when a page returns items, and refreshDate resets it to 1 and clears the list
 * before requesting again. The context given to the constructor must implement ILoadDataComplete,
 * and it must be an Activity for row taps, because it is finished after the chat opens.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.topic.jsonbean.GroupItem;
import com.obtevan.thumbcity.topic.jsonbean.GroupList;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicGroupAdapter extends BaseAdapter{
	private Context mContext;
	private ILoadDataComplete completeListener;
	private LayoutInflater mInflater;
	private ArrayList<GroupItem> dataList= new ArrayList<GroupItem>();
	private Gson gson = new Gson();
	private int pageIndex = 1;
	
	public TopicGroupAdapter(Context context){
		mContext = context;
		// The cast throws ClassCastException right here if the context does not implement
		// ILoadDataComplete.
		completeListener = (ILoadDataComplete)context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Receives the raw response body. A status of "1" means success; any other status shows the
	 * server's message as a short toast. onLoadComplete runs after both branches and after a
	 * JSONException, so the caller can stop its loading indicator.
	 */
	private HttpGetAsyncTask.ResultHandler handlerGroup = new HttpGetAsyncTask.ResultHandler(){
		@Override
		public void handleResult(String result) {
			JSONObject groupdata;
			try{
				groupdata = new JSONObject(result);
				if (groupdata.getString("status").equals("1")){
					GroupList tempGroupList = gson.fromJson(result, GroupList.class);
					setData(tempGroupList);
				}else{
					Toast.makeText(mContext,groupdata.getString("message"),Toast.LENGTH_SHORT).show();
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
			completeListener.onLoadComplete();
		}
		
	};
	
	private void setData(GroupList data){
		// An empty page leaves pageIndex unchanged, so the next getData asks for the same page
		// again. For example, after pages 1 and 2 load and page 3 comes back empty, the next
		// request still sends pageNo=3.
		if (data.groupList.size() != 0){
			pageIndex++;
			dataList.addAll(data.groupList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag holds the row position set in initView, so the click maps back to the
			// matching dataList entry.
			int position = (Integer)v.getTag();
			gotoGroupChat(dataList.get(position));
			Logger.d("TopicGroupAdapter", "position:"+position);
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled: a new view is inflated only when none is passed in, and its child
		// views are cached in a Holder stored as the view's tag.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.topic_group_listitem, null,
					false);
			holder = new Holder();
			holder.logo = (ImageView)convertView.findViewById(R.id.topic_group_listitem_logo);
			holder.name = (TextView)convertView.findViewById(R.id.topic_group_listitem_name);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.topic_group_listitem_container);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		initView(holder,position);
		return convertView;
	}

	private void initView(Holder holder, int position){
		GroupItem dataItem = (GroupItem)dataList.get(position);
		holder.name.setText(dataItem.name);
		// The tag is reset on every bind because a recycled row may now show a different position.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(clickListener);
	}
	
	private class Holder{
		ImageView logo;
		TextView name;
		LinearLayout layout;
	}
	
	/**
	 * pageIndex at call time decides which page is requested. The request runs asynchronously, and
	 * its result arrives later in handlerGroup.
	 */
	public void getData(String subjectId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		params.put("pageNo", "" + pageIndex);
		String url = HttpApi.wrapGetParameter("http://api.example/mobile/group/searchGroupList.do", params, "UTF-8");
		new HttpGetAsyncTask(handlerGroup).execute(url);
	}
	
	/**
	 * Empties the visible list at once, then reloads starting from page 1.
	 */
	public void refreshDate(String subjectId){
		pageIndex = 1;
		dataList.clear();
		notifyDataSetChanged();
		getData(subjectId);
	}
	private void gotoGroupChat(GroupItem itemData) {
		Intent intent = new Intent();
		ComponentName name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.topic.activity.TopicGroupChatActivity");
		intent.setComponent(name);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle datas = new Bundle();
		// The administrator id is passed as publishBy, msgId and contentId alike.
		datas.putString("publishBy", itemData.administratorId);
		datas.putString("msgId", itemData.administratorId);
		datas.putString("contentId", itemData.administratorId);
		// The chat id is the group id followed by the "@conference." suffix and a fixed host.
		datas.putString("jid", new StringBuilder(String.valueOf(itemData.id)).append("@conference.").append("203.0.113.10").toString());
		datas.putString("actTitle", itemData.name);
		intent.putExtras(datas);
		// The calling context is cast to Activity and finished right after the chat screen starts.
		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}
	
}
