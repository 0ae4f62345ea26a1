/*
 * Lets the user fill two photo slots of a themed poster, uploads each photo, asks the server to
 * compose a share image from them and then opens a share dialog for it. Tapping a slot opens a
 * choice dialog; the album or camera result goes through the system crop activity, and the cropped
 * file is shown in the slot and uploaded on a background thread. The upload threads and the share
 * request report back through sendMessage, whose message tag the handler reads on the main thread
 * to update the UI. The composed image is requested only once both slots have a stored photo ID.
 * getActivityId must be called beforehand so that the theme and base photo IDs are set.
 */
package com.obtevan.thumbcity.share.fragment;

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
 * 主题海报模板
 */
public class ShareTopicTemplateTowFragment extends BaseFragment {

	/**
	 * Built once in initView; the share preview shows the placeholder drawable when the URL is
	 * empty or loading fails, and caches in memory and on disc.
	 */
	private DisplayImageOptions options;//ImageLoader图片显示配置

	private TextView tvTitle, tvDone, tvDoneShare, fenxiangtv;
	/**
	 * File URI the camera writes its capture to; it is saved and restored with the instance state
	 * so the capture result can still find the file if the fragment is recreated while the camera
	 * app is open.
	 */
	private Uri imagefanUri;
	private ImageButton btnBack;
	/**
	 * Request codes for album and camera, one pair per slot; onActivityResult uses them to tell
	 * which slot a result belongs to.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 100;
	private static final int REQUEST_FANCODE_CAPTURE_CAMERA = 99;
	
	private static final int REQUEST_CODE_PICK_IMAGETWO = 101;
	private static final int REQUEST_FANCODE_CAPTURE_CAMERATWO = 98;
	// 裁剪后图片临时存放路径
	private File tempFile;
	/**
	 * Crop result codes, one per slot; both crops write to the single tempFile field, which holds
	 * whichever crop was started last.
	 */
	private final int REQUESTCODE_CUTTING = 12;
	private final int REQUESTCODE_CUTTINGTWO = 13;
	// 上传图片返回照片ID
	private String fanphotoId = "";
	/**
	 * Photo ID returned for the second slot's upload; the first slot's ID is kept in fanphotoId,
	 * and both must be non-empty before the share image is requested.
	 */
	private String photoId = "";

	private ImageView oneIv, towIv;
	private LinearLayout linShare;
	private ImageView ivShare;

	private Resources resources;
	private String userId;
	private String key;

	/**
	 * Options for the slot choice dialog; the listeners treat index 0 as album and index 1 as
	 * camera.
	 */
	private String[] logoItemsArray;// 图片选择项数组
	private int logo_selected_index;// 图片选择项
	/**
	 * Tags carried in Message.arg1 and read by the handler, which matches them by literal value.
	 */
	private static final int SUBMIT_PHOTO_OK = 102;// 上传图片成功
	private static final int SUBMIT_PHOTO_TWO_OK = 103;// 上传图片成功
	private static final int SUBMIT_PHOTOOK = 104;// 获取分享图片成功
	
	private String shareIvInfo;
	/**
	 * actid and photoid come from getActivityId, shareBitmapRrl from the share response, and
	 * imageUrl is the timestamp used to name a camera file.
	 */
	private String actid, photoid, shareBitmapRrl, imageUrl;
	private ShareDialog shareDialog;
	/**
	 * Decoded share image, set by the image loading listener and passed to the share dialog.
	 */
	private Bitmap mBmp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the camera output URI after recreation; without it the capture result would
		// have no file to crop.
		if (savedInstanceState != null) {
			imagefanUri = savedInstanceState.getParcelable("imagefanUri");
		}
		View view = inflater.inflate(R.layout.share_template_tow_fragment, container, false);
		ApplicationSys.getInstance().addActivity(getActivity());
		key = ApplicationSys.userInforManager.getKey();
		userId = ApplicationSys.userInforManager.getUserId();
		init(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output URI across process or configuration recreation.
		outState.putParcelable("imagefanUri", imagefanUri);
	}

	/**
	 * The views must be found first, because initView and initClick use the fields that findView
	 * assigns.
	 */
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
		resources = getActivity().getResources();
		logoItemsArray = resources.getStringArray(R.array.userinfo_logoitems);
		tvTitle.setText(resources.getString(R.string.share_share));
		tvDone.setText(resources.getString(R.string.next_step));

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 * A separate listener instance goes to each view, and all of them dispatch on the view ID.
	 */
	private void initClick() {
		oneIv.setOnClickListener(new ViewClick());
		towIv.setOnClickListener(new ViewClick());
		tvDone.setOnClickListener(new ViewClick());
		btnBack.setOnClickListener(new ViewClick());
		tvDoneShare.setOnClickListener(new ViewClick());
	}

	/**
	 * 拍照获取第二张照片
	 */
	private void getImageFromCameraTwo() {
		 // The current time in milliseconds names the capture file, so each photo gets a new file
		 // name.
		 imageUrl = System.currentTimeMillis() + "";

		// The camera needs mounted external storage to write to; otherwise an error dialog is
		// shown and no capture is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "douchengsh" + ".jpg");

			// Any IOException while creating the empty target file is ignored, and the camera is
			// launched anyway.
			if (!dir.exists()) {
				try {
					dir.createNewFile();
				} catch (IOException e) {

				}
			}

			// Stored in the field, not a local, because onActivityResult reads it later to start
			// the crop.
			imagefanUri = Uri.fromFile(dir);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
			startActivityForResult(intent, REQUEST_FANCODE_CAPTURE_CAMERATWO);
		} else {
			new CommonDialogConfirm(getActivity(), null,
					resources
							.getString(R.string.userinfo_baseinfo_storage_error),
					null).show();
		}
	}

	/**
	 * 拍照获取第一张照片
	 */
	private void getImageFromCamera() {
		 // Same as getImageFromCameraTwo, but the result is routed to the first slot through its
		 // own request code.
		 imageUrl = System.currentTimeMillis() + "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "douchengsh" + ".jpg");

			if (!dir.exists()) {
				try {
					dir.createNewFile();
				} catch (IOException e) {

				}
			}

			imagefanUri = Uri.fromFile(dir);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
			startActivityForResult(intent, REQUEST_FANCODE_CAPTURE_CAMERA);
		} else {
			new CommonDialogConfirm(getActivity(), null,
					resources
							.getString(R.string.userinfo_baseinfo_storage_error),
					null).show();
		}
	}

	/**
	 * 从相册中获取第一张图片
	 */
	private void getImageFromAlbum() {
		// The picked image's content URI comes back in the result intent's data and is sent
		// straight to the crop for the first slot.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 从相册中获取第二张图片
	 */
	private void getImageFromAlbumTwo() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGETWO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result is skipped, so any other result code goes on to the matching
		// branch.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUESTCODE_CUTTING:// 取得裁剪后的
				// Shows the cropped file as the slot's background, then uploads the same file; the
				// dialog opened here is dismissed by the handler once the upload thread reports.
				oneIv.setBackgroundDrawable(Drawable.createFromPath(tempFile
						.getAbsolutePath()));
				showDialog(getActivity(), "加载中");
				uploadOneBitMap(tempFile.getAbsolutePath());
				break;
			case REQUESTCODE_CUTTINGTWO:// 取得裁剪后的
				towIv.setBackgroundDrawable(Drawable.createFromPath(tempFile
						.getAbsolutePath()));
				showDialog(getActivity(), "加载中");
				uploadOneBitMapTwo(tempFile.getAbsolutePath());
				break;
			// For album picks the picked URI goes straight to the crop; for camera captures the
			// stored imagefanUri is used instead.
			case REQUEST_CODE_PICK_IMAGE:
				// 直接从相册获取
				cutPicture(data.getData());
				break;
			case REQUEST_CODE_PICK_IMAGETWO:
				// 直接从相册获取
				cutPictureTwo(data.getData());
				break;
			// The URI is rebuilt from its string form before the crop; the result is the same file
			// URI.
			case REQUEST_FANCODE_CAPTURE_CAMERA:
				String str = imagefanUri.toString();
				Uri uri = Uri.parse(str);
				cutPicture(uri);
				break;
			case REQUEST_FANCODE_CAPTURE_CAMERATWO:
				String strs = imagefanUri.toString();
				Uri uris = Uri.parse(strs);
				cutPictureTwo(uris);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadOneBitMap(final String strurl) {

		// The upload runs on a worker thread; it assigns fanphotoId there and only posts a tag, so
		// the UI is changed on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String requestUrl = "https://app.server.example/mobile/article/photoUpload.do"
						+ "?userId=" + userId + "&key=" + key + "&type=subject";
				final String result = UploadUtil.uploadFile(new File(strurl),
						requestUrl);
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// Success needs status "1"; a null response, any other status or
						// unparsable JSON all send tag 23, which the handler shows as an upload
						// failure.
						if (json.getString("status").equals("1")) {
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
	 * 上传图片
	 */
	private void uploadOneBitMapTwo(final String strurl) {
		// Mirrors uploadOneBitMap but stores the ID in photoId and reports with
		// SUBMIT_PHOTO_TWO_OK.
		new Thread(new Runnable() {
			public void run() {
				String requestUrl = "https://app.server.example/mobile/article/photoUpload.do"
						+ "?userId=" + userId + "&key=" + key +"&type=subject";
				final String result = UploadUtil.uploadFile(new File(strurl),
						requestUrl);
				if (result != null) {
					try {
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
	 * 发送Handler消息
	 */
	private void sendMessage(int tag) {
		// Only arg1 is filled in; the handler reads nothing else from the message.
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * Created on the fragment's thread, so its handleMessage runs there and can touch views for
	 * the worker threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every branch dismisses the loading dialog first; a tag with no matching case leaves
			// the dialog open.
			switch (msg.arg1) {
			case 102:
				dissmissDialog();
				showToast(getActivity(), "上传图片成功");
				break;
			case 103:
				dissmissDialog();
				showToast(getActivity(), "上传图片成功");
				break;
			case 23:
				dissmissDialog();
				showToast(getActivity(), "图片上传失败");
				break;
			// Success of the share request: hides the slot layout and the next-step button, shows
			// the preview and share controls, and loads the composed image from the returned URL.
			case 104:
				dissmissDialog();
				linShare.setVisibility(View.GONE);
				ivShare.setVisibility(View.VISIBLE);
				tvDone.setVisibility(View.GONE);
				tvDoneShare.setVisibility(View.VISIBLE);
				fenxiangtv.setVisibility(View.VISIBLE);
				// The listener copies the decoded bitmap into mBmp when loading completes, so
				// until then mBmp stays null or keeps its earlier value.
				ImageLoader.getInstance().displayImage(
						"http://app.server.example/mobile/ios/bbgo/photodown.do?url="
								+ shareBitmapRrl, ivShare, options,
						imageLoadingListener);
				break;
			case 13:
				dissmissDialog();
				showToast(getActivity(), "分享失败");
				break;
			}
		}
	};
	// 裁剪
	private void cutPicture(Uri uri) {

		// Sends the image to the system crop action with a 1:1 aspect ratio and a requested output
		// of 306 by 230 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "====" + uri.toString());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", 306);
		intent.putExtra("outputY", 230);
		intent.putExtra("return-data", true);

		// The crop output file is named with the current time in milliseconds in the root of
		// external storage; onActivityResult reads this field to find it.
		tempFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ Calendar.getInstance().getTimeInMillis() + ".jpg");
		File dir = new File("/sdcard/ll1x/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The crop writes to tempFile via EXTRA_OUTPUT as a JPEG, and the result returns with
		// REQUESTCODE_CUTTING.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	// 裁剪
	private void cutPictureTwo(Uri uri) {

		// Same crop setup as cutPicture, except the result returns with REQUESTCODE_CUTTINGTWO so
		// it lands in the second slot.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "====" + uri.toString());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", 306);
		intent.putExtra("outputY", 230);
		intent.putExtra("return-data", true);

		tempFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ Calendar.getInstance().getTimeInMillis() + ".jpg");
		File dir = new File("/sdcard/ll1x/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, REQUESTCODE_CUTTINGTWO);
	}

	/**
	 * Handles every clickable view of the screen, switching on the view ID.
	 */
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				getActivity().finish();
				break;
			case R.id.tv_done_titlebar:// 完成
				// Requests the composed image only when both slots have an ID; otherwise a toast
				// names the missing photo, or both.
				if (fanphotoId != "" && photoId != "") {
					showDialog(getActivity(), "加载中");
					getShareBitmap();
				} else if (fanphotoId == "" && photoId == "") {
					showToast(getActivity(), "请上传图片");
				} else if (fanphotoId == "" && photoId != "") {
					showToast(getActivity(), "请上传第一张图片");
				} else if (fanphotoId != "" && photoId == "") {
					showToast(getActivity(), "请上传第二张图片");
				}
				break;
			case R.id.tv_done_share:// 完成分享
				// The dialog gets the loaded bitmap and the composed image's URL; the window is
				// then resized after show so its width fills the screen.
				shareDialog = new ShareDialog(getActivity(), mBmp, "http://app.server.example/mobile/ios/bbgo/photodown.do?url="
						 + shareBitmapRrl);
				shareDialog.show();
				Window win = shareDialog.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				win.setAttributes(lp);
				// 设置点击外围解散
				shareDialog.setCanceledOnTouchOutside(true);
				break;
		
			// Both slots open the same choice dialog but with different listeners, which decide
			// which slot's request codes are used.
			case R.id.one_iv:
				 new CommonDialogItems(getActivity(), logoItemsArray,
				 logo_selected_index, logoDialogListener).show();
				break;
			case R.id.tow_iv:
				 new CommonDialogItems(getActivity(), logoItemsArray,
				 logo_selected_index, DialogListener).show();
				break;
			}
		}

	}
	/**
	 * 获取分享图片
	 */
	private void getShareBitmap() {
		// Runs on a worker thread and sends the theme ID, the base photo ID and both uploaded IDs
		// along with the user's credentials.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 网络请求不能在主线程执行
				String url = "http://app.server.example/mobile/subjectShare/subjectShare.do"
						+ "?photoId="
						+ photoid
						+ "&userId="
						+ userId
						+ "&key="
						+ key
						+ "&subjectId="
						+ actid
						+ "&photoId1="
						+ fanphotoId
						+ "&photoId2=" + photoId;
				// Any exception, including a null or malformed response, sends tag 13, which the
				// handler shows as a share failure.
				shareIvInfo = HttpGetUtils.HttpGet(url, "");
				try {
					JSONObject json = new JSONObject(shareIvInfo);
					if (json.getString("status").equals("1")) {
						// Saved before the tag is posted, so the handler and the share button both
						// build their image URL from it.
						shareBitmapRrl = json.getString("url");
						sendMessage(SUBMIT_PHOTOOK);
					} else {
						sendMessage(13);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(13);
				}
			}
		}).start();
	}

	/**
	 * Keeps the composed bitmap so the share dialog can pass it on to the share target.
	 */
	SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mBmp = loadedImage;
		}
	};

	/**
	 * 设置主题ID和照片ID
	 */
	public void getActivityId(String activityId, String photoId) {
		// Must be set before the next-step button is pressed, since getShareBitmap puts both
		// values into its request.
		actid = activityId;
		photoid = photoId;
	}

	/**
	 * Listener for the first slot's choice dialog; an index other than 0 or 1 does nothing, and
	 * the confirm button has no action.
	 */
	private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

		// 0：相册，1：拍照
		@Override
		public void OnItemSelect(View v, int index) {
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
	 * Same as logoDialogListener but starts the second slot's album or camera flow.
	 */
	private CommonDialogItems.DialogItemsListener DialogListener = new CommonDialogItems.DialogItemsListener() {

		// 0：相册，1：拍照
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

}
