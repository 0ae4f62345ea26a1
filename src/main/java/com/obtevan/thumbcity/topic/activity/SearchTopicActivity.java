/*
 * Runs a keyword search screen that switches one container between a history fragment and a result
 * fragment. A keyword reaches the result view by one of two paths. The search button reads the
 * trimmed text field, or a broadcast on ACTION_BROADCAST supplies keyword and type extras. Either
 * path stores the values in the static key_value and type, then gotoSearchResultFragment records
 * the keyword in HistoryKeywordsManager, shows the result fragment and calls its getData. Clearing
 * the field returns to the history view. The receiver is registered in initData and unregistered
 * in onDestroy.
 */
package com.obtevan.thumbcity.topic.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.topic.fragment.SearchHistoryFragment;
import com.obtevan.thumbcity.topic.fragment.SearchResultFragment;
import com.obtevan.thumbcity.topic.model.HistoryKeywordsManager;

public class SearchTopicActivity extends FragmentActivity {
	private static final String TAG = "SearchTopicActivity";
	public static final String ACTION_BROADCAST = "com.obtevan.thumbcity.topic.activity.SearchTopicActivity";
	
	private ImageButton btnClose;
	private TextView tvTitle;
	private Button btnSearch;
	private EditText etKey;
	private ImageButton btnDelete;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	public static final String KEY_WORD = "keyword";
	public static final String KEY_TYPE = "type";
	/**
	 * These are static, so the last keyword and type are held at class level rather than per
	 * instance. The search button sets type to null, while the broadcast sets both values from its
	 * extras.
	 */
	public static String key_value = "";
	public static String type;

	

	private Context mContext;
	private Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_search_activity);
		ApplicationSys.getInstance().addActivity(this);
		
		initData();
		findView();
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initData() {
		mContext = this;
		mResources = getResources();
		// Index 0 is the history fragment and index 1 the result fragment. The goto methods and
		// the cast in gotoSearchResultFragment rely on this order.
		mFragments = new Fragment[2];
		mFragments[0] = new SearchHistoryFragment();
		mFragments[1] = new SearchResultFragment();
		IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST);
		// The receiver is registered before the views are found. onReceive runs on the main thread
		// after onCreate returns, so etKey is already assigned when it uses it.
		registerReceiver(mBroadcastReceiver, intentFilter);
		
	}
	
	private void findView() {
		View titleBar = findViewById(R.id.topic_search_titlebar);
		btnClose = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		
		btnSearch = (Button) findViewById(R.id.topic_search_searchbutton);
		etKey = (EditText) findViewById(R.id.topic_search_keyword);
		btnDelete = (ImageButton) findViewById(R.id.topic_search_delete);
	}

	private void initView() {
		tvTitle.setText(R.string.topic_search_title);
		btnClose.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		etKey.addTextChangedListener(textWatcher);
		btnDelete.setVisibility(View.GONE);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// Both fragments are added once and afterwards only hidden or shown, so each keeps its
		// views and state across switches.
		fragmentTransaction.add(R.id.topic_search_datacontainer,
				mFragments[0]);
		fragmentTransaction.add(R.id.topic_search_datacontainer,
				mFragments[1]);
		fragmentTransaction.hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]);
		fragmentTransaction.commit();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				goBack();
				break;
				
			case R.id.topic_search_searchbutton:
				// The text is trimmed, so "  park " searches for "park" and a field holding only
				// spaces does nothing.
				key_value = etKey.getText().toString().trim();
				if (!TextUtils.isEmpty(key_value)) {
					type = null;
					gotoSearchResultFragment();
				}
				break;
			case R.id.topic_search_delete:
				// Clearing the text also fires afterTextChanged, which hides the delete button
				// again.
				etKey.setText("");
				gotoHistoryFragment();
				
				break;
				
			default:
				break;
			}
		}

	};

	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// The delete button is visible exactly when the field holds at least one character.
			if (s.length()>0) {
				btnDelete.setVisibility(View.VISIBLE);
			}else {
				btnDelete.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra returns null when an extra is absent, so a broadcast without a type
			// leaves type null, the same as a typed search.
			key_value = intent.getStringExtra(KEY_WORD);
			type = intent.getStringExtra(KEY_TYPE);
			// Setting the text fires the text watcher, so a non-empty broadcast keyword also makes
			// the delete button visible.
			etKey.setText(key_value);
			
			Logger.d(TAG, "keyword:" + key_value);
			gotoSearchResultFragment();
		
			
		}
	};

	private void goBack() {
		finish();
	}
	
	private void gotoSearchResultFragment() {
		HistoryKeywordsManager.getInstant().addItem(mContext, key_value);
		
		// A committed FragmentTransaction cannot be committed again, so every switch begins a new
		// one.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mFragments[0]);
		fragmentTransaction.show(mFragments[1]);
		fragmentTransaction.commit();
		SearchResultFragment fragment = (SearchResultFragment) mFragments[1];
		// commit only schedules the hide and show, so getData runs before the result fragment
		// actually appears.
		fragment.getData();
		
	}
	
	private void gotoHistoryFragment() {
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]);
		fragmentTransaction.commit();
	}
	
}
