/*
 * Shows a wheel of event types fetched from the server and, on confirm, publishes the chosen value
 * and code through static fields before telling the fragment that opened it. onCreate inflates the
 * layout, binds the wheel to an adapter over listSchoolNames, then starts a background fetch. The
 * worker thread stores its parsed result in releActivityTypes and posts a message; the handler
 * copies the types into the shared list and refreshes the adapter. Wheel selection records the
 * current value and code, and the confirm button copies them into selectparamValue and
 * selectparamparamCode.
 */
package com.obtevan.thumbcity.release.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.wheelview.TosAdapterView;
import com.obtevan.thumbcity.common.view.wheelview.WheelTextView;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.eventadministration.activity.EventAdministrationActivity;
import com.obtevan.thumbcity.eventadministration.fragment.SimpleEventAdministrationFragment;
import com.obtevan.thumbcity.release.adapter.EventTypeAdapter;
import com.obtevan.thumbcity.release.fragment.SimpleReleaseEvnentFragment;
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;
import com.obtevan.thumbcity.release.jsonbean.ReleActivityTypes;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:发布活动页 选择活动类型 弹框</p>
 */

public class EventTypeSelectorDialog extends AlertDialog {
	private static final String TAG = "EventTypeSelectorDialog";
	private TextView title;
	private WheelView schoolSelector;

	private String strSchool;

	private Button btnCancle;
	private Button btnConfirm;

	private Resources mResources;

	private Context mContext;

	//选择的参数值，便于在发布活动页面取值
	public static String selectparamValue;
	//选择的参数代码
	public static String selectparamparamCode;

	/**
	 * Rebuilt on every fetch and carries the current account key as a query parameter.
	 */
	private String URL;
	private String eventType;
	private Gson gson;
	/**
	 * Written by the worker thread and read by the handler once the message arrives; stays null
	 * when the body is not valid JSON for this type.
	 */
	private ReleActivityTypes releActivityTypes;
	/**
	 * Backing list shared by reference with nameAdapter, so appending to it and notifying the
	 * adapter is enough to fill the wheel; onItemSelected indexes it by wheel position.
	 */
	private List<ActiveTypes> listSchoolNames = new ArrayList<ActiveTypes>();
	private EventTypeAdapter nameAdapter;
	/**
	 * Runs the HTTP GET off the UI thread and hands the parsed result to the handler by message
	 * rather than touching the adapter from the worker thread.
	 */
	private void getEventTypeList() {
		URL = "https://app.events-sample.example/mobile/ios/bbgo/activeTypes.do?key=" + ApplicationSys.userInforManager.getKey();

		Thread t = new Thread(new Runnable() {
			public void run() {
				eventType = HttpGetUtils.HttpGet(URL, "");
				try {
					// Gson throws JsonParseException (or a subclass) on malformed input; catching
					// it leaves releActivityTypes null so the handler skips the update.
					releActivityTypes = new Gson().fromJson(eventType, ReleActivityTypes.class);
				} catch (JsonParseException e) {
					releActivityTypes = null;
				}
				// The message is posted whether or not parsing succeeded; the handler decides from
				// releActivityTypes whether there is anything to add.
				sendMessage(TAG_GETLISTING, "");
			}
		});
		t.start();
	}

	/*
	 * TAG_GETLISTING是区分msg的标识符。 sendMessage()发送信息，当arg1是TAG_GETLISTING时候，就把获取到的活动类型加入列表
	 */
	private final int TAG_GETLISTING = 0;
	/**
	 * Created when the dialog is constructed, so it delivers on that thread's looper, where the
	 * adapter may be updated.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_GETLISTING:
				// With no result or no activeTypes list, the wheel keeps whatever it already
				// shows, which is empty after a failed first fetch.
				if (releActivityTypes == null || releActivityTypes.activeTypes == null) {
					break;
				}
				// Entries are appended, not replaced, so each completed fetch adds its types after
				// the existing ones.
				for (int i = 0; i < releActivityTypes.activeTypes.size(); i++) {
					listSchoolNames.add(releActivityTypes.activeTypes.get(i));
				}
				nameAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * tag是区分msg的标识符，放在arg1中发送给handler
	 */
	private void sendMessage(int tag, String str) {
		// The tag travels in arg1, which is the field handleMessage switches on.
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
		return;
	}
	
	/**
	 * Set only by onItemSelected, so both stay null until the wheel reports a selection;
	 * confirming earlier stores nulls in the static fields.
	 */
	private String strSchoolSelect;
	private String strSchoolCodeSelect;
	private IAccountInfoManager userInforManager;
	private UpdateListener mUpdateListener;
	
	public EventTypeSelectorDialog(Context context, String schoolName,
			UpdateListener listener) {
		super(context, R.style.dialog_notitle_transparent);
		this.strSchool = schoolName;
		this.mContext = context;
		this.mUpdateListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init(), because findView looks the wheel and buttons up in this layout.
		setContentView(R.layout.event_type_select);
		init();
		
		// Started after initData so nameAdapter already exists when the handler calls
		// notifyDataSetChanged.
		getEventTypeList();
	}
	
	private void init() {
		findView();
		initData();
	}

	private void findView() {
		schoolSelector = (WheelView) findViewById(R.id.userinfo_selectschool_wheelview);
		btnCancle = (Button) findViewById(R.id.event_type_cancle);
		btnConfirm = (Button) findViewById(R.id.event_type_confirm);
		btnCancle.setOnClickListener(mClickListener);
		btnConfirm.setOnClickListener(mClickListener);
	}

	private void initData() {

		nameAdapter = new EventTypeAdapter(mContext, listSchoolNames);

		schoolSelector.setAdapter(nameAdapter);
		schoolSelector.setUnselectedAlpha(0.5f);
		schoolSelector.setOnItemSelectedListener(mListener);

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.event_type_cancle:
				dismiss();
				break;
			case R.id.event_type_confirm:
				saveSelectEventType();
				dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Enlarges the selected row to 24 and its two neighbours to 20. The child index comes from the
	 * view's tag, which must parse as an integer. With tag "2" and five children, children 3 and 1
	 * are set to 20; index 0 or the last index touches only one neighbour.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(24.0f);
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextSize(20.0f);
			}
			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextSize(20.0f);
			}
			// position indexes listSchoolNames, which is the adapter's data, so it stays in range
			// of the rows the wheel shows.
			strSchoolSelect = listSchoolNames.get(position).paramValue;
			strSchoolCodeSelect = listSchoolNames.get(position).paramCode;
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

	};
	
	/**
	 * Copies the current selection into the static fields first, so the fragments called next read
	 * the new values.
	 */
	private void saveSelectEventType() {
		selectparamValue=strSchoolSelect;
		selectparamparamCode=strSchoolCodeSelect;
	    // Because && binds tighter than ||, this reads complex_simple==2 || complex_simple==0 ||
	    // (sim_com is neither 1 nor 2). With complex_simple=1 and sim_com=1 only the
	    // administration fragment is told; with complex_simple=0 and sim_com=1 both are.
	    if(SimpleReleaseEvnentFragment.complex_simple==2||SimpleReleaseEvnentFragment.complex_simple==0||EventAdministrationActivity.sim_com!=1&&EventAdministrationActivity.sim_com!=2){
	    	SimpleReleaseEvnentFragment.selectEventType();
	    }
	    
	    if(EventAdministrationActivity.sim_com==1){
	    	SimpleEventAdministrationFragment.selectEventType();
	    }
	}
	
	public interface UpdateListener {
		public void onUpdate();
	}
	
}
