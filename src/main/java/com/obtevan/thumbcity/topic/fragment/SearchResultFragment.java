/*
 * Lists topic search results in pages inside a pull-to-refresh scroll view. getData requests page
 * 1 using the query and type stored in SearchTopicActivity's static fields. Pulling up calls
 * getMoreData for the next page. Each JSON response reaches resultHandlerTopicAct, which parses it
 * into resultList and either replaces or appends the adapter data depending on pageNo. It then
 * posts a code to mHander, which switches between the count and no-result views and ends the
 * refresh. The inner adapter and the click handler share the outer list field, so a click at a
 * position reads the same entry the row shows.
 */
package com.obtevan.thumbcity.topic.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.topic.activity.SearchTopicActivity;
import com.obtevan.thumbcity.topic.jsonbean.ResultItem;
import com.obtevan.thumbcity.topic.jsonbean.ResultList;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PositionScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPositionScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView mListview;
	private ListAdapater mAdapter;
	private LinearLayout mNoresult;
	private LinearLayout mCountTv;
	private TextView mNum;
	private Context mContext;
	private String url;
	/**
	 * The page most recently requested; a response that arrives while this is 1 replaces the list
	 * instead of appending to it.
	 */
	private int pageNo = 1;
	/**
	 * The last parsed response, null until one arrives; mHander and onPullUpToRefresh both read
	 * its count.
	 */
	private ResultList resultList;
	private PullToRefreshPositionScrollView scrollViewContainer;
	private Gson gson;
	/**
	 * Filled only by ListAdapater.setDatas and appendData; also read by gotoTopicDetailActivity.
	 */
	private ArrayList<ResultItem> list = new ArrayList<ResultItem>();

	/**
	 * Codes: 1 means a good response was loaded, 2 means parsing failed or the status was not "1",
	 * 3 means there are no more pages.
	 */
	Handler mHander = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// count is a string parsed here. A zero count empties the response's own list and
				// shows the no-result panel in place of the count bar.
				if (Integer.valueOf(resultList.count) == 0) {
					resultList.resultList.clear();
					mCountTv.setVisibility(View.GONE);
					mNoresult.setVisibility(View.VISIBLE);
				} else {
					mNum.setText(resultList.count);
					mNoresult.setVisibility(View.GONE);
					mCountTv.setVisibility(View.VISIBLE);
				}
				// The adapter's list was already changed in handleResult, so this redraw makes the
				// rows match it.
				mAdapter.notifyDataSetChanged();
				scrollViewContainer.onRefreshComplete();
				break;
			case 2:
				mNum.setVisibility(View.GONE);
				mNoresult.setVisibility(View.VISIBLE);
				scrollViewContainer.onRefreshComplete();
				break;
			case 3:
				scrollViewContainer.onRefreshComplete();
				// showToast comes from BaseFragment.
				showToast(mContext, "亲，没有更多的数据了");
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.result_views, null, false);
		mContext = getActivity();
		mAdapter = new ListAdapater(mContext);
		gson = new Gson();
		mNum = (TextView) contextView.findViewById(R.id.tv_num);
		mListview = (ListView) contextView.findViewById(R.id.mListview);
		scrollViewContainer = (PullToRefreshPositionScrollView) contextView
				.findViewById(R.id.topic_detail_refreshscrollview);
		mNoresult = (LinearLayout) contextView.findViewById(R.id.no_result);
		mCountTv = (LinearLayout) contextView.findViewById(R.id.count_tv);
		mListview.setOnItemClickListener(this);
		mListview.setAdapter(mAdapter);
		// 初始化PulltoRefreshScrollView参数
		inistview();
		return contextView;

	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	private void inistview() {
		// BOTH turns on both pull directions. The header labels are set through
		// getLoadingLayoutProxy(true, false) and the footer labels through (false, true).
		scrollViewContainer.setMode(PullToRefreshBase.Mode.BOTH);
		scrollViewContainer.setOnRefreshListener(refreshListener);
		ILoadingLayout startLabels = scrollViewContainer
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels = scrollViewContainer.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉加载更多...");
		startLabels.setRefreshingLabel("正在载入...");
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// Resetting to 1 makes handleResult replace the old rows, so a new query never adds to the
		// previous results.
		pageNo = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", new StringBuilder(String.valueOf(pageNo))
				.toString());
		params.put("queryContent", SearchTopicActivity.key_value);
		params.put("type", SearchTopicActivity.type);
		// Builds the GET address from the base endpoint and params, passing "UTF-8" as the
		// encoding name.
		url = HttpApi.wrapGetParameter(
				"http://app.topicsite.example/mobile/subject/seachSubject.do",
				params, "UTF-8");
		Log.e("SearchResultFragment", url);
		new HttpGetAsyncTask(resultHandlerTopicAct).execute(url);
	}

	/**
	 * 获取更多数据
	 */
	public void getMoreData() {
		// Uses the pageNo that onPullUpToRefresh has just increased, so it sends the next page
		// number.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", new StringBuilder(String.valueOf(pageNo))
				.toString());
		params.put("queryContent", SearchTopicActivity.key_value);
		params.put("type", SearchTopicActivity.type);
		url = HttpApi.wrapGetParameter(
				"http://app.topicsite.example/mobile/subject/seachSubject.do",
				params, "UTF-8");
		Log.e("SearchResultFragment", url);
		new HttpGetAsyncTask(resultHandlerTopicAct).execute(url);
	}

	/**
	 * 下拉刷新回调
	 */
	private PullToRefreshBase.OnRefreshListener2<PositionScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<PositionScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<PositionScrollView> refreshView) {

			// Pulling down only ends the refresh animation; it does not reload the data.
			scrollViewContainer.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<PositionScrollView> refreshView) {
			// Before the first response there is no count to page against, so the pull just ends.
			if (resultList == null) {
				scrollViewContainer.onRefreshComplete();
				return;
			}
			// Integer division by 10. For example, a count of "35" gives num 3, so pulls at pageNo
			// 1, 2 and 3 request pages 2, 3 and 4, and at pageNo 4 code 3 shows the no-more-data
			// toast.
			int num = Integer.valueOf(resultList.count) / 10;
			if (pageNo <= num) {
				pageNo++;
				getMoreData();
			} else {
				mHander.sendEmptyMessage(3);
			}
		}
	};

	/**
	 * 搜索结果回调
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// The parsed response replaces resultList on every callback, including pages after the
			// first.
			resultList = gson.fromJson(result, ResultList.class);
			// hideInputMethod comes from BaseFragment and closes the soft keyboard once results
			// come back.
			hideInputMethod(getActivity());
			// A status of "1" means success; pageNo decides whether the rows replace or extend the
			// list.
			if (resultList != null && "1".equals(resultList.status)) {
				if (pageNo == 1) {
					mAdapter.setDatas(resultList.resultList);
				} else {
					mAdapter.appendData(resultList.resultList);
				}
				// The views are changed through mHander instead of directly here.
				mHander.sendEmptyMessage(1);
			} else {
				mHander.sendEmptyMessage(2);
			}
		}
	};

	class ListAdapater extends BaseAdapter {
		private Context mContext;
		private DisplayImageOptions options;

		public ListAdapater(Context context) {
			mContext = context;
			// A stub image shows while loading and a placeholder for empty or failed addresses;
			// images are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.defauslt)
					.showImageForEmptyUri(R.drawable.occupying_imageview)
					.showImageOnFail(R.drawable.occupying_imageview)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		public void setDatas(List<ResultItem> mlist) {
			// A null list leaves the current rows untouched.
			if (mlist != null) {
				list.clear();
				list.addAll(mlist);
			}

		}

		public void appendData(List<ResultItem> data) {
			// An empty or null page adds nothing.
			if (data == null || data.size() == 0) {
				return;
			}
			list.addAll(data);
		}

		@Override
		public int getCount() {

			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return (list == null || list.size() == 0) ? null : list
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Standard view holder: child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listviews, null);
				viewHolder.imgurl = (ImageView) convertView
						.findViewById(R.id.imageview);
				viewHolder.topic_title = (TextView) convertView
						.findViewById(R.id.topic_title);
				viewHolder.mNum = (TextView) convertView
						.findViewById(R.id.numbs);
				viewHolder.mName_value = (TextView) convertView
						.findViewById(R.id.name_chen);
				viewHolder.mDetail = (TextView) convertView
						.findViewById(R.id.textcontent);
				viewHolder.readNum = (TextView) convertView
						.findViewById(R.id.read_num_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ResultItem model = list.get(position);
			// Requests a thumbnail of the poster photo with a fixed 140 by 110 width and height.
			String pictureUrl = "http://app.topicsite.example/mobile/ios/photos/photoDown.do?phid="
					+ model.photoPoster
					+ "&width=140&height=110";
			ImageLoader.getInstance().displayImage(pictureUrl,
					viewHolder.imgurl, options);
			viewHolder.mNum.setText(model.partNum);
			viewHolder.mName_value.setText(model.nickName);
			viewHolder.mDetail.setText(model.detail);
			viewHolder.topic_title.setText(model.subjectName);

			// Shortens a read count of 5 to 7 digits into ten-thousands with one truncated
			// decimal: "12345" becomes "1.2W", "123456" becomes "12.3W" and "1234567" becomes
			// "123.4W". Other lengths show as they are.
			if (model.totalReadNum.length() == 5) {
				String sw = model.totalReadNum.substring(0, 1);
				String sk = model.totalReadNum.substring(1, 2);
				viewHolder.readNum.setText(sw + "." + sk + "W");

			} else if (model.totalReadNum.length() == 6) {
				String sw = model.totalReadNum.substring(0, 2);
				String sk = model.totalReadNum.substring(2, 3);
				viewHolder.readNum.setText(sw + "." + sk + "W");
			} else if (model.totalReadNum.length() == 7) {
				String sw = model.totalReadNum.substring(0, 3);
				String sk = model.totalReadNum.substring(3, 4);
				viewHolder.readNum.setText(sw + "." + sk + "W");
			} else {
				viewHolder.readNum.setText(model.totalReadNum);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgurl;
			TextView mNum;
			TextView mName_value;
			TextView mDetail;
			TextView topic_title, readNum;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		gotoTopicDetailActivity(position);
	}

	/**
	 * 去话题详情
	 * 
	 * @param index
	 */
	private void gotoTopicDetailActivity(int index) {
		Intent intent = new Intent();
		// The target activity is named explicitly by package and class name, not through an intent
		// filter.
		ComponentName name = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.topic.activity.TopicDetailActivity");
		intent.setComponent(name);
		// The extras come from the list entry at the clicked position, the same one that row
		// shows.
		intent.putExtra("subjectId", list.get(index).subjectId);
		intent.putExtra("subjectName", list.get(index).subjectName);
		intent.putExtra("contentId", list.get(index).contentId);
		startActivity(intent);
		
	}

}
