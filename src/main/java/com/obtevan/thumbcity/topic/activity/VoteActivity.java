/*
 * Builds a vote from what the user enters: a title, an end time, a single or multiple choice
 * switch and a growing list of options, each of which can get a cropped photo. The options live in
 * mlist and are shown through VoteAdapter; the add button appends one more. For a photo, onResume
 * takes a picked path from Bimp.drr and starts a crop, onActivityResult starts the upload task,
 * and the handler passes the returned photoId back to the adapter. The done button turns the form
 * into JSON and either returns it to the caller or opens PublishArticle with it.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.util.UploadUtil;
import com.obtevan.thumbcity.common.view.DateTimePickDialogUtil;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.topic.adapter.VoteAdapter;
import com.obtevan.thumbcity.topic.bean.VoteBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票
 */
public class VoteActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvRightTitle;

	private Context mContext;

	private RelativeLayout vote_time;// 选择时间

	private EditText time_value_tv;// 结束时间

	private Button add_img;// 添加选择器

	private ImageView vote_swith; // 开关

	private NoScrollListView root_selector;// 添加选项

	private VoteAdapter mAdapter;

	private List<VoteBean> mlist;

	private VoteBean votes;

	/**
	 * Numbers the last option label; it starts at 2 to match the two default options made in
	 * initView, so the first added option is labelled 选项3.
	 */
	private int count = 2;

	private String phid = "";

	private boolean mshow = true;

	private static List<String> mDatas = new ArrayList<String>();
	
	/**
	 * True means the next tap turns multiple choice on; initView sets it to false right after
	 * showing the switch as on, matching the default multiselect of "Y".
	 */
	private boolean mswitch = true;// 开关判断
	
	private EditText vote_et_name;// 标题

	private String multiselect = "Y";

	private String subjectId;
	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_main);
		mContext = VoteActivity.this;
		View view = findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_done_titlebar);
		tvTitle.setText("投票");
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("添加");
		findView();
		initView();
	}

	private void findView() {
		vote_time = (RelativeLayout) findViewById(R.id.vote_time);
		time_value_tv = (EditText) findViewById(R.id.time_value_tv);
		add_img = (Button) findViewById(R.id.add_img);
		root_selector = (NoScrollListView) findViewById(R.id.listview_add);
		vote_swith = (ImageView) findViewById(R.id.vote_swith);
		vote_et_name = (EditText) findViewById(R.id.vote_et_name);
	}

	private void initView() {
		subjectId = getIntent().getStringExtra("subjectId");
		vote_time.setOnClickListener(clickListener);
		time_value_tv.setOnClickListener(clickListener);
		add_img.setOnClickListener(clickListener);
		vote_swith.setOnClickListener(clickListener);
		tvRightTitle.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		mlist = new ArrayList<VoteBean>();
		// Runs for i = 1 and 2, so the list starts with 选项1 and 选项2.
		for (int i = 1; i < 3; i++) {
			votes = new VoteBean("选项" + i, "", "", "");
			mlist.add(votes);
		}
		mAdapter = new VoteAdapter(mlist, mContext, "1", mHander);
		root_selector.setAdapter(mAdapter);
		if (mswitch) {//默认开
			vote_swith.setBackgroundResource(R.drawable.switch_on);
			mswitch = false;
		}
	}

	// 转换结束时间格式
	private String getFotmatData() {
		String times = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		try {
			java.util.Date d = sdf.parse(time_value_tv.getText().toString());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			times = sdf1.format(d);
			Log.e("test", sdf1.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	private JSONObject getJsonObj() {
		JSONObject info = new JSONObject();
		try {
			info.put("title", vote_et_name.getText().toString().trim());
			// The seconds are appended here, so a parsed time becomes yyyy-MM-dd HH:mm:00, while a
			// failed parse leaves just ":00".
			info.put("endTime", getFotmatData()+":00");
			info.put("multiselect", multiselect);
			info.put("items", getJsonArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Turns each item the adapter reports into an object with itemName and photoId, in list order;
	 * photoId is read from getNums, where the upload's photoId ends up.
	 */
	private JSONArray getJsonArray() {
		JSONArray items = new JSONArray();
		for (int i = 0; i < mAdapter.getNicke().size(); i++) {
			JSONObject info = new JSONObject();
			try {
				info.put("itemName", String.valueOf(mAdapter.getNicke().get(i).getmName()));
				info.put("photoId", String.valueOf(mAdapter.getNicke().get(i).getNums()));
				items.put(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar: // 返回
				finish();
				break;
			case R.id.tv_done_titlebar:
				// The title is checked first, then the time; either empty value shows a toast and
				// leaves the screen open without building any JSON.
				if (TextUtils.isEmpty(vote_et_name.getText().toString().trim())) {
					showToast(mContext, "投票名称不能为空");
					break;
				}
				if (TextUtils.isEmpty(time_value_tv.getText().toString()
						.trim())) {
					showToast(mContext, "时间不能为空");
					break;
				}
				// Set before both branches, so PublishArticle sees it whether the vote is returned
				// as a result or passed in a new start.
				PublishArticle.choicePicture = "no";
				// Without a subjectId the vote JSON goes back to the caller with result code 11;
				// with one, PublishArticle is started with both the subjectId and the vote JSON.
				if (subjectId == null) {
					Intent intents = new Intent();
					intents.setClass(mContext, PublishArticle.class);
					intents.putExtra("vote", getJsonObj().toString());
					setResult(11, intents);
				} else {
					Log.e("test", mAdapter.getNicke().get(0).getNums() + "==="
							+ mAdapter.getNicke().get(0).getmName());
					Intent intents = new Intent();
					intents.setClass(mContext, PublishArticle.class);
					Bundle bund = new Bundle();
					bund.putString("subjectId", subjectId);
					bund.putString("vote", getJsonObj().toString());
					intents.putExtras(bund);
					startActivity(intents);
				}

				finish();
				break;
			case R.id.vote_time:// 时间
				getTime();
				break;
			case R.id.time_value_tv:
				getTime();
				break;
			case R.id.add_img:
				addViewSelector();
				break;
			case R.id.vote_swith: // 开关
				initswith();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("test", "===" + Bimp.drr.size());
		// Only the first picked path is used, and the list is cleared so that returning from the
		// crop screen, which runs onResume again, does not start another crop.
		if (Bimp.drr.size() > 0) {
			file = Bimp.drr.get(0);
			Bimp.drr.clear();
			Log.e("test", "====" + file);
			startPhotoZoom(Uri.fromFile(new File(file)));
		}
	}

	private void initswith() {
		// Flips the flag and the multiselect value together: off-to-on sends "Y", on-to-off sends
		// "N".
		if (mswitch) {
			multiselect = "Y";
			vote_swith.setBackgroundResource(R.drawable.switch_on);
			mswitch = false;
		} else {
			multiselect = "N";
			vote_swith.setBackgroundResource(R.drawable.switch_off);
			mswitch = true;
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "====" + uri.toString());
		intent.setDataAndType(uri, "image/*");
		// Asks the crop screen for a square result of 100 by 100 pixels, written as a JPEG to
		// tempFile, which is named after the current time in milliseconds in external storage.
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		tempFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ Calendar.getInstance().getTimeInMillis() + ".jpg");
		File temp = new File("/sdcard/ll1x/");
		if (!temp.exists()) {
			temp.mkdir();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		// The request code must stay equal to the one checked in onActivityResult, or the upload
		// never starts.
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	private String file;
	private File tempFile;
	private Bitmap logBitmaps;
	private final int REQUESTCODE_CUTTING = 12;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is a cancelled crop, so nothing is uploaded.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_CUTTING:
			showDialog(mContext, "正在上传图片...");
			new HttpGetAsyncTaskUpload().execute("");
			break;
		}
	}

	private void getTime() {
		hideInputMethod(time_value_tv);
		DateTimePickDialogUtil endTimePicKdialog = new DateTimePickDialogUtil(
				this, getNewTime());
		// The picker writes its chosen time into time_value_tv, which getFotmatData later parses.
		endTimePicKdialog.dateTimePicKDialog(time_value_tv, "vote_time");
	}

	private String getNewTime() {
		// Gives the picker its starting value; this pattern differs from the one getFotmatData
		// parses.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	private void addViewSelector() {
		// Incremented before use, so each new option gets a label one higher than the last.
		count++;
		votes = new VoteBean("选项" + count, "", "", "");
		mlist.add(votes);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 上传图片
	 */
	private class HttpGetAsyncTaskUpload extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res = UploadUtil
					.uploadFile(
							new File(tempFile.getAbsolutePath()),
							"https://upload.example/mobile/article/photoUpload.do?userId="
									+ ApplicationSys.userInforManager
											.getUserId() + "&key=" + ApplicationSys.userInforManager
											.getKey() + "&type=vote");
			try {
				JSONObject jsons = new JSONObject(res);
				// Only status 1 stores the photoId and signals success; a reply with any other
				// status just dismisses the dialog.
				if (jsons.optInt("status") == 1) {
					phid = jsons.getString("photoId");
					mHander.sendEmptyMessage(2);
				} else {
					dissmissDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a reply that is not JSON, sends message 1 so the progress
				// dialog is closed on the main thread.
				mHander.sendEmptyMessage(1);
			}
			return "";
		}

	}

	/**
	 * Runs on the thread that created the activity: message 1 only closes the dialog, and message
	 * 2 also hands the cropped file path and the new photoId to the adapter.
	 */
	Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dissmissDialog();
				break;

			case 2:
				mAdapter.refreshItem(tempFile.getAbsolutePath(), phid);
				dissmissDialog();
				break;
			}
		}

	};

}
