/*
 * Shows a paged list of event rows for one event type, fetched as JSON over HTTP and parsed with
 * Gson into a CollectionBean. Each request runs on a new thread that stores the parsed bean in the
 * shared collectionBean field and then posts a numeric tag through sendMessage. The main-thread
 * handler reads that field to build the adapter for page 1 or to append later pages.
 * Pull-to-refresh reloads page 1 and replaces the list, while load-more fetches the next page and
 * appends it. The isNextPage flag blocks load-more until the previous page result has been
 * handled.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.common.view.EventTypeListView.IXListViewListener;
import com.obtevan.thumbcity.event.adapter.PartyAdapter;
import com.obtevan.thumbcity.event.jsonbean.CollectionBean;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyActivity extends BaseActivity implements OnClickListener,IXListViewListener {
	private TextView tvTitle,tvComplete;

	private ImageButton btnBack,btnDone;
	private EventTypeListView listView;
	public List<Rows> list;
	private PartyAdapter collectionAdapter;
	CollectionBean collectionBean;
	CollectionBean collectionBeanmore;
	public List<Rows> listrows;
	private String eventType;
	private Handler mHandler;
	private Context mContext;
	private Resources resources;
	private String URL;
	private String event_type_code;
	private int start = 0 ;
	private static int refreshCnt = 0;
	/**
	 * These tags travel in msg.arg1: TAG_GETMOREDATE marks a first-page result, TAG_GETLISTING an
	 * appended page, and the literal 5 an empty page.
	 */
	private final int TAG_GETMOREDATE = 1;
	private final int TAG_GETLISTING = 2;
	/**
	 * Current page number: getDatalist resets it to 1, and getMoreData increments it before each
	 * request.
	 */
	private int i = 1;
	/**
	 * Set to true once the handler has processed a page, or when load-more fails; onLoadMore does
	 * nothing while it is false.
	 */
	private boolean isNextPage;
	/**
	 * Becomes true after the first appended page; from then on onLoad calls showiew.
	 */
	private Boolean mshow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.partyactivity);
		Bundle bundle;
		// Without extras, eventType and event_type_code stay null, and string concatenation then
		// puts "null" into the title and the URL.
		if ((bundle = getIntent().getExtras()) != null) {
			eventType = bundle.getString("event_type_tag");
			event_type_code = bundle.getString("event_type_code");
		}
		// init must run first, because the handler uses listView and resources, which init sets.
		init();
		getDatalist();
	}

	private void getDatalist() {
		isNextPage = false ;
		i = 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (judgeLand()) {
					// 日志中不输出用户 key
					String logUrl = "https://app.example/mobile/ios/bbgo/list.do" + "?type=" + event_type_code + "&pageNo=1"+"&userId="+ApplicationSys.userInforManager.getUserId()+"&key=";
					// logUrl ends with an empty key parameter, so only the URL actually requested
					// carries the key.
					URL = logUrl + ApplicationSys.userInforManager.getKey();
					Logger.d("查看更多b是的URL==", logUrl);
				}else{
					 // Users who are not logged in request page 1 with an empty userId and key.
					 URL =  "http://app.example/mobile/ios/bbgo/list.do" + "?type=" + event_type_code + "&pageNo=1"+"&userId="+""+"&key="+"";
					 Logger.d("查看更多a是的URL==", URL);
				}
				String data = HttpGetUtils.HttpGet(URL, "");
				collectionBean = new Gson().fromJson(data, CollectionBean.class);
				dissmissDialog();
				sendMessage(TAG_GETMOREDATE, "");
			}
		}).start();
	}
	
	private void getMoreData(){
		isNextPage = false ;
		new Thread(new Runnable() {
			@Override
			public void run() {
				i++;
				// 日志中不输出用户 key
				String logUrl = "https://app.example/mobile/ios/bbgo/list.do" + "?type=" + event_type_code + "&pageNo=" + i+"&userId="+ApplicationSys.userInforManager.getUserId()+"&key=";
				URL = logUrl + ApplicationSys.userInforManager.getKey();
				Logger.d("加载更多是的URL==", logUrl);
				String data = HttpGetUtils.HttpGet(URL, "");
				try {
					// The raw JSON is checked for an empty rows array before Gson runs, so an
					// empty page posts tag 5 and leaves collectionBean null.
					JSONArray jarray = new JSONObject(data).getJSONArray("rows");
					if( jarray.length() == 0 || jarray == null ){
						dissmissDialog();
						sendMessage(5, "");
					}else{
						collectionBean = new Gson().fromJson(data, CollectionBean.class);
						dissmissDialog();
						sendMessage(TAG_GETLISTING, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Rolls the counter back so the same page is retried: a failed page-3 request
					// turns i from 3 back to 2, and the next load-more asks for page 3 again.
					i--;
					isNextPage = true ;
					dissmissDialog();
				}
			}
		}).start();
	}
	
	private boolean judgeLand(){
		return ApplicationSys.userInforManager.isLogined() ;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_GETMOREDATE:				
				isNextPage = true ;
				// A null bean or null rows, for example after a failed parse, leaves the list
				// unchanged.
				if (collectionBean == null || collectionBean.rows == null) {
					dissmissDialog();
					break;
				}
				list = collectionBean.rows;
				if(list.size() == 0){
					listView.setVisibility(View.GONE);
					showToast(PartyActivity.this, resources.getString(R.string.not_data));
				}
				collectionAdapter = new PartyAdapter( list, PartyActivity.this);
				listView.setAdapter(collectionAdapter);
				// A page with fewer than 10 rows is treated as the last one; 7 rows, for example,
				// triggers hideView.
				if(list.size()<10){
					listView.hideView();
				}				
				dissmissDialog();
				break;
			case TAG_GETLISTING:				
				isNextPage = true ;
				if (collectionBean == null || collectionBean.rows == null) {
					dissmissDialog();
					break;
				}
				List<Rows> data = collectionBean.rows;
				// New rows extend list in place; setisChecked receives only the count of new rows,
				// while setData receives the whole list.
				list.addAll(data);
				mshow = true ;
				
				if(list.size()<10){
					listView.hideView();
				}	
				
				collectionAdapter.setisChecked(data.size());
				collectionAdapter.setData(list);
				dissmissDialog();
				break;
			// After an empty page isNextPage stays false, so load-more is ignored until a refresh
			// reloads page 1.
			case 5:
				listView.hideView();
				 showToast(mContext, mContext.getResources().getString(R.string.no_more_information)); 
				 dissmissDialog();
				break;
			}
		}
	};
	private void sendMessage(int tag, String msg) {
		Message message = new Message();
		// Only the tag is sent, in arg1; the handler switches on it.
		message.arg1 = tag;
		handler.sendMessage(message);
	}

	private void init() {
		mContext = this ;
		resources =this.getResources();
		listView = (EventTypeListView) findViewById(R.id.partylistview);
		list = new ArrayList<Rows>();
		listrows = new ArrayList<Rows>();
		View view = findViewById(R.id.userinfo_baseinfo_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText(eventType);
		btnDone = (ImageButton) view.findViewById(R.id.btn_go_titlebar);
		tvComplete = (TextView) view.findViewById(R.id.tv_done_titlebar);
		// Used only to delay the refresh and load-more callbacks by 50 ms; it is separate from the
		// data handler.
		mHandler = new Handler();  
		btnBack.setOnClickListener(this);
		listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_titlebar:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs right after the request thread starts, so the list's refresh and load-more indicators
	 * stop without waiting for the data.
	 */
	private void onLoad() {
        if(mshow){
        	listView.showiew();
        }
		listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
	
	@Override
	public void onRefresh() {
 		 mHandler.postDelayed(new Runnable() {  
	         @Override  
	         public void run() {  
	        	  // refreshCnt is static, so the count is shared across instances of this
	        	  // activity.
	        	  start = ++ refreshCnt;  
	        	  collectionBean = null;
	        	  showDialog(mContext,"正在加载");
	        	  getDatalist();
	        	  onLoad();
	         }  
	     }, 50);  
	}
	
	
	@Override
	public void onLoadMore() {
		 mHandler.postDelayed(new Runnable() {  
	         @Override  
	         public void run() {  
	        	  // While a page is still being handled, or after an empty page, the request is
	        	  // skipped.
	        	  if(isNextPage){
	        		  collectionBean = null;
		        	  showDialog(mContext,"正在加载");
		        	  getMoreData();
		        	  listView.stopLoadMore();	        		  
	        	  }
	         }  
	     }, 50);  		
	}
}
