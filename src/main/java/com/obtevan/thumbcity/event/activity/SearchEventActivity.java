/*
 * Event search screen that launches EventSearchActivity with the extras area, label, hotWord, text
 * and type. onCreate registers a broadcast receiver and starts three GET requests whose handlers
 * fill the label, hot-word and type tag views. Type values and codes are kept in parallel lists so
 * that a broadcast naming a type value can be turned into its code. Tapping the area text fetches
 * the areas and shows them in a popup grid, and picking a cell writes that area back into the
 * text. Unset filters are sent as "0" for label and hotWord and as "-1" for type.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.event.adapter.AdressAdpter;
import com.obtevan.thumbcity.event.jsonbean.ActiveHotWrod;
import com.obtevan.thumbcity.event.jsonbean.ActiveLabel;
import com.obtevan.thumbcity.event.jsonbean.ActiveType;
import com.obtevan.thumbcity.event.jsonbean.AreaActive;
import com.obtevan.thumbcity.event.view.HotClassfiyTag;
import com.obtevan.thumbcity.event.view.HotLikeTag;
import com.obtevan.thumbcity.event.view.HotTypeTag;
import com.obtevan.thumbcity.topic.adapter.SearchHistoryAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchEventActivity extends BaseActivity {
	private HotLikeTag interstingTagContainer;
	private HotClassfiyTag hotTagContainer;
	private HotTypeTag historyListView;
	/**
	 * Extra key under which the receiver reads the chosen tag value.
	 */
	public static final String KEY_WORD = "keyword";
	private PopupWindow pop;
	private Resources mResources;
	private Context mContext;
	private ImageButton btnClose, btnSearch, btnDelete;
	private TextView tvTitle,search_jiao;
	private EditText etKey;
	private View titleBar;
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Area names for the popup grid. A grid position indexes straight into this list, and the list
	 * is cleared before each area fetch, so repeated taps do not pile up duplicates.
	 */
	private List<String> historyDataList = new ArrayList<String>();
	/**
	 * Parallel to valueList: index i here holds the code for the value at index i there. Both are
	 * only appended to, in resultHandlerType.
	 */
	private List<String> codeList = new ArrayList<String>();
	private List<String> valueList = new ArrayList<String>();
	private SearchHistoryAdapter historyAdapter;
	public static final String ACTION_BROADCAST = "com.obtevan.thumbcity.event.activity.SearchEventActivity";
	private Gson gson = new Gson();
	private GridView mGridview;
	private View layout;
	private LinearLayout rootview;
	private  AdressAdpter mAdatpers;
	/**
	 * Set to 1 once the popup is shown and back to 0 only when popuwindows closes it as a toggle.
	 * Dismissals by item click or outside touch leave it at 1, but then isShowing() is false and a
	 * new popup is built.
	 */
	private int state;
	/**
	 * Extra key that gives the kind of tag; the receiver acts on "label", "hotWord" or "type".
	 */
	public static final String KEY1 = "key1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_event_view);
		mContext = this;
		mResources = getResources();
		// Registered here and unregistered in onDestroy. The two must stay paired, because
		// unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter(ACTION_BROADCAST);
		registerReceiver(mBroadcastReceiver, filter);
		findView();
		initView();
		getHotWords();
		getLikeWord();
		getTypes();
	}

	private void findView() {
		titleBar = findViewById(R.id.topic_search_titlebar);
		btnClose = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		btnSearch = (ImageButton) findViewById(R.id.topic_search_searchbutton);
		etKey = (EditText) findViewById(R.id.topic_search_keyword);
		btnDelete = (ImageButton) findViewById(R.id.topic_search_delete);
		// Despite its field name, this view shows activity types; resultHandlerType fills it.
		historyListView = (HotTypeTag) findViewById(R.id.event_search_interstingtag);
		interstingTagContainer = (HotLikeTag) findViewById(R.id.topic_search_interstingtag);
		// Shows activity labels; resultHandlerClassfiy fills it.
		hotTagContainer=(HotClassfiyTag) findViewById(R.id.topic_search_historytag);
		search_jiao = (TextView) findViewById(R.id.textV);
	}

	private void initView() {
		tvTitle.setText(R.string.seach_events);
		btnClose.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		search_jiao.setOnClickListener(clickListener);
		etKey.addTextChangedListener(textWatcher);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intents;
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				goBack();
				break;

			case R.id.topic_search_searchbutton:
				// The text is trimmed before the check, so input of only spaces is rejected as
				// empty.
				if(TextUtils.isEmpty(etKey.getText().toString().trim())){
					showToast(mContext, "搜索内容不能为空");
					return;
				}
				intents = new Intent(mContext, EventSearchActivity.class);
				intents.putExtra("area","" + search_jiao.getText().toString().trim());
				// A typed-keyword search sends no tag filter: label and hotWord as "0", type as
				// "-1".
				intents.putExtra("label", "0");
				intents.putExtra("hotWord", "0");
				intents.putExtra("text","" + etKey.getText().toString().trim());
				intents.putExtra("type", "-1");
				mContext.startActivity(intents);
				break;
				
			case R.id.textV:
				// Cleared before the fetch so the list holds only the newest response. Otherwise
				// each tap would append the areas again.
				historyDataList.clear();
				getAdress();
				break;

			case R.id.topic_search_delete:
				// Setting empty text fires textWatcher, which hides this button again.
				etKey.setText("");
				break;
			default:
				break;
			}
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {

			// The delete button is visible only while the field holds at least one character.
			if (s.length() > 0) {
				btnDelete.setVisibility(View.VISIBLE);
			} else {
				btnDelete.setVisibility(View.GONE);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
	};

	private void goBack() {
		finish();
	}

	private void getHotWords() {
		String url="http://app.example/mobile/ios/bbgo/activeLabel.do";
		HttpGetAsyncTask target = new HttpGetAsyncTask(resultHandlerClassfiy);
		target.execute(url);
	}
	
	private void getLikeWord(){
		String url="http://app.example/mobile/ios/bbgo/activeHotWord.do";
		HttpGetAsyncTask target = new HttpGetAsyncTask(resultHandlerLike);
		target.execute(url);
	}
	
	private void getTypes(){
		String url="http://app.example/mobile/ios/bbgo/activeTypes.do";
		HttpGetAsyncTask target = new HttpGetAsyncTask(resultHandlerType);
		target.execute(url);
	}
	private void getAdress(){
		String url="http://app.example/mobile/ios/bbgo/activeArea.do";
		HttpGetAsyncTask target = new HttpGetAsyncTask(resultHandlerAdress);
		target.execute(url);
	}
	
	@SuppressWarnings("deprecation")
	private void popuwindows(){
		// Toggle: if a popup is already showing, for example when the area text is tapped again
		// and the new fetch completes, this closes it and returns instead of opening a second one.
		if(state == 1){
			if(pop.isShowing()){
				state = 0;
				pop.dismiss();
				return;
			}	
		}
		// Each call inflates a new layout, grid, adapter and PopupWindow and replaces the previous
		// pop reference.
		layout = getLayoutInflater().inflate(R.layout.gridview_popwind, null);
		rootview = (LinearLayout) layout.findViewById(R.id.getvalue);
		mGridview = (GridView) layout.findViewById(R.id.popGridview);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position maps into historyDataList, the list handed to the adapter.
				search_jiao.setText(historyDataList.get(position));
				pop.dismiss();
				
			}
		});
		mAdatpers = new AdressAdpter(mContext);
		mAdatpers.setData(historyDataList);
		mGridview.setAdapter(mAdatpers);
		// Width is 4.5 title-bar heights with integer division: a 96 px bar gives 96*4 + 96/2 =
		// 384 + 48 = 432 px. Height wraps the content, and the final true makes the popup
		// focusable.
		pop = new PopupWindow(layout, titleBar.getHeight()*4+(titleBar.getHeight()/2), LayoutParams.WRAP_CONTENT, true);
		ColorDrawable cd = new ColorDrawable();
		cd.setColor(mResources.getColor(R.color.white));
		pop.setBackgroundDrawable(cd);
		int xoffInPixels= FileUtils.getWith(mContext);
		int xoffInDip = FileUtils.px2dip(mContext,xoffInPixels);
		 Log.e("test","" + xoffInPixels+xoffInDip);
		 // An x offset of the anchor's own width places the popup starting at the right edge of
		 // search_jiao.
		 pop.showAsDropDown(search_jiao,search_jiao.getWidth(), 0);
		pop.update();
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		state = 1;
		pop.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside the popup dismiss it and are consumed. Every other event returns
				// false, so the popup handles it as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
					return true;
					}
				return false;
			}
		});
		
	}


	// 获取热门词
		private HttpGetAsyncTask.ResultHandler resultHandlerClassfiy = new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				// A null result is ignored, leaving the tag view empty.
				if (result != null) {
					Logger.d("test", result);
					ActiveLabel hotWords = gson.fromJson(result,
							ActiveLabel.class);
					// Gson returns null for an empty body, so this check also covers that case, as
					// does an empty list.
					if (hotWords == null || hotWords.activeLabel.size()==0 ) {
						return;
					}
					hotTagContainer.SetDatas(hotWords.activeLabel);
					// The type string matches a KEY1 value the receiver branches on. Data and type
					// are set before drawTags renders.
					hotTagContainer.setType("label");
					hotTagContainer.drawTags();
				}
			}
		};
		
		
		// 获取活动热词
		private HttpGetAsyncTask.ResultHandler resultHandlerLike = new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				if (result != null) {
					Logger.d("test", result);
					ActiveHotWrod hotWords = gson.fromJson(result,
							ActiveHotWrod.class);
					if (hotWords == null || hotWords.activeHotWord.size() ==0 ) {
						return;
					}
					
						interstingTagContainer.SetDatas(hotWords.activeHotWord);
						// "hotWord" is the KEY1 value for which the receiver fills the hotWord
						// extra.
						interstingTagContainer.setType("hotWord");
						interstingTagContainer.drawTags();
					    
					}
				}
		};
		
		
		
		private HttpGetAsyncTask.ResultHandler resultHandlerType = new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				if (result != null) {
					Logger.d("test", result);
					ActiveType hotWords = gson.fromJson(result,
							ActiveType.class);
					if (hotWords == null || hotWords.activeTypes.size() == 0) {
						return;
					}
					// Fills the parallel code and value lists in the same order, so the receiver
					// can map a value to its code by index.
					for (int i = 0; i < hotWords.activeTypes.size(); i++) {
                        codeList.add(hotWords.activeTypes.get(i).paramCode);
                        valueList.add(hotWords.activeTypes.get(i).paramValue);
					}
					historyListView.SetDatas(hotWords.activeTypes);
					// "type" sends the receiver into its indexOf lookup of the code.
					historyListView.setType("type");
					historyListView.drawTags();
				}
			}
		};
		
		
		
		
		
		private HttpGetAsyncTask.ResultHandler resultHandlerAdress = new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				if (result != null) {
					Logger.d("test", result);
					AreaActive hotWords = gson.fromJson(result,
							AreaActive.class);
					if (hotWords == null || hotWords.activeArea.size() == 0) {
						return;
					}
					// The popup opens only after the list is filled and only when the response had
					// at least one area.
					for (int i = 0; i < hotWords.activeArea.size(); i++) {
						historyDataList.add(hotWords.activeArea.get(i).paramValue);
					}						
					popuwindows();	
				}
			}
		};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

// 广播接受者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intents;
			String key_value = intent.getStringExtra(KEY_WORD);
			String label = intent.getStringExtra(KEY1);
			intents = new Intent(mContext, EventSearchActivity.class);
			// Every tag search carries the area currently shown in search_jiao.
			intents.putExtra("area","" + search_jiao.getText().toString().trim());
			// Exactly one filter takes the received value; the other two keep their unset values,
			// "0" or "-1".
			if("label".equals(label)){
				intents.putExtra("label", key_value);
				intents.putExtra("type", "-1");
				intents.putExtra("hotWord", "0");
			}else if("hotWord".equals(label)){
				intents.putExtra("hotWord", key_value);
				intents.putExtra("label", "0");
				intents.putExtra("type", "-1");
			}else if("type".equals(label)){
				// The value is looked up in valueList and the code at the same index is sent. With
				// valueList ["A","B"] and codeList ["1","2"], key "B" gives c = 1 and type "2". An
				// unknown value gives c = -1, and the bounds check then sends "-1".
				int c = valueList.indexOf(key_value);
				
				Log.e("test",c+"=="+codeList.size());
				intents.putExtra("type", (c >= 0 && c < codeList.size()) ? codeList.get(c) : "-1");
				intents.putExtra("hotWord", "0");
				intents.putExtra("label", "0");
			}else{
				intents.putExtra("label", "0");
				intents.putExtra("hotWord", "0");
				intents.putExtra("type", "-1");
			}
			// Tag searches send text as "0", so whatever is typed in etKey is ignored here.
			intents.putExtra("text","0" );
		    mContext.startActivity(intents);
			Log.e("test","" + key_value);
		};
   };
	
}
