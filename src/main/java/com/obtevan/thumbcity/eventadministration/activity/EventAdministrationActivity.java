/*
 * Loads one existing event from the server, lets the user edit it and its posters, then saves it
 * or cancels it. onCreate reads activityId and contentId from the intent extras and calls
 * getListDta. getListDta fetches and parses the event on a worker thread, installs a
 * SimpleEventAdministrationFragment through Deathandler, and downloads up to two posters through
 * handler. Posters can also come from the picture library, the system album or the camera, all
 * collected in listmap. The save and cancel requests report back through resultHandlerSave and
 * offEventHandler. Form values pass through static fields of the fragment and the static lists
 * listItemDTO and listcost.
 */
package com.obtevan.thumbcity.eventadministration.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.ImageTools;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.event.jsonbean.Act;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.eventadministration.adapter.EventAdministrationImageAdapter;
import com.obtevan.thumbcity.eventadministration.fragment.SimpleEventAdministrationFragment;
import com.obtevan.thumbcity.eventadministration.util.AssembleJsonDta;
import com.obtevan.thumbcity.eventadministration.view.EventAdminBlanName;
import com.obtevan.thumbcity.eventadministration.view.EventAdministrationGuideGallery;
import com.obtevan.thumbcity.release.adapter.RegistrationAdapter;
import com.obtevan.thumbcity.release.jsonbean.AssmbleJson;
import com.obtevan.thumbcity.release.jsonbean.Cost;
import com.obtevan.thumbcity.release.jsonbean.Registration;
import com.obtevan.thumbcity.release.picturelib.MyGallery;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every button it wires up in initOnClickListener and switches on the view id
 * in onClick.
 */
public class EventAdministrationActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG="EventAdministrationActivity活动管理";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 * REQUEST_CODE_PICTURE belongs to the in-app picture library, REQUEST_CODE_PICK_IMAGE to the
	 * system picker, and the two camera codes to the two camera launchers.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 99;
	private static final int REQUEST_CODE_PICTURE = 98;
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	private static final int REQUEST_FANCODE_CAPTURE_CAMERA =101;
	private int gallerypisition = 0;
	private ImageView pointView = null;
	public boolean timeFlag = true;
	private int positon = 0;
	private Thread timeThread = null;

	// 下面是活动管理的东西
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private SimpleEventAdministrationFragment simpleFragment;
	private ImageButton btnBack, btnDone, iv_black_name, btn_back_titlebar;
	private Button preservation_event_button, off_event_button;
	private TextView tvTitle, tvComplete;
	private EventAdministrationGuideGallery eventGallery;
	private EventAdministrationImageAdapter eventGalleryAdapter;
	private ImageView iv_plus, delete_event_imageview;
	private int logo_selected_index;
	private Context mContext;
	private Resources mResources;
	/**
	 * Public and static so that other classes can fill it. initView replaces it with a new empty
	 * list each time this activity is created, and the else branch of
	 * getComplexEventRegistrationProject turns its entries into Cost rows.
	 */
	public static List<Registration> listItemDTO;
	private String[] logoItemsArray;
	private List<Bitmap> listmap;
	private String activityId;
	private File tempFile;
	/**
	 * Set to 1 by Deathandler once the fragment is installed. offMyEvent clears the fragment's
	 * static views only when it is 1.
	 */
	public static int sim_com = 0;
	/**
	 * Set to 1 after a successful save. Only this class's save path writes it.
	 */
	public static int isOffEvent =0;
	public Act act;
	public EventDetailBean eventDetailBean;
	private CommonDialogNoButton noticeDialog;
	private String data;
	private LinearLayout pointLinear;
	private RelativeLayout title_rel;
	// 图片的访问地址
	private String pictureUrl;
	/**
	 * Starts true and nothing in this class assigns it, so every image-adding path clears the dot
	 * row before initGallery adds dots again.
	 */
	private static boolean isDelete = true;
	private boolean isExit = false;
	/**
	 * Sent to Deathandler rather than to handler, so its value does not compete with the image
	 * tags.
	 */
	private final int TAG_GETMOREDATE = 1;
	private final int ACCOUNT_NUMBER_DISABLE = 3;
	private final int PASSWORD_MODIFY = 4;
	Timer autoGallery = new Timer();
	private String eventName;
	private String eventType;
	private String eventStartTime;
	private String eventEndTime;
	private String eventDetail;
	private String eventNum;
	private String isFree;
	private String eventAddress;
	private String contentId;
	private static int imageViewNum = 0;
	private Bitmap logBitmaps;
	/**
	 * arg1 values for handler. 11 appends a poster without redrawing, 12 appends and redraws, 13
	 * appends, redraws and dismisses the loading dialog.
	 */
	private final int TAG_IMAGEVIEWONE = 11;
	private final int TAG_IMAGEVIETOW = 12;
	private final int TAG_IMAGEVIEW_ONE = 13;
	private String imageUrl;
	/**
	 * Static slot through which a freshly downloaded poster reaches sendImageViewMessage, which
	 * copies it into msg.obj.
	 */
	private static Bitmap bitmap = null;
	private Bitmap bitmapone = null;
	private Bitmap bitmaptow = null;
	private Bitmap bitmap_one = null;
	private boolean isTowImageView = false;
	private boolean accountNumberDisable;
	private String strdata = null;
	/**
	 * Same number as TAG_IMAGEVIETOW. They don't clash because this one is only sent to
	 * offEventHandler.
	 */
	private final int TAG_OFFEVENTDATA=12;
    private int screenWidth;
    /**
     * Fixed pixel height requested for library pictures. The width comes from getWith.
     */
    private int screenHeight=500;
	/**
	 * Shared by the cost builders, which append to it. Callers must clear it themselves, as
	 * judgeStartTime and the "A" pass of getEventRegistrationProject do.
	 */
	private static List<Cost> listcost;
	private static String off_Event_Result;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so the REQUEST_FANCODE_CAPTURE_CAMERA
	 * result can find the photo even if the activity was recreated while the camera was open.
	 */
	private Uri imagefanUri;
	
	/**
	 * Runs on the main thread and receives the poster and account-status messages that worker
	 * threads send, switching on msg.arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Value 3 is ACCOUNT_NUMBER_DISABLE, sent by JudgeAccountNumberIsEffective.
			case 3:
				dissmissDialog();
				showToast(mContext, "该账号已停用，请联系管理员");
				break;
			case PASSWORD_MODIFY:
				dissmissDialog();
				showToast(mContext, "密码已被修改，请重新登陆");
				break;
			// Single-poster case from getListDta: the only download, so the gallery is built and
			// the loading dialog closed here.
			case TAG_IMAGEVIEW_ONE:
				listmap.add((Bitmap) msg.obj);
				initGallery(listmap, "");
				dissmissDialog();
				break;
			// Second of two posters. The first has already been appended by case 11, so one
			// initGallery call shows both.
			case TAG_IMAGEVIETOW:
				if (msg.obj != null) {
					listmap.add((Bitmap) msg.obj);
				}
				
				initGallery(listmap, "");
				break;
			// First of two posters: it is only stored, so the gallery is not drawn with one image
			// and then redrawn.
			case TAG_IMAGEVIEWONE:
				if (msg.obj != null) {
					listmap.add((Bitmap) msg.obj);
				}
				break;
			// Sent by getBitmaps and HttpGetAsyncTaskView after they have added the bitmap to
			// listmap themselves, so msg.obj is not read. The dot row is cleared because
			// initGallery appends dots. This relies on pointLinear having been set by an earlier
			// initGallery call.
			case 322:
				if (isDelete == true) {
					pointLinear.removeAllViews();
				}
				initGallery(listmap, "");
				 dissmissDialog();
				break;
			}
		};
	};

	/**
	 * Called once the event details are parsed. It hands eventDetailBean to a new fragment, swaps
	 * that into the container and closes the loading dialog.
	 */
	Handler Deathandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			simpleFragment = new SimpleEventAdministrationFragment();
			simpleFragment.setEventDetailBean(eventDetailBean);
			sim_com = 1;
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_eventadmini_lly, simpleFragment);
			fragmentTransaction.commit();
			dissmissDialog();
		}
	};

	// 访问网络，得到数据
	private void getListDta() {
		// Shows a loading dialog, then fetches the event on a worker thread. Results come back
		// through Deathandler (the form) and handler (the posters).
		showDialog(this,"正在加载");
		new Thread(new Runnable() {

			// This field initializer runs when the Runnable is constructed, so the ids and
			// credentials are read on the calling thread before the thread starts.
			String strUrl = "https://api.eventadmin.example/mobile/ios/bbgo/iosdetail.do?"
					+ "conid=" + contentId + "&actid=" + activityId + "&userId="
					+ ApplicationSys.userInforManager.getUserId() + "&key="
					+ ApplicationSys.userInforManager.getKey();

			@Override
			public void run() {
				String strdata = HttpGetUtils.HttpGet(strUrl, "");
				Logger.d(strdata);
					// A null bean or a missing act ends the load: the dialog is dismissed on the
					// main thread and no fragment or posters are produced.
					eventDetailBean = new Gson().fromJson(strdata,EventDetailBean.class);
					if (eventDetailBean == null || eventDetailBean.act == null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dissmissDialog();
							}
						});
						return;
					}
					// The form is requested before the posters, so the fields can appear while the
					// images are still downloading.
					sendMessage(TAG_GETMOREDATE, "");
					act = eventDetailBean.act;
					// A non-empty photoPoster means two posters: posterUrl is fetched first and
					// photoPoster second. An exception on the first download skips the second one
					// too.
					if (!act.photoPoster.equals("")) {
						try {
							bitmap = getImage("http://api.eventadmin.example/mobile/ios/bbgo/photodown.do?url="+act.posterUrl);
							sendImageViewMessage(TAG_IMAGEVIEWONE, "");
							bitmap = getImage("http://api.eventadmin.example/mobile/ios/bbgo/photodown.do?url="+act.photoPoster);
							sendImageViewMessage(TAG_IMAGEVIETOW, "");

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Only posterUrl is fetched, and tag 13 both draws the gallery and closes
						// the dialog.
						try {
							bitmap = getImage("http://api.eventadmin.example/mobile/ios/bbgo/photodown.do?url="+act.posterUrl);
							sendImageViewMessage(TAG_IMAGEVIEW_ONE, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

			}
		}).start();

	}
	//判断该账号是否有效
	private boolean JudgeAccountNumberIsEffective(String data) {
		// Status "7" sends message 3 and status "8" sends PASSWORD_MODIFY, each of which shows a
		// toast in handler. Other statuses and input that is not JSON send nothing.
		try {
			JSONObject json = new JSONObject(data);
			if(json.getString("status").equals("7")){//账号被停用
				accountNumberDisable=false;
				sendImageViewMessage(ACCOUNT_NUMBER_DISABLE, "");
			}else if(json.getString("status").equals("8")){//密码被修改
				accountNumberDisable=false;
				sendImageViewMessage(PASSWORD_MODIFY, "");
			}
		} catch (JSONException e) {
			
		}
		return accountNumberDisable;
	}

	/**
	 * Downloads address on its own thread into the static bitmap field. Failures are swallowed and
	 * no message is sent afterwards.
	 */
	private void getBitamp(final String address) {
		//单开线程执行网络操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					bitmap = getImage(address);
				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * The text argument is not used. Only arg1 and the current bitmap travel with the message.
	 */
	private void sendImageViewMessage(int tag, String text) {
		Message msg = new Message();
		msg.arg1 = tag;
		msg.obj = bitmap; // the picture as it is now: the thread may fetch the next one before this is handled
		handler.sendMessage(msg);
	}

	/**
	 * Goes to Deathandler, which ignores arg1 and always builds the fragment.
	 */
	private void sendMessage(int tag, String text) {
		Message msg = new Message();
		msg.arg1 = tag;
		Deathandler.sendMessage(msg);
	}

	private Bitmap getl() {
		return bitmap_one;
	}

	/**
	 * Blocking GET that returns the decoded image, or null if the bytes are not a decodable
	 * bitmap. The stream and connection are closed in finally, and exceptions propagate to the
	 * caller.
	 */
	public Bitmap getImage(String address) throws Exception {
		Bitmap imgmap;
		byte[] imgbytes;
		InputStream is = null;
		URL url = new URL(address);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("GET");
			// Bounds only connecting (5000 ms). Reading the body has no timeout set here.
			conn.setConnectTimeout(5 * 1000);
			is = conn.getInputStream();
			imgbytes = GetByte(is);
			imgmap = BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length);
		} finally {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return imgmap;
	}

	/**
	 * Reads the whole stream into memory, at most 100 bytes per read into the 1024-byte buffer.
	 * For a 250-byte body the reads return 100, 100, 50 and then -1. An IOException part way
	 * through returns the bytes collected so far.
	 */
	private static byte[] GetByte(InputStream inStream) {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc = 0;
		try {
			while ((rc = inStream.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] in_b = swapStream.toByteArray();
		return in_b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri so that a photo result delivered after recreation can
		// still be read.
		if (savedInstanceState != null) {
			imagefanUri = savedInstanceState.getParcelable("imagefanUri");
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eventadministrationactivity);
		ApplicationSys.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		log(TAG, "== "+bundle);
		// The extras must hold activityId and contentId. Both go into the detail request and
		// activityId into save and cancel.
		activityId = bundle.getString("activityId");
		contentId = bundle.getString("contentId");
		// init comes first because getListDta's callbacks use listmap and the views.
		init();
		getListDta();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imagefanUri", imagefanUri);
	}

	/**
	 * mContext and listmap are set before the view setup, since later handlers and listeners rely
	 * on both.
	 */
	private void init() {
		mContext = this;
		listmap=new ArrayList<Bitmap>();
		findView();
		initView();
		initOnClickListener();
	}

	private void initView() {
		mResources = getResources();
		 // Both static lists start empty for each session, so entries from a previous screen do
		 // not leak into the cost list.
		 listcost=new ArrayList<Cost>();
		 listItemDTO=new ArrayList<Registration>();
		// Choices shown by CommonDialogItems. logoDialogListener maps indices 0, 1 and 2 to the
		// picture library, the system album and the camera.
		logoItemsArray = mResources
				.getStringArray(R.array.userinfo_baseinfo_logoitems);
	}

	private void initOnClickListener() {
		iv_plus.setOnClickListener(this);
		off_event_button.setOnClickListener(this);
		btn_back_titlebar.setOnClickListener(this);
		delete_event_imageview.setOnClickListener(this);
		preservation_event_button.setOnClickListener(this);
		iv_black_name.setOnClickListener(this);
	}

	private void findView() {
		title_rel=(RelativeLayout) findViewById(R.id.title_rel);
		iv_plus = (ImageView) findViewById(R.id.iv_plus);
		iv_black_name = (ImageButton) findViewById(R.id.iv_black_name);
		off_event_button = (Button) findViewById(R.id.off_event_button);
		btn_back_titlebar = (ImageButton) findViewById(R.id.iv_but_back);
		delete_event_imageview = (ImageView) findViewById(R.id.delete_event_imageview);
		preservation_event_button= (Button) findViewById(R.id.preservation_event_button);
	}

	/**
	 * Acts only when dots exist at both the old index positon and the new index cur. It then marks
	 * both bright and remembers cur as the current index.
	 */
	@SuppressWarnings("deprecation")
	public void changePointView(int cur) {
		LinearLayout pointLinear = null;
		// 切换原点
		pointLinear = (LinearLayout) findViewById(R.id.rele_linout);
		View view = pointLinear.getChildAt(positon);
		View _view = pointLinear.getChildAt(cur);
		if (view != null && _view != null) {
			ImageView pointView = (ImageView) view;
			ImageView _pointView = (ImageView) _view;
			pointView.setBackgroundResource(R.drawable.dot_bright);
			_pointView.setBackgroundResource(R.drawable.dot_bright);
			positon = cur;
		}
	}

	/**
	 * Rebuilds the adapter over the given list on every call, so callers just change listmap and
	 * call this again. The string argument is not used.
	 */
	public void initGallery(List<Bitmap> imageUrls, String string) {
		eventGallery = (EventAdministrationGuideGallery) findViewById(R.id.release_gallery);
		eventGallery.setOnItemSelectedListener(itemSelectedListener);
		eventGalleryAdapter = new EventAdministrationImageAdapter(imageUrls, this);
		eventGallery.setAdapter(eventGalleryAdapter);// 将适配器绑定
		pointLinear = (LinearLayout) findViewById(R.id.rele_linout);

		pointLinear.setBackgroundColor(Color.argb(0, 135, 135, 152));
		// Dots are added only for exactly two posters, first dark and second bright. With zero or
		// one poster nothing is added. Dots are appended to whatever is already in the row, which
		// is why callers clear it first.
		if (imageUrls.size() == 2) {
			for (int i = 0; i < imageUrls.size(); i++) {
				pointView = new ImageView(this);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.dot_dark);
				} else {
					pointView.setBackgroundResource(R.drawable.dot_bright);
				}
				pointLinear.addView(pointView);
			}
			pointView = null;
		}
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The gallery position is wrapped onto the poster count. With two posters, position 5
			// gives 5 % 2 = 1, so the second dot turns bright and the rest turn dark.
			int ll = pointLinear.getChildCount();
			int p = arg2 % listmap.size();
			for (int i = 0; i < ll; i++) {
				if (i == p) {
					pointLinear.getChildAt(i).setBackgroundResource(
							R.drawable.dot_bright);
				} else {
					pointLinear.getChildAt(i).setBackgroundResource(
							R.drawable.dot_dark);
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		timeFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 从系统相册中选择图片
	private void getImageFromAlbum() {
		// The result arrives as REQUEST_CODE_PICK_IMAGE and is decoded by getBitmapFromURI.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	// 拍照
	private void getImageFromCamera() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds. The
			// REQUEST_CODE_CAPTURE_CAMERA branch of onActivityResult reads it back through this
			// field, which is not saved in the instance state.
			tempFile//SD卡
			= new File(Environment.getExternalStorageDirectory() + "/"+ Calendar.getInstance().getTimeInMillis()+".jpg");
			Uri imageUri = Uri.fromFile(tempFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			new CommonDialogConfirm(this, null,
					mResources.getString(R.string.userinfo_baseinfo_storage_error),
					null).show();
		}
	}

	// 拍照并保存到存储卡
	private void getImageFanFromCamera() {
		// A millisecond timestamp used as the start of the photo file name.
		imageUrl = System.currentTimeMillis()+"";
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File outputImage = new File(Environment.getExternalStorageDirectory(), imageUrl.trim()+ "douchengdss.jpg");
			// Any existing file with the same name is replaced by a new empty one. If
			// createNewFile fails, the error is only logged and the camera still starts.
			if(outputImage.exists()){
				outputImage.delete();
			}
			try {
				outputImage.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Kept in a field that is saved across recreation, because the camera writes the full
			// image to this Uri rather than returning it.
			imagefanUri = Uri.fromFile(outputImage);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT,imagefanUri);
			startActivityForResult(intent,REQUEST_FANCODE_CAPTURE_CAMERA);
		}else{
			  new CommonDialogConfirm(mContext, null,
						mContext.getResources().getString(
								R.string.userinfo_baseinfo_storage_error), null)
						.show();
		}
		}

	/**
	 * Downloads pictureUrl off the main thread and adds the decoded bitmap to listmap there, then
	 * message 322 redraws the gallery. If decoding fails, nothing is added and no message is sent.
	 */
	private void getBitmaps() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] by = HttpGetUtils.getpicture(pictureUrl);
				Log.e("test", by.length + "=" + pictureUrl);
				Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0, by.length);
				if (bitmap != null) {
					listmap.add(bitmap);
					sendImageViewMessage(322, "");
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_but_back:
			// Back asks for confirmation first. quitDialogListener resets the registration flags
			// and finishes.
			new CommonDialogConfirmCancel(mContext, null, mResources
					.getString(R.string.eventadministration_exit_modify),
					quitDialogListener).show();
			break;
		case R.id.iv_black_name:
			// Opens a popup for this activityId, anchored under the title bar.
			EventAdminBlanName window = new EventAdminBlanName(mContext,activityId);
			// Pushes the popup toward the right edge. A 1080 px title bar with 120 dp at density 3
			// (360 px) gives an x offset of 720.
			int xOffset = title_rel.getWidth() - FileUtils.dip2px(mContext, 120.0F);
			int yOffset = (int) -mContext.getResources().getDimension(R.dimen.fadding_edge);
			window.showAsDropDown(title_rel, xOffset, yOffset);
			break;
		case R.id.off_event_button:
			new CommonDialogConfirmCancel(mContext, null, mResources
					.getString(R.string.eventadministration_off_event),
					quitDialogListenerOffEvent).show();
			break;
		case R.id.preservation_event_button:
			// collectData fills the fragment's static fields first. The reads that follow depend
			// on that order.
			SimpleEventAdministrationFragment.collectData();
			eventName=SimpleEventAdministrationFragment.eventName;
			eventDetail=SimpleEventAdministrationFragment.eventDetail;
			eventAddress=SimpleEventAdministrationFragment.eventAddress;
			eventNum=SimpleEventAdministrationFragment.eventnNum.trim();
			// An empty count stops here. Otherwise the count is parsed and checked along with
			// address and description, where the literal text "null" is rejected as well as an
			// empty string.
			if(eventNum.equals("")){
				showToast(mContext, "活动人数不能为空");
			}else{
				int unm = Integer.parseInt(eventNum);
			// "0" and negative numbers stop here. "00" parses to 0 but passes both tests, and is
			// only rejected later in preservationEvent.
			if (eventNum.equals("0")||unm < 0) {
				showToast(mContext, "活动人数不能为0或者小于0");
				return;
			}
			if (eventAddress.equals("")) {
				showToast(mContext, "活动地址不能为空");
				return;
			}
			if (eventAddress.equals("null")) {
				showToast(mContext, "活动地址不能为null");
				return;
			}
			if (eventDetail.equals("")) {
				showToast(mContext, "活动描述不能为空");
				return;
			}
			if (eventDetail.equals("null")) {
				showToast(mContext, "活动描述不能为null");
				return;
			}
			eventType = "2";
			// Seconds are appended to the fragment's time. "12:30" becomes "12:30:00", and an
			// empty time becomes ":00", which preservationEvent checks for.
			eventStartTime =SimpleEventAdministrationFragment.eventTime+":00";
			isFree =SimpleEventAdministrationFragment.isFree;
			preservationEvent();
			}
			break;
		case R.id.iv_plus:
			// The chooser opens only while listmap holds zero or one poster.
			if (listmap.size() > 1) {// 最多两张海报
			} else {
				new CommonDialogItems(this, logoItemsArray,logo_selected_index, logoDialogListener).show();
			}
			break;
		case R.id.delete_event_imageview:
		//删除图片
			int imageViewpos = eventGallery.getSelectedItemPosition();
			// Only gallery positions 0 and 1 are removed. The gallery is redrawn with at most one
			// poster, so initGallery adds no dots, and the old dots are cleared after it.
			if (listmap.size() !=0) {
				if (imageViewpos == 1) {
					listmap.remove(imageViewpos);
				    initGallery(listmap,"");
				} else if (imageViewpos == 0) {
					listmap.remove(imageViewpos);
				    initGallery(listmap,"");
				}
				pointLinear.removeAllViews();
			}
			break;
		}
		
	}
	// 保存活动
	private void preservationEvent() {
		// Shows a saving dialog and builds the JSON twice. Only the second build is sent, and only
		// if every check below passes.
		showDialog(this,"正在保存");
		// The "A" build leaves listcost empty, so the "B" build that is posted holds exactly one
		// cost entry, even after earlier failed saves.
		getJSONString("A");
		if(eventStartTime.equals(":00")){
			dissmissDialog();
			showToast(this, "时间不能为空");
		}else if(eventAddress.equals("")){
			dissmissDialog();
			showToast(this, "地址不能为空");
		}else if(eventNum.equals("")||eventNum.equals("0")||eventNum.equals("00")||eventNum.equals("000")){
			dissmissDialog();
			showToast(this, "人数不能为空");
		}else if(eventDetail.equals("")){
			dissmissDialog();
			showToast(this, "活动详情不能为空");
		}else if(listmap.size()==0){
			dissmissDialog();
			showToast(this, "活动海报不能为空");
		}else if(SimpleEventAdministrationFragment.event_type_code.equals("")){
			dissmissDialog();
			showToast(this, "活动类型不能为空");
		}else{
		// resultHandlerSave receives the response.
		new HttpPostAsyncTask("http://api.eventadmin.example/mobile/ios/bbgo/publishActivity.do", getJSONString("B"),
				resultHandlerSave).execute();
		strdata=null;
		}
		
	}
	private  int startTime;
	private  int endTime;
	// 遍历日期
		private int judgeStartTime() {
			// Refills listcost from scratch, then compares the start time of each entry with
			// eventStartTime. Only the last comparison is kept. With an empty list, the previous
			// startTime value is returned.
			listcost.clear();
			getComplexEventRegistrationProject("C");
			for(int i=0;i<listcost.size();i++){
				Cost cost=new Cost();
				cost.setStartTime(listcost.get(i).getStartTime());
				String max = cost.getStartTime();
				// The first 19 characters are the "yyyy-MM-dd HH:mm:ss" part that getTime can
				// parse.
				startTime = getTime(cost.getStartTime().substring(0, 19), eventStartTime);
			}
       return startTime;
	}
		private int judgeEndTime() {
			listcost.clear();
			getComplexEventRegistrationProject("C");
			for(int i=0;i<listcost.size();i++){
				Cost cost=new Cost();
				cost.setStartTime(listcost.get(i).getStartTime());
				String max = cost.getStartTime();
				endTime = getTime(cost.getStartTime().substring(0, 19), eventEndTime);
			}
       return endTime;
	}
	    private int comparisonTime;
		//比较两个时间
		private int getTime(String startTime,String endTime) {
			// Returns Date.compareTo of the two times: -1 if the first is earlier, 0 if they are
			// equal, 1 if it is later.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(startTime);
				Date dat = sdf.parse(endTime);
				comparisonTime = date.compareTo(dat);
			} catch (ParseException e) {
	              // On a parse failure the field keeps and returns the previous comparison result
	              // instead of a fresh one.
	              showToast(this, "比较时间错误");
			}
			return comparisonTime;
		}
		//获取当前格式化时间
		private String getNewTime() {
			// Current time formatted with the year, month and day markers and wider spacing before
			// the hour.
			SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日    HH:mm");     
			Date curDate=new Date(System.currentTimeMillis());  
			String str = formatter.format(curDate);
			return str;
		}

	/**
	 * Copies the edited fields into an AssmbleJson, encodes the posters, and joins them with the
	 * cost list chosen by tag. The result is also stored in strdata.
	 */
	public String getJSONString(String tag) {
		AssmbleJson assbiejaon=new AssmbleJson();
		Bitmap bit_map = null;
		if(listmap.size()!=0){
			bit_map = listmap.get(0);
		}
		Bitmap bitmapa = null;
		// A second picture exists only when exactly two posters are held. Otherwise only picture1
		// is filled.
		if(listmap.size()==2){
			 bitmapa = listmap.get(1);
		}
		assbiejaon.setActivityTitle(eventName);
		assbiejaon.setStartDate(eventStartTime);
		assbiejaon.setCity("上海");
		assbiejaon.setActivityId(activityId);
		
		assbiejaon.setEventnum(eventNum);
		assbiejaon.setAddress(eventAddress);
		assbiejaon.setIsFree(isFree);
		
		boolean isModifyType = SimpleEventAdministrationFragment.isModifyType;
		// The fragment's newly chosen type code is used when it reports a change. Otherwise the
		// code loaded with the event is kept.
		if(isModifyType==true){
			assbiejaon.setActiveType(SimpleEventAdministrationFragment.event_type_code);
		}else if(isModifyType==false){
		
			assbiejaon.setActiveType(act.activeCode);
		}
		assbiejaon.setDescription(eventDetail);
		assbiejaon.setUserId(ApplicationSys.userInforManager.getUserId());
		assbiejaon.setKey(ApplicationSys.userInforManager.getKey());
		//编码图片1
		if(bit_map!=null){
			assbiejaon.setPicture1(getStrFromBitMap(bit_map));
		}
		
		// Both file names are set even when there is no picture, and both come from the current
		// time in milliseconds.
		assbiejaon.setPictureName1(System.currentTimeMillis()+".png");
		//编码图片2
		if(bitmapa!=null){
			assbiejaon.setPicture2(getStrFromBitMap(bitmapa));
		}
		
		assbiejaon.setPictureName2(System.currentTimeMillis()+".png");
		strdata=AssembleJsonDta.assemBleJsondata(assbiejaon,getEventRegistrationProject(tag));
		return strdata;
	}
	//复杂配置
	private List<Cost> getComplexEventRegistrationProject(String tag){
      // When both modify flags are set, every itemDTO under every item of the loaded event becomes
      // a Cost with price 0.
      if(EventAdministrationRegistrationProject.modify==true&&RegistrationAdapter.modify==true){//复杂配置
    	  int io=eventDetailBean.items.size();
    	  for(int i=0;i<io;i++){
    		  for(int j=0;j<eventDetailBean.items.get(i).itemDTO.size();j++){
                  Cost cost=new Cost();
  			      cost.setItemName(eventDetailBean.items.get(i).itemDTO.get(j).itemName);
  			      cost.setItemId(eventDetailBean.items.get(i).itemDTO.get(j).itemId+"");
  			      cost.setPrice(0);
  				  cost.setStartTime(eventDetailBean.items.get(i).itemDTO.get(j).startTime);
  				 // The Cost's maximum enrolment comes from stageNum.
  				 cost.setMaxEnroll(eventDetailBean.items.get(i).itemDTO.get(j).stageNum);
  				 cost.setPurchaseLimit(eventDetailBean.items.get(i).itemDTO.get(j).purchaseLimit);
  				listcost.add(cost);
    		  }
    		
    	  }
   	      Logger.d("报名项有几个==",io+"");
      }else{
    	// Otherwise each Registration in listItemDTO becomes one Cost row, in list order.
    	int size=listItemDTO.size();
		for(int i=0;i<listItemDTO.size();i++){
		
		Cost cost=new Cost();
		cost.setItemName(listItemDTO.get(i).getType());
		cost.setPrice(0);
		if(listItemDTO.get(i).getItemId().equals("0")){
			cost.setItemId("0");
		}else{
	    cost.setItemId(listItemDTO.get(i).getItemId());
		}
		String tiem=listItemDTO.get(i).getTime();
		// A 16-character time such as "2000-01-01 10:00" is missing seconds, so ":00" is added to
		// match the 19-character format.
		if(tiem.length()==16){
			cost.setStartTime(listItemDTO.get(i).getTime()+":00");
		}else{
			cost.setStartTime(listItemDTO.get(i).getTime());
		}
	

		cost.setMaxEnroll(listItemDTO.get(i).getNum());
		
		// The boolean purchase flag is written as "1" or "0".
		if(listItemDTO.get(i).isPurchase()==true){
			cost.setPurchaseLimit("1");
		}else if(listItemDTO.get(i).isPurchase()==false){
			cost.setPurchaseLimit("0");
		}
	 // Rows are appended without clearing first, so callers reset listcost.
	 listcost.add(cost);
	}
      }
		return listcost;
	}
	
	
	//简单配置
	private List<Cost> getEventRegistrationProject(String tag){
	
			// Builds the single Cost row used when saving. Its item id comes from the first
			// itemDTO of the first loaded item, so the loaded details must contain one.
			Cost cost=new Cost();
			cost.setItemName("");
			cost.setPrice(0);
			cost.setPurchaseLimit("1");
			cost.setStartTime(eventStartTime);
		    cost.setMaxEnroll(Integer.parseInt(eventNum));
		    cost.setItemId(eventDetailBean.items.get(0).itemDTO.get(0).itemId+"");
		listcost.add(cost);
	// For "A" the row is discarded, leaving listcost empty. For "B" it stays.
	if(tag.equals("A")){
		listcost.clear();
	}
		return listcost;
	}
	
	
	/**
	 * Called with the save response, or with null on failure. Every branch except a body that is
	 * not JSON closes the progress dialog.
	 */
	private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// 网络请求的结果处理，result为返回的结果（如果失败则为null）
				if (result == null) {
					dissmissDialog();
					noticeDialog = new CommonDialogNoButton(
							EventAdministrationActivity.this,
							mResources
									.getString(R.string.eventadministration_network_busy),
							true, R.drawable.dialog_error);
					Logger.d("result", "result == null");
					noticeDialog.show();
				} else {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("status")) {
						// On status "1", the two registration flags are reset and the screen is
						// closed, just as with a confirmed exit.
						if (json.getString("status").equals("1")) {
							showToast(mContext, "保存成功");
							isOffEvent=1;
							dissmissDialog();
							RegistrationAdapter.isDelete = false;
							EventAdministrationRegistrationProject.isDelete = false;
							 finish();

						}else if(json.getString("status").equals("7")){
							dissmissDialog();
							Toast.makeText(EventAdministrationActivity.this, R.string.account_number_disable, Toast.LENGTH_SHORT).show();
						}else if(json.getString("status").equals("8")){
							dissmissDialog();
							Toast.makeText(EventAdministrationActivity.this, R.string.password_modify, Toast.LENGTH_SHORT).show();
						}else if (json.getString("status").equals("4")) {
							dissmissDialog();
							String message=json.getString("message");
							Toast.makeText(EventAdministrationActivity.this,message, Toast.LENGTH_SHORT).show();
						} else {
							Logger.d("result", "result...!= 1");
							dissmissDialog();
							noticeDialog = new CommonDialogNoButton(
									EventAdministrationActivity.this,
									mResources
											.getString(R.string.eventadministration_preservation_event_failure),
									true, R.drawable.dialog_error);
							noticeDialog.show();
						}
					} else {// 服务器返回异常数据，告知网络繁忙
						Logger.d("result", "result...status");
						dissmissDialog();
						noticeDialog = new CommonDialogNoButton(
								EventAdministrationActivity.this,
								mResources
										.getString(R.string.eventadministration_network_busy),
								true, R.drawable.dialog_error);
						noticeDialog.show();
					}
				} catch (Exception e) {
					// A body that is not JSON is only logged.
					e.printStackTrace();
				}
				}

		}
	};
	

	
	// 将图片压缩后编码为Base64字符串
	private String getStrFromBitMap(Bitmap bit) {
		// JPEG at quality 80, then Base64.DEFAULT, which breaks the text into lines.
		String str;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 80, bo);
		str = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		return str;
	}

	// 根据bitmap压缩bitmap
	private Bitmap compressBmpFromBmp(Bitmap image) {
		// Lowers the JPEG quality in steps of 10 until the encoding fits, then decodes the smaller
		// bytes back into a Bitmap.
		Bitmap bitmap = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Integer division stops the loop once the encoding is under 101 × 1024 bytes. A 350
			// KB image at quality 100 is retried at 90, 80 and so on until the size is small
			// enough.
			while (baos.toByteArray().length / 1024 > 100) {
				baos.reset(); // 重置baos即清空baos
				options -= 10;// 每次都减少10
				image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			bitmap = BitmapFactory.decodeStream(isBm, null, null);
			isBm.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows a progress dialog, blanks the fragment's fields if it exists, and sends the cancel
	 * request on a worker thread. The response reaches offEventHandler through the data field.
	 */
	private String offMyEvent() {
		showDialog(this,"正在关闭活动");
		if(sim_com==1){
			SimpleEventAdministrationFragment.ed_name_act.setText("");
			SimpleEventAdministrationFragment.starttime_ev.setText("");
			SimpleEventAdministrationFragment.event_num_textview.setText("");
			SimpleEventAdministrationFragment.address_ed.setText("");
			SimpleEventAdministrationFragment.ed_type_act.setText("");
			SimpleEventAdministrationFragment.event_details_edittext.setText("");
			SimpleEventAdministrationFragment.registration_num.setText("");
			SimpleEventAdministrationFragment.surplus_word.setText("");
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = "http://api.eventadmin.example/mobile/ios/bbgo/cancelActivity.do?"+ "activityId="
						+ activityId+ "&userId="
						+ ApplicationSys.userInforManager.getUserId() + "&key="
						+ ApplicationSys.userInforManager.getKey();
			    data = HttpGetUtils.HttpGet(URL, "");
			    sendOffEventMessage(TAG_OFFEVENTDATA, "");
			}

		}).start();
		// The request is still running at this point, so this returns whatever data held before
		// the call.
		return data;
	}
	//处理关闭活动的结果
	   Handler offEventHandler =new  Handler(){
            
		
		@Override
		public void handleMessage(Message msg) {
			
			// Runs on the main thread after the cancel request. A null response only dismisses the
			// dialog. Statuses "7", "8" and "4" are handled as for saving, and parse errors are
			// swallowed.
			switch (msg.arg1) {
			case TAG_OFFEVENTDATA:
                   try {
                	   if(data==null){
                		   dissmissDialog();
                	   }
                	   if(data!=null){
					JSONObject json = new JSONObject(data);
						if (json.getString("status").equals("1")) {
					   	showToast(mContext, "关闭成功");
					   	dissmissDialog();
					   	// After a successful cancel, the group chat entry for this activity is
					   	// refreshed if the message server exists.
					   	if(ApplicationSys.msgServer!=null){
					   		ApplicationSys.msgServer.refreshGroupChatItem(activityId);
					   	}
					   	finish();
						} else if(json.getString("status").equals("7")){
							dissmissDialog();
							Toast.makeText(EventAdministrationActivity.this, R.string.account_number_disable, Toast.LENGTH_SHORT).show();
						}else if(json.getString("status").equals("8")){
							dissmissDialog();
							Toast.makeText(EventAdministrationActivity.this, R.string.password_modify, Toast.LENGTH_SHORT).show();
						}else if (json.getString("status").equals("4")) {
							dissmissDialog();
							String message=json.getString("message");
							Toast.makeText(EventAdministrationActivity.this,message, Toast.LENGTH_SHORT).show();
						} 
						else {
							dissmissDialog();
							noticeDialog = new CommonDialogNoButton(
									EventAdministrationActivity.this,
									mResources
											.getString(R.string.eventadministration_off_event_failure),
									true, R.drawable.dialog_ok);
							noticeDialog.show();

						}
                	   }
					} catch (Exception e) {


					}

				break;
			}
			
		}
	};
	   /**
	    * The text argument is not used, and the response itself is read from the data field.
	    */
	   private void sendOffEventMessage(int tag, String text) {
		   Message msg = new Message();
			msg.arg1 = tag;
			offEventHandler.sendMessage(msg);
		}
	//退出界面
	private CommonDialogConfirmCancel.ButtoClickListener quitDialogListener = new CommonDialogConfirmCancel.ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {
			// These static flags of the registration screens are reset before closing. The
			// successful save path does the same.
			RegistrationAdapter.isDelete = false;
			EventAdministrationRegistrationProject.isDelete = false;
			finish();
		}

		@Override
		public void OnCancelButtonClick() {

		}

	};
	// 关闭活动
	private CommonDialogConfirmCancel.ButtoClickListener quitDialogListenerOffEvent = new CommonDialogConfirmCancel.ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {
			// Runs only after the user confirms closing the event.
			offMyEvent();
		}

		@Override
		public void OnCancelButtonClick() {
			
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results whose code is RESULT_CANCELED are ignored, so an aborted pick or photo changes
		// nothing.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_PICTURE:
				//相册选择
				if(data!=null){
					// The library returns the chosen photo's id in the "position" extra. The image
					// is requested at screen width and a fixed height.
					pictureUrl = "http://api.eventadmin.example/mobile/ios/photos/photoDown.do?"+"phid="
							+ data.getStringExtra("position")+"&width="+getWith()+"&height="+screenHeight;
					Log.e("test", pictureUrl);
					showDialog(mContext, "正在加载...");
                    // The download runs in HttpGetAsyncTaskView, which signals completion with
                    // message 322.
                    new HttpGetAsyncTaskView().execute("");
				}
				break;
			case REQUEST_CODE_PICK_IMAGE:
				try {
					// Exceptions, including a result with no data, are only logged.
					getBitmapFromURI(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMERA:
				// Reads the photo from the file that getImageFromCamera chose. The image is
				// compressed by ImageTools, decoded, and scaled to 640 × 540 before it is
				// appended.
				String path = tempFile.getAbsolutePath();
				Logger.d("------" + path);
				try {
					String ph = ImageTools.compressionBitmap(path);
					logBitmaps = BitmapFactory.decodeFile(ph);
					Bitmap mBitmaps = ImageTools.createScaledBitmap(logBitmaps,640, 540, true);
					listmap.add(mBitmaps);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (isDelete == true) {
					pointLinear.removeAllViews();
				}
				initGallery(listmap,"");
				break;
			case REQUEST_FANCODE_CAPTURE_CAMERA:
                   String paths=imagefanUri.toString().substring(7);
                   Logger.d("------" + paths);
	               try {
					String ph = ImageTools.compressionBitmap(paths);
					logBitmaps = BitmapFactory.decodeFile(ph);
					Bitmap mBitmapsa = ImageTools.createScaledBitmap(logBitmaps,640, 540, true);
					listmap.add(mBitmapsa);
                   } catch (Exception e) {
			      e.printStackTrace();
			   }
                if (isDelete == true) {
				       pointLinear.removeAllViews();
				    }
				    initGallery(listmap,"");
				 break;
			}

		}
	}
	/**
	 * Width of the screen in pixels, also cached in screenWidth.
	 */
	private int getWith() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		return  screenWidth;
	}
	
	 /**
	  * Does the same work as getBitmaps, but on an AsyncTask. The returned string is always empty.
	  */
	 private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {

			 @Override
	         protected String doInBackground(String... params) {
				 String strdata = "";
				byte[] by = HttpGetUtils.getpicture(pictureUrl);
				Log.e("test", by.length + "=" + pictureUrl);
				Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0,by.length);
				// Nothing is added and no message is sent when the bytes are not an image.
				if (bitmap != null) {
					listmap.add(bitmap);
					sendImageViewMessage(322, "");
				}
				return strdata;
			}
		}
	//启动相册
	private void getPicutrelib() {
		// Opens the in-app picture library. Its answer comes back as REQUEST_CODE_PICTURE.
		Intent in = new Intent(this, MyGallery.class);
		in.putExtra("test", "admin");
		startActivityForResult(in, REQUEST_CODE_PICTURE);

	}
	//从相册中选取
    private void getBitmapFromURI(Uri uri) {
		
		ContentResolver contentResolver = getContentResolver();
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of 2 halves both dimensions, so a 4000 × 3000 photo decodes as 2000 × 1500
        // before it is scaled to 640 × 540.
        bitmapOptions.inSampleSize = 2;
        try {
			logBitmaps = BitmapFactory.decodeStream(
				    contentResolver.openInputStream(uri), null, bitmapOptions);
	        Bitmap mBitmaps = ImageTools.createScaledBitmap(logBitmaps,640, 540, true);
            // The picked image is dropped when two posters are already held.
            if(listmap.size()!=2){
            	listmap.add(mBitmaps);
            	if (isDelete == true) {
    				pointLinear.removeAllViews();
    			}
            	initGallery(listmap,"");
            }
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, is intercepted and shows the exit
		// confirmation. Returning true keeps the activity open until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new CommonDialogConfirmCancel(mContext, null, mResources
					.getString(R.string.eventadministration_exit_modify),
					quitDialogListener).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
		}
	};
  //选择图片的监听
	private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {


		}

		@Override
		public void OnItemSelect(View v, int index) {

			// Indices follow logoItemsArray: 0 is the picture library, 1 the system album and 2
			// the camera, which writes to imagefanUri.
			if (index == 0) {
				getPicutrelib();
			} else if (index == 1) {
			  getImageFromAlbum();
			} else if (index == 2) {
				getImageFanFromCamera();
			}
		}
	};
	
}
