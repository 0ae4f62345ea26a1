/*
 * Lets a signed-in user build a publish page whose image pager starts with one randomly chosen
 * server photo and can take up to two images in all. When a network is found, onCreate sets up
 * views and starts a background task that fetches the user's photo ids, picks one, builds a
 * download address sized to the screen and appends it to list. A message to the main-thread
 * handler then installs a PublishBitmapAdapter over list. The plus button opens an item dialog
 * whose second item starts the gallery picker, and picked or captured file paths are appended to
 * the same list.
 */
package com.obtevan.thumbcity.release.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.release.adapter.PublishBitmapAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishEventActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final int REQUEST_CODE_PICK_IMAGE = 99;
	private final int REQUEST_CODE_CAPTURE_CAMERA = 100;

	private ImageButton btnBack;
	private TextView tvTitle, tvDone;
	private TextView noNetwork ;
	private Context mContext;
	private Resources mResources;
	private String imageUrl;

	private List<String> list;
	private PublishBitmapAdapter adapter;
	private ViewPager mViewPager;
	private ImageView pubilshIv;
	private LinearLayout fragmentLayout;
	private ImageView[] tips;
	private ViewGroup group;
	private int screenWidth;

	private String randomId;
	private String randomPictureUrl;
	/**
	 * Tag carried in Message.arg1 so the handler knows the random photo has been added to list.
	 */
	private final int RANDOM_BITMAP=98;
	private String[] logoItemsArray;
	private int logo_selected_index;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_event_activity);
		// Must run before checkNetwork, because mContext, mResources and noNetwork are only
		// assigned inside initTitle.
		initTitle();
		if(checkNetwork(mContext)){
			init();
		}else{
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		View view = findViewById(R.id.publish_event_title);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(new ViewClickListener());
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);

		tvTitle.setText("发布活动");
		tvDone = (TextView) view.findViewById(R.id.tv_done_titlebar);
		tvDone.setVisibility(View.VISIBLE);
		noNetwork=(TextView)findViewById(R.id.no_network);
		mContext = PublishEventActivity.this;
		mResources = mContext.getResources();
	}

	private void init() {
		findView();
		initData();
		initViewClick();
		loadRandomBimap();
	}

	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		pubilshIv = (ImageView) findViewById(R.id.pubilsh_plus);
		fragmentLayout = (LinearLayout) findViewById(R.id.fragment_event_ly);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	private void initViewClick() {
		pubilshIv.setOnClickListener(new ViewClickListener());
		mViewPager.setOnPageChangeListener(this);
	}
	private void initData() {
		
		list = new ArrayList<String>();
		logoItemsArray = mResources.getStringArray(R.array.userinfo_baseinfo_logoitems);
		// Built once here with the user id and key from ApplicationSys.userInforManager, so
		// initData has to run before loadRandomBimap, whose task reads this field.
		randomId="https://app.service.example/mobile/ios/bbgo/getAllPhotos.do?userId="+ApplicationSys.userInforManager.getUserId()+"&key="+ApplicationSys.userInforManager.getKey();
	}
	
	
	private void loadRandomBimap(){
		HttpGetAsyncTaskView httpGetTask=new HttpGetAsyncTaskView();
		// The argument is ignored; doInBackground reads the request address from randomId.
		httpGetTask.execute("");
	}
	
	
	/**
	 * Reads the width in pixels from the application resources' display metrics, stores it in
	 * screenWidth and returns it.
	 */
	private int getWith() {
		// 获取屏幕宽度
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		screenWidth = mContext.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		return screenWidth;
	}
	
	private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {
		// 后台执行的方法，可以执行耗时操作
		@Override
		protected String doInBackground(String... arg0) {
			String data = HttpGetUtils.HttpGet(randomId, "");
			// A null response ends the task early with an empty result, leaving list empty and the
			// pager without an adapter.
			if (data == null) {
				return "";
			}
			Log.e("test", data);
			try {
				JSONObject jb = new JSONObject(data);
				// Only status "1" leads to a photo being picked; any other status shows a "failed"
				// toast.
				if (jb.getString("status").equals("1")) {
					JSONArray jsonArray = jb.getJSONArray("photos");
					int widths = getWith();
					// 随机选取一张图片的id
					String phid = jsonArray.getString((int) (Math.random() * jsonArray.length()));
					// The width is the screen width and the height is fixed at 500, so a
					// 1080-pixel screen asks for width=1080&height=500.
					randomPictureUrl = "http://app.service.example/mobile/ios/photos/photoDown.do?phid="
							+ phid + "&width=" + widths + "&height=500";
					list.add(randomPictureUrl);
					if (list.size() != 0) {
						// Views may only be touched on the main thread, so the adapter is
						// installed by the handler rather than here.
						sendMessage(RANDOM_BITMAP);
					}
				} else {
					runOnUiThread(new Runnable() { // a toast belongs to the main thread
						public void run() {
							showToast(getApplicationContext(), "failed");
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch mViewPager.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case RANDOM_BITMAP:
				// Sizes the dot array to the page count so changeGroup can make one dot per page.
				tips=new ImageView[list.size()];
				adapter=new PublishBitmapAdapter(list, mContext);
				mViewPager.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	
	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	
	/**
	 * Needs tips to be allocated first, which only happens once RANDOM_BITMAP is handled; each
	 * call appends another set of 10x10 dots to group, dark for the first page and bright for the
	 * rest.
	 */
	private void changeGroup() {
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.dot_dark);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_bright);
			}
			group.addView(imageView);
		}

	}

	// 从相册中获取图片
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	// 从相机中获取图片
	private void getImageFromCamera() {
		// A millisecond timestamp prefixes "capture.jpg", giving each capture a new file name.
		imageUrl = "" +   System.currentTimeMillis();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File outputImage = new File(Environment.getExternalStorageDirectory(), imageUrl.trim() + "capture.jpg");
			outputImage.exists();
			try {
				// An IOException is ignored and the camera is launched anyway.
				outputImage.createNewFile();
			} catch (IOException e) {

			}
			imageUri = Uri.fromFile(outputImage);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write into this file, so the result path is later
			// taken from imageUri rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			new CommonDialogConfirm(mContext, null, mResources.getString(R.string.userinfo_baseinfo_storage_error), null).show();
		}
	}

	// 从相册中或者相机中获取图片后的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case REQUEST_CODE_PICK_IMAGE:
					// 从相册中获取图片
					String[] proj = { MediaStore.Images.Media.DATA };  
					// Resolves the picked content Uri to a file path through the DATA column,
					// reading the first row.
					Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
					cursor.moveToFirst();
					String ivpath =  cursor.getString(column_index);
					list.add(ivpath);
					break;
				case REQUEST_CODE_CAPTURE_CAMERA:
					// 从相机中获取图片
					String mpath = imageUri.toString().substring(7);
					list.add(mpath);
					break;
				}
		}
	}

	class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				finish();
				break;
			case R.id.pubilsh_plus:
				// The count includes the randomly loaded photo, so the limit is reached after one
				// more image is added.
				if (list.size() == 2) {
					showToast(mContext, "只能选择两张图片");
				} else {
					new CommonDialogItems(mContext, logoItemsArray, logo_selected_index, logoDialogListener).show();
				}

				break;
			}

		}
	}

	/**
	 * Required by ViewPager.OnPageChangeListener; none of these three callbacks takes any action.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnItemSelect(View view, int selectedItem) {
			// selectedItem is the position in logoItemsArray; only position 1 triggers an action,
			// the gallery picker.
			switch (selectedItem) {
			case 0:
				break;
			case 1:
				getImageFromAlbum();
				break;
			}
		}

		@Override
		public void OnConfirmButtonClick(View view, int selectItem) {

		}
	};
}
