/*
 * Shows a dialog pinned to the top of the screen with "my events" and search entries, plus a list
 * of event types loaded from the server. onCreate inflates the layout, sets the click listeners,
 * then starts a background thread that fetches and parses the type list. The thread hands the
 * parsed result to the handler through a message. The handler fills the ListView and makes the two
 * entry rows visible. Tapping an entry closes the dialog and starts the matching activity.
 */
package com.obtevan.thumbcity.event.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.event.activity.SearchEventActivity;
import com.obtevan.thumbcity.event.adapter.EventTypeDialogAdapter;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.myevent.activity.MyEventActivity;
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;
import com.obtevan.thumbcity.release.jsonbean.ReleActivityTypes;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class EventDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout myEventRl;
	private RelativeLayout sousuoEvent;
	private ListView typeListview;
	/**
	 * Assigned only in the one-argument constructor. onClick and the list adapter both use it.
	 */
	private Context context;

	private final int GETEVENTTYPE = 1;
	private List<ActiveTypes> list;

	private String URL, serverReturnData;
	private ReleActivityTypes releActivityTypes;
	private EventTypeDialogAdapter adapter;

	/**
	 * Created without a Looper, so it runs on the thread that builds the dialog. The background
	 * thread's result reaches the views through it, with arg1 saying which message arrived.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case GETEVENTTYPE:
				
				// When parsing failed, the list gets no adapter and this code does not make the
				// two rows visible.
				if (releActivityTypes == null) {
					break;
				}
				list = releActivityTypes.activeTypes;
				adapter = new EventTypeDialogAdapter(list, context,EventDialog.this);
				myEventRl.setVisibility(View.VISIBLE);
				sousuoEvent.setVisibility(View.VISIBLE);
				typeListview.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	public EventDialog(Context context, int theme) {
		super(context, theme);
	}

	public EventDialog(Context context) {
		this(context, R.style.event_type_dialog);
		this.context = context;
	}

	public void dissDialog() {
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// TOP gravity places the dialog window at the top of the screen instead of the center.
		wl.gravity = Gravity.TOP;
		window.setAttributes(wl);
		init();
		getEventType();
	}

	private void init() {
		findView();
		initViewClick();
	}

	private void initViewClick() {
		myEventRl.setOnClickListener(this);
		sousuoEvent.setOnClickListener(this);

	}

	private void findView() {
		myEventRl = (RelativeLayout) findViewById(R.id.my_event_rl);
		sousuoEvent = (RelativeLayout) findViewById(R.id.sousuo_event);
		typeListview = (ListView) findViewById(R.id.event_type_dialog_listview);
	}

	private void getEventType() {
		new Thread(new Runnable() {
			public void run() {
				URL = "https://api.eventapp.example/mobile/ios/bbgo/activeTypes.do?key="
						+ ApplicationSys.userInforManager.getKey();
				// Unparseable JSON is caught below and becomes null. A null response also gives
				// null, because Gson returns null for null input.
				serverReturnData = HttpGetUtils.HttpGet(URL, "");
				try {
					releActivityTypes = new Gson().fromJson(serverReturnData,
							ReleActivityTypes.class);
				} catch (JsonSyntaxException e) {
					releActivityTypes = null;
				}
				// The message is sent even on failure, and the handler checks releActivityTypes
				// for null.
				sendMessage(GETEVENTTYPE);
			}
		}).start();

	}

	/**
	 * The tag goes in arg1, which is what the handler's switch reads.
	 */
	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_event_rl:
			// Both branches close the dialog first. A logged-in user goes to MyEventActivity, and
			// anyone else goes to LoginActivity.
			if(ApplicationSys.userInforManager.isLogined()){
				EventDialog.this.dismiss();
				Intent intenta = new Intent();
				intenta.setClass(context, MyEventActivity.class);
				context.startActivity(intenta);
			}else{
				EventDialog.this.dismiss();
				Intent intenta = new Intent();
				intenta.setClass(context, LoginActivity.class);
				context.startActivity(intenta);
			}
			break;
		case R.id.sousuo_event:
			EventDialog.this.dismiss();
			Intent intent = new Intent();
			intent.setClass(context, SearchEventActivity.class);
			context.startActivity(intent);
			break;
		}

	}

}
