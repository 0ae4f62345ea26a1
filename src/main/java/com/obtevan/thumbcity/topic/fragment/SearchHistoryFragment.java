/*
 * Builds the search panel with three word sources: hot words and interest words from two HTTP
 * endpoints, and the local search history kept by HistoryKeywordsManager. initView queues one
 * Handler message per source, and handleMessage runs the matching loader on the Handler's thread.
 * The network results come back to two ResultHandler callbacks. These parse the JSON with Gson
 * into bean classes and give the word list to a HistoryTagsView through SetDatas, then drawTags.
 * The history list reloads whenever the fragment is hidden or shown. The clear-history text
 * empties both the adapter and the stored keywords.
 */
package com.obtevan.thumbcity.topic.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.topic.adapter.SearchHistoryAdapter;
import com.obtevan.thumbcity.topic.bean.HotSearchWords;
import com.obtevan.thumbcity.topic.bean.InterstingSearchWords;
import com.obtevan.thumbcity.topic.model.HistoryKeywordsManager;
import com.obtevan.thumbcity.topic.view.HistoryTagsView;
import com.google.gson.Gson;

import java.util.List;

public class SearchHistoryFragment extends Fragment {

	private static final String TAG = "SearchHistoryFragment";
	private TextView tvClearHistory;
	private NoScrollListView historyListView;
	private HistoryTagsView hotTagContainer;
	private HistoryTagsView interstingTagContainer;
	private SearchHistoryAdapter historyAdapter; // 历史记录适配器
	private Gson gson = new Gson();
	/**
	 * Only the three message codes below matter, as switch keys in handleMessage.
	 */
	private static final int MSG_GET_HOTWORDS = 0x63;
	private static final int MSG_GET_INTERSTRING = 0x64;
	private static final int MSG_GET_HISTORY = 0x65;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * each loader runs on that thread once the queued message is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_HOTWORDS:
				getHotWords();
				break;
			case MSG_GET_INTERSTRING:
				getInterstringWords();
				break;
			case MSG_GET_HISTORY:
				getHistoryWords();
				break;
			}
		};
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topic_search_delete_history:
				deleteHistoryItems();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root's layout attributes are not resolved against
		// container.
		View view = inflater.inflate(R.layout.topic_search_history_fragment,
				null, false);
		// findView must run before initView, because initView uses every field that findView
		// assigns.
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {
		tvClearHistory = (TextView) view
				.findViewById(R.id.topic_search_delete_history);
		historyListView = (NoScrollListView) view
				.findViewById(R.id.topic_search_history_listview);
		hotTagContainer = (HistoryTagsView) view
				.findViewById(R.id.topic_search_historytag);
		interstingTagContainer = (HistoryTagsView) view
				.findViewById(R.id.topic_search_interstingtag);

	}

	private void initView() {
		hotTagContainer.setType("subjectName");// 设置为要显示的主题词
		interstingTagContainer.setType(null);// 设置为显示所关心的词
		historyAdapter = new SearchHistoryAdapter(getActivity());
		historyListView.setAdapter(historyAdapter);
		tvClearHistory.setOnClickListener(clickListener);
		// sendEmptyMessage only queues the work, so the three loads start after onCreateView has
		// returned, in the order they were queued.
		mHandler.sendEmptyMessage(MSG_GET_HOTWORDS);// 加载热搜词
		mHandler.sendEmptyMessage(MSG_GET_INTERSTRING);// 加载兴趣搜索词
		mHandler.sendEmptyMessage(MSG_GET_HISTORY);// 加载历史搜索词
	}

	/**
	 * 界面显示或隐藏切换时发出消息加载本地历史词条
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs both when the fragment is hidden and when it is shown again, so keywords saved
		// elsewhere appear on return.
		mHandler.sendEmptyMessage(MSG_GET_HISTORY);// 加载本地历史搜索词
	}

	/**
	 * 清除历史记录后的刷新操作，包括顶部的清除记录栏操作
	 */
	private void deleteHistoryItems() {
		// With an empty list nothing happens, including the call to clear the stored keywords.
		if (historyAdapter.getCount() != 0) {
			historyAdapter.clearData();
			// INVISIBLE keeps the text's layout space, so the rows below do not move.
			tvClearHistory.setVisibility(View.INVISIBLE);
			// The stored history is cleared after the adapter and label, so both the screen and
			// storage end up empty.
			HistoryKeywordsManager.getInstant().clearItems(getActivity());
		}
	}

	/**
	 * 加载热搜词
	 */
	private void getHotWords() {
		final String url = "http://app.topicsite.example/mobile/subject/hotWordLable.do";
		// The response goes to resultHandlerTopicPost, which fills the hot-word tags.
		new HttpGetAsyncTask(resultHandlerTopicPost).execute(url);
	}

	/**
	 * 加载兴趣搜索词
	 */
	private void getInterstringWords() {
		final String url = "http://app.topicsite.example/mobile/subject/getInterestedSubjectLabel.do";
		new HttpGetAsyncTask(resultHandlerInterstringWords).execute(url);
	}

	/**
	 * 加载本地历史搜索词
	 */
	private void getHistoryWords() {
		List<String> listData = HistoryKeywordsManager.getInstant()
				.getHistoryItems(getActivity());
		// On a null or empty list only the clear label is hidden, and the adapter keeps whatever
		// data it already had.
		if (listData != null && listData.size() != 0) {
			historyAdapter.setData(listData);
			tvClearHistory.setVisibility(View.VISIBLE);
		} else {
			tvClearHistory.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null result is ignored, so the hot tags keep their earlier contents.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicPost = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			if (result != null) {
				Logger.d(TAG, result);
				HotSearchWords hotWords = gson
						.fromJson(result, HotSearchWords.class);
				// drawTags is called only after SetDatas, so the tags always draw from the new
				// list, and an empty list leaves the old tags on screen.
				if (hotWords != null && hotWords.hotWordLable.size() != 0) {
					hotTagContainer.SetDatas(hotWords.hotWordLable);
					hotTagContainer.drawTags();
				}
			}
		}
	};
	/**
	 * Same flow as the hot-word handler, but it parses InterstingSearchWords and fills the
	 * interest-tag container from its subjectLable list.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerInterstringWords = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			if (result != null) {
				Logger.d(TAG, "INTERSTING：" + result);
				InterstingSearchWords hotWords = gson.fromJson(result,
						InterstingSearchWords.class);
				if (hotWords != null && hotWords.subjectLable.size() != 0) {
					interstingTagContainer.SetDatas(hotWords.subjectLable);
					interstingTagContainer.drawTags();
				}
			}
		}
	};

}
