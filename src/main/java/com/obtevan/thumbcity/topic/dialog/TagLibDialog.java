/*
 * Shows a centered dialog where the user picks topic tags from a TopicTag view. getAllTag issues
 * an HTTP GET, and its result handler parses the JSON into datas. If setDataTag supplied details,
 * the handler appends each label of type "P" as an extra TagItem, then sends message 2 so mHandler
 * hands datas and labels to the view and redraws it. The user can also type a new tag, which is
 * appended to datas and drawn at once. Confirming reads three selection strings from the view,
 * hands them to the registered listener and closes the dialog.
 */
package com.obtevan.thumbcity.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.topic.bean.TopicItemsBean;
import com.obtevan.thumbcity.topic.jsonbean.TopicDetails;
import com.obtevan.thumbcity.userinfo.modle.TagItem;
import com.obtevan.thumbcity.userinfo.view.TopicTag;
import com.google.gson.Gson;

public class TagLibDialog extends Dialog implements TopicTag.onClickListener,
		View.OnClickListener {
	/**
	 * These three public fields keep the last confirmed selection strings read from mTags.
	 */
	public String values = "";
	public String myValues = "";
	public String values_zhi = "";
	private TopicTag mTags;
	private RelativeLayout mAdd_tag;
	private EditText mTag_et;
	private Button mTag_add_bt;
	private Button mTag_sure;
	/**
	 * Counts tags the user has added; each value is used once to build an id.
	 */
	private int code = 0;
	private Gson gson;
	private TopicItemsBean datas;
	private onValueClickListener onValueClick;

	/**
	 * Stays null unless setDataTag is called, and the null is tolerated both when merging and when
	 * drawing.
	 */
	private TopicDetails labels = null;

	/**
	 * 获取标签接口数据
	 */
	HttpGetAsyncTask.ResultHandler resultHandlertopic = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String str) {
			// A null response leaves datas unchanged and draws nothing.
			if (str != null) {
				Log.e("test", "RESULT:" + str);
				datas = gson.fromJson(str, TopicItemsBean.class);
				if(labels != null && labels.labels.size()>0){
					for (int i = 0; i < labels.labels.size(); i++) {
						if(labels.labels.get(i).labelType.equals("P")){
							// Ids are "610011" followed by the label's index, so the label at
							// index 1 gets "6100111".
							TagItem beans = new TagItem("","610011"+i,"","",labels.labels.get(i).labelValue,"");
							datas.getSubjectLable().add(beans);
						}
					}
				}
				mHandler.sendEmptyMessage(2);
			}
		}

	};

	/**
	 * Only sets the theme; the view lookup and listener wiring happen in the one-argument
	 * constructor.
	 */
	public TagLibDialog(Context context, int theme) {
		super(context, theme);

	}

	public TagLibDialog(Context context) {
		this(context, R.style.dialog);
		setContentView(R.layout.tag_lib_view);
		gson = new Gson();

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		mTags = (TopicTag) findViewById(R.id.topic_tags);
		mAdd_tag = (RelativeLayout) findViewById(R.id.add_tag);
		mTag_et = (EditText) findViewById(R.id.tag_et);
		mTag_add_bt = (Button) findViewById(R.id.add_tag_bt);
		mTag_sure = (Button) findViewById(R.id.surn_bt);
		mTag_add_bt.setOnClickListener(this);
		mTag_sure.setOnClickListener(this);
		mTags.setOnClick(this);

	}

	public void setDataTag(TopicDetails label) {
		labels = label;
	}

	public void getAllTag() {
		HttpGetAsyncTask ht = new HttpGetAsyncTask(resultHandlertopic);
		ht.execute("http://app.server.example/mobile/subject/getSubjectLable.do");

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 starts a tag fetch through getAllTag.
			case 1:
				getAllTag();
				break;
			case 2:
				mTags.SetDatas(datas, labels);
				mTags.drawTags();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onclicks() {
		// Called back by TopicTag to reveal the area for entering a custom tag.
		mAdd_tag.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tag_bt:
			if (!TextUtils.isEmpty(mTag_et.getText())) {
				// The first added tag gets id "61001" and the second "61002", and so on.
				code++;
				TagItem beans = new TagItem("", "6100" + code, "", "", mTag_et
						.getText().toString().trim(), "");
				// datas must already hold fetched tags, since the new item is appended to its
				// list.
				datas.getSubjectLable().add(beans);
				// Redraws with null labels, unlike message 2, which passes labels.
				mTags.SetDatas(datas,null);
				mTags.drawTags();
				mTag_et.setText("");
			}
			break;
		case R.id.surn_bt:
			values = mTags.getSelector();
			myValues = mTags.getMySelectedTags();
			values_zhi = mTags.getSelectorValue();
			// A value of "01" from either string is treated as nothing selected, so a toast is
			// shown and the dialog stays open.
			if (myValues.equals("01") || values_zhi.equals("01")) {
				Toast.makeText(getContext(), "请选择标签", 1000).show();
			} else {
				Log.e("test", "RESULT:" + values + "====" + myValues + "=="
						+ values_zhi);
				// The listener is called without a null check, so setOnValueClick must be called
				// before the user confirms a selection.
				onValueClick.onValueclicks(values, values_zhi, myValues);
				dismiss();
			}
			break;

		default:
			break;
		}

	}

	public void setOnValueClick(onValueClickListener onValueclicks) {
		this.onValueClick = onValueclicks;
	}

	public interface onValueClickListener {
		void onValueclicks(String values, String value_zhi, String myValues);

	}
}
