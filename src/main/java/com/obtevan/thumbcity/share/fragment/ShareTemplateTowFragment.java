/*
 * Lets the user fill two image slots, each from the gallery or the camera, crops the chosen
 * picture and uploads it on a background thread, keeping the photo id the server returns for each
 * slot. Once both ids are held, the next-step button sends both ids to the server, along with the
 * activity and photo ids passed to getActivityId, and receives the address of a combined share
 * image. Worker threads never touch views; they post a result code to the handler, which closes
 * the loading dialog, shows toasts or switches the screen to the share preview. The two slots
 * share the camera URI and the crop output file, so each crop result reads whichever file the most
 * recent crop request created. The share dialog then sends the bitmap loaded for the preview
 * together with the image's download address.
 */
package com.obtevan.thumbcity.share.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.UploadUtil;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.share.dialog.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both slots go through the same steps and differ only in request codes, listener and target
 * field: slot one uses album 100, camera 99 and crop 12 and fills fanphotoId; slot two uses 101,
 * 98 and 13 and fills photoId.
 */
public class ShareTemplateTowFragment extends BaseFragment {

	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvDone;
	private TextView tvDoneShare;
	private ImageView oneIv;
	private ImageView towIv;

	// 图片title数据
	private String[] logoItemsArray;
	/**
	 * Passed to both source-choice dialogs as their selected index; nothing in this class assigns
	 * it, so it keeps its default of 0.
	 */
	private int logo_selected_index;
	private Resources resources;
	// 上传图片相应的Requestcode
	private static final int REQUEST_CODE_PICK_IMAGE = 100;
	private static final int REQUEST_CODE_PICK_IMAGETWO = 101;
	private static final int REQUEST_FANCODE_CAPTURE_CAMERA = 99;
	private static final int REQUEST_FANCODE_CAPTURE_CAMERATWO = 98;
	/**
	 * Handler codes travel in Message.arg1 and are separate from the activity request codes, so 13
	 * can mean a crop request in onActivityResult and a share failure in the handler.
	 */
	private static final int SUBMIT_PHOTO_OK = 102;
	private static final int SUBMIT_PHOTO_TWO_OK = 103;
	private static final int SUBMIT_PHOTOOK = 104;
	private final int REQUESTCODE_CUTTING = 12;
	private final int REQUESTCODE_CUTTINGTWO = 13;
	// 拍照的地址
	private Uri imagefanUri;
	/**
	 * Holds the millisecond timestamp from the latest camera request; for example 1000 gives a
	 * capture file named "1000douchengsh.jpg".
	 */
	private String imageUrl;
	/**
	 * Replaced by every crop request, whichever slot it is for, and read when the crop result
	 * arrives.
	 */
	private File tempFile;
	/**
	 * Filled by the first slot's upload thread and read on the main thread; empty means no
	 * successful upload yet.
	 */
	private String fanphotoId = "";
	private String photoId = "";
	private String key;
	private String userId;
	/**
	 * actid and photoid stay null until getActivityId runs, and the share request then
	 * concatenates them as the text "null".
	 */
	private String actid;
	private String photoid;
	private LinearLayout linShare;
	private ImageView ivShare;
	private String shareIvInfo;
	/**
	 * Relative path from the share response, appended to the download address for both the preview
	 * and the share dialog.
	 */
	private String shareBitmapRrl;
	private DisplayImageOptions options;
	/**
	 * Set only by imageLoadingListener, so it stays null until the preview image has finished
	 * loading.
	 */
	private Bitmap mBmp;
	private TextView fenxiangtv;
	private ShareDialog shareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the camera output URI, because the camera result refers to it through
		// imagefanUri after the fragment may have been recreated.
		if (savedInstanceState != null) {
			imagefanUri = savedInstanceState.getParcelable("imagefanUri");
		}
		View view = inflater.inflate(R.layout.share_template_tow_fragment,
				container, false);
		ApplicationSys.getInstance().addActivity(getActivity());
		// 获取当前用户信息
		key = ApplicationSys.userInforManager.getKey();
		// Key and user id are read once here and then placed in every upload and share query
		// string.
		userId = ApplicationSys.userInforManager.getUserId();
		init(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the capture URI so the REQUEST_FANCODE_CAPTURE_CAMERA(TWO) branches still have it
		// after recreation.
		outState.putParcelable("imagefanUri", imagefanUri);
	}

	private void init(View view) {
		findView(view);
		initView();
		initClick();
	}

	private void findView(View view) {
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvDone = (TextView) view.findViewById(R.id.tv_done_titlebar);
		oneIv = (ImageView) view.findViewById(R.id.one_iv);
		towIv = (ImageView) view.findViewById(R.id.tow_iv);
		linShare = (LinearLayout) view.findViewById(R.id.lin_share);
		ivShare = (ImageView) view.findViewById(R.id.iv_share);
		tvDoneShare = (TextView) view.findViewById(R.id.tv_done_share);
		fenxiangtv = (TextView) view.findViewById(R.id.fenxiang_tv);

	}

	private void initView() {
		// 初始化加载下图片的类型
		resources = getActivity().getResources();
		logoItemsArray = resources.getStringArray(R.array.userinfo_logoitems);
		tvTitle.setText(resources.getString(R.string.share_share));
		tvDone.setText(resources.getString(R.string.next_step));
		// A null URI or a failed load shows the placeholder drawable, and loaded images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	private void initClick() {
		oneIv.setOnClickListener(new ViewClick());
		towIv.setOnClickListener(new ViewClick());
		tvDone.setOnClickListener(new ViewClick());
		btnBack.setOnClickListener(new ViewClick());
		tvDoneShare.setOnClickListener(new ViewClick());

	}

	/**
	 * Each view gets its own instance, and every instance dispatches on the clicked view's id.
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				getActivity().finish();
				break;
			case R.id.tv_done_titlebar:
				// The share request needs both upload ids; otherwise the toast names the slot
				// still missing, where fanphotoId is the first image and photoId the second.
				if (fanphotoId != "" && photoId != "") {
					showDialog(getActivity(), "加载中");
					getShareBitmap();
				}else if (fanphotoId == "" && photoId == "") {
					showToast(getActivity(), "请上传图片");
				}else if (fanphotoId == "" && photoId != "") {
					showToast(getActivity(), "请上传第一张图片");
				}else if (fanphotoId != "" && photoId == "") {
					showToast(getActivity(), "请上传第二张图片");
				}
				break;
			case R.id.tv_done_share:
				// mBmp is null here if the preview has not loaded yet; the window is then
				// stretched to full width with no decor padding.
				shareDialog = new ShareDialog(getActivity(),
						mBmp,
						"http://app.photoshare.example/mobile/ios/bbgo/photodown.do?url=" + shareBitmapRrl);
				shareDialog.show();
				Window win = shareDialog.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				win.setAttributes(lp);
				shareDialog.setCanceledOnTouchOutside(true);

				break;
			case R.id.one_iv:
				// Both image slots show the same item list and differ only in the listener that
				// receives the choice.
				new CommonDialogItems(getActivity(), logoItemsArray,logo_selected_index, logoDialogListener).show();
				
				break;
			case R.id.tow_iv:
				new CommonDialogItems(getActivity(),logoItemsArray,logo_selected_index, DialogListener).show();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 底部选择图片来源弹出Dialog监听事件
	 */

	private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnItemSelect(View v, int index) {
			// Index 0 opens the gallery and 1 the camera; any other index does nothing.
			if (index == 0) {
				getImageFromAlbum();
			} else if (index == 1) {
				getImageFromCamera();
			}
		}

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {

		}
	};
	/**
	 * Same choices as logoDialogListener, but routed to the second slot's request codes so results
	 * land in cutPictureTwo.
	 */
	private CommonDialogItems.DialogItemsListener DialogListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnItemSelect(View v, int index) {
			if (index == 0) {
				getImageFromAlbumTwo();
			} else if (index == 1) {
				getImageFromCameraTwo();
			}
		}

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {

		}
	};

	/**
	 * 拍照获取图片
	 */
	private void getImageFromCameraTwo() {

		// The timestamp makes each capture file name unique per call, and a matching existing file
		// is reused.
		imageUrl = System.currentTimeMillis() + "";
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// 路径，创建的文件名称
			File fileDir = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "douchengsh.jpg");
			// A failed createNewFile is ignored, and the camera is still started with that URI.
			if (!fileDir.exists()) {
				try {
					fileDir.createNewFile();
				} catch (IOException e) {

				}
			}
			// Stored in a field rather than a local variable because the result callback gets no
			// URI back from the camera and reads this one.
			imagefanUri = Uri.fromFile(fileDir);

			// 启动拍照的activity
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 将拍照的图片的存放在imagefanUri中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
			// Without mounted external storage, no file or camera intent is made and a storage
			// error dialog is shown instead.
			startActivityForResult(intent, REQUEST_FANCODE_CAPTURE_CAMERATWO);

		} else {
			new CommonDialogConfirm(getActivity(), null, resources.getString(
					R.string.userinfo_baseinfo_storage_error), null).show();
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void getImageFromCamera() {

		imageUrl = System.currentTimeMillis() + "";
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// 路径，创建的文件名称
			File fileDir = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "douchengsh.jpg");
			if (!fileDir.exists()) {
				try {
					fileDir.createNewFile();
				} catch (IOException e) {

				}
			}
			imagefanUri = Uri.fromFile(fileDir);

			// 启动拍照的activity
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 将拍照的图片的存放在imagefanUri中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
			startActivityForResult(intent, REQUEST_FANCODE_CAPTURE_CAMERA);

		} else {
			new CommonDialogConfirm(getActivity(), null, resources.getString(
					R.string.userinfo_baseinfo_storage_error), null).show();
		}
	}

	/**
	 * 从手机相册中获取图片
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image comes back as data.getData() in the REQUEST_CODE_PICK_IMAGE branch.
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

	}

	/**
	 * 从手机相册中获取图片
	 */
	private void getImageFromAlbumTwo() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Uses the second slot's code so the result goes to cutPictureTwo.
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGETWO);

	}

	/**
	 * Activity结果返回，并接受返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancel is handled, and the pick branches assume data is not null.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				cutPicture(data.getData());
				break;
			// The camera returns nothing useful in data, so the saved imagefanUri is converted to
			// a string and parsed back into the URI handed to cropping.
			case REQUEST_FANCODE_CAPTURE_CAMERA:
				// 当拍照完生成一张图片，它的路径
				String imgVerUrl = imagefanUri.toString();
				Uri uri = Uri.parse(imgVerUrl);
				cutPicture(uri);
				break;
			case REQUEST_CODE_PICK_IMAGETWO:
				cutPictureTwo(data.getData());
				break;
			case REQUEST_FANCODE_CAPTURE_CAMERATWO:
				String imgVerUrls = imagefanUri.toString();
				Uri uriste = Uri.parse(imgVerUrls);
				cutPictureTwo(uriste);
				break;

			case REQUESTCODE_CUTTING:
				// Shows the cropped file as the slot's background before the upload starts, so the
				// image appears even if the upload then fails.
				oneIv.setBackgroundDrawable(Drawable.createFromPath(tempFile
						.getAbsolutePath()));
				// The dialog opened here is closed by the handler on either the success or the
				// failure code.
				showDialog(getActivity(), "加载中");
				// /storage/emulated/0/1430235980378.jpg
				uploadOneBitMap(tempFile.getAbsolutePath());
				break;
			case REQUESTCODE_CUTTINGTWO:
				towIv.setBackgroundDrawable(Drawable.createFromPath(tempFile
						.getAbsolutePath()));
				showDialog(getActivity(), "加载中");
				// /storage/emulated/0/1430235980378.jpg
				uploadOneBitMapTwo(tempFile.getAbsolutePath());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 上传图片到服务器 type subject资料 avatar头像 icon食物
	 */
	private void uploadOneBitMap(final String strurl) {
		// Runs the network upload off the main thread and reports only through sendMessage.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 上传文件
				String result = UploadUtil
						.uploadFile(
								new File(strurl),
								"https://app.photoshare.example/mobile/article/photoUpload.do?userId="
										+ userId + "&key=" + key
										+ "&type=subject");
				// A null result, a status other than "1", or a missing key that throws
				// JSONException all post code 23, which the handler shows as an upload failure.
				if (result != null) {
					try {
						// {"status":"1","photoId":"12167"}
						JSONObject json = new JSONObject(result);
						if (json.getString("status").equals("1")) {
							// The id is written before the message is posted, so the handler and
							// later clicks see it set.
							fanphotoId = json.getString("photoId");
							sendMessage(SUBMIT_PHOTO_OK);
						} else {
							sendMessage(23);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(23);
					}
				} else {
					sendMessage(23);
				}
			}
		}).start();
	}

	/**
	 * 上传图片到服务器 type subject资料 avatar头像 icon食物
	 */
	private void uploadOneBitMapTwo(final String strurl) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 上传文件
				String result = UploadUtil
						.uploadFile(
								new File(strurl),
								"https://app.photoshare.example/mobile/article/photoUpload.do?userId="
										+ userId + "&key=" + key
										+ "&type=subject");
				if (result != null) {
					try {
						// {"status":"1","photoId":"12167"}
						JSONObject json = new JSONObject(result);
						if (json.getString("status").equals("1")) {
							photoId = json.getString("photoId");
							sendMessage(SUBMIT_PHOTO_TWO_OK);
						} else {
							sendMessage(23);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(23);
					}
				} else {
					sendMessage(23);
				}
			}
		}).start();
	}

	/**
	 * 发送Message
	 */
	private void sendMessage(int what) {
		// Only arg1 carries the code; what stays 0.
		Message msg = new Message();
		msg.arg1 = what;
		handler.sendMessage(msg);
	}

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and may update
	 * views for the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every code listed closes the loading dialog; unknown codes are ignored and leave it
			// open.
			switch (msg.arg1) {
			case SUBMIT_PHOTO_OK:
				dissmissDialog();
				showToast(getActivity(), "上传图片成功");
				break;
			case SUBMIT_PHOTO_TWO_OK:
				dissmissDialog();
				showToast(getActivity(), "上传图片成功");
				break;
			case SUBMIT_PHOTOOK:
				dissmissDialog();
				// Swaps the input layout and the next-step button for the preview, the share
				// button and its caption.
				linShare.setVisibility(View.GONE);
				ivShare.setVisibility(View.VISIBLE);
				tvDone.setVisibility(View.GONE);
				tvDoneShare.setVisibility(View.VISIBLE);
				fenxiangtv.setVisibility(View.VISIBLE);
				// Loads the combined image through the shared options, and the listener keeps the
				// bitmap for the share dialog.
				ImageLoader.getInstance().displayImage(
						"http://app.photoshare.example/mobile/ios/bbgo/photodown.do?url="+shareBitmapRrl, ivShare, options,
						imageLoadingListener);
				break;
			// Upload failure from either slot.
			case 23:
				dissmissDialog();
				showToast(getActivity(), "图片上传失败");
				break;
			// Share request failure.
			case 13:
				dissmissDialog();
				showToast(getActivity(), "分享失败");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 裁剪原始的图片
	 */
	private void cutPicture(Uri uri) {
		// Asks the system crop activity for a 1:1 selection with output size 306 by 230, writing a
		// JPEG to tempFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "====" + uri.toString());
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 306);
		intent.putExtra("outputY", 230);
		// The file name is the current millisecond time, for example 1430235980378 gives
		// 1430235980378.jpg in the external storage root.
		intent.putExtra("return-data", true);
		// 创建路径
		tempFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ Calendar.getInstance().getTimeInMillis() + ".jpg");
		File file = new File("/sdcard/ll1x/");
		if (!file.exists()) {
			file.mkdir();
		}
		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		// The crop result arrives as REQUESTCODE_CUTTING, which reads the tempFile assigned just
		// above.
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 裁剪原始的图片
	 */
	private void cutPictureTwo(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "====" + uri.toString());
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 306);
		intent.putExtra("outputY", 230);
		intent.putExtra("return-data", true);
		// 创建路径
		tempFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ Calendar.getInstance().getTimeInMillis() + ".jpg");
		File file = new File("/sdcard/ll1x/");
		if (!file.exists()) {
			file.mkdir();
		}
		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		// Overwrites the same tempFile field as cutPicture, so only the most recent crop request's
		// file is read back.
		startActivityForResult(intent, REQUESTCODE_CUTTINGTWO);
	}

	/**
	 * 获取活动的Id 和 照片的id
	 */
	public void getActivityId(String actid, String photoid) {
		// Only stores the ids; they are used when getShareBitmap builds its query.
		this.actid = actid;
		this.photoid = photoid;

	}

	/**
	 * 分享活动图片的地址
	 */
	private void getShareBitmap() {
		// Runs the share request off the main thread; the outcome reaches the UI only as
		// SUBMIT_PHOTOOK or 13.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// photoId1 is the first slot's upload and photoId2 the second's, alongside the
				// activity and photo ids from getActivityId.
				String path = "https://app.photoshare.example/mobile/activity/activityShare.do?photoId="+photoid+"&userId="+userId+"&key="+key+"&activityId="+actid+"&photoId1="+fanphotoId+"&photoId2="+photoId;
				shareIvInfo = HttpGetUtils.HttpGet(path, "");
				try {
					//{"status":"1","url":"photo\/community\/20140617\/207e1f47fe7fce0d5c09902e4eecf5e3.jpg"}
					JSONObject json = new JSONObject(shareIvInfo);
					// Status "1" stores the url and posts SUBMIT_PHOTOOK; any other status or a
					// JSONException posts 13.
					if(json.getString("status").equals("1")){
						shareBitmapRrl = json.getString("url");
						sendMessage(SUBMIT_PHOTOOK);
					}else{
						sendMessage(13);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(13);
				}
			}
		}).start();
	}

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Runs once the preview has loaded; until then the share button passes a null bitmap
			// to the dialog.
			mBmp = loadedImage;
		}
	};

}
