/*
 * Collects the front and back photos for a school authentication request and submits them together
 * with profile details passed in from the previous screen. Tapping either photo opens an item
 * dialog whose first choice picks from the gallery and second launches the camera;
 * onActivityResult then finds a file path, shows a progress dialog, starts a background upload and
 * previews a downsampled bitmap. Each upload thread compresses the image to JPEG, posts it, and on
 * status "1" stores the returned photo id in zhephotoId or fanphotoId, reporting back through
 * handler. Submit sends the JSON request only once both ids are set, and a successful reply closes
 * the activity.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AssembleJsonDta;
import com.obtevan.thumbcity.common.util.ImageTools;
import com.obtevan.thumbcity.common.util.UploadUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.userinfo.bean.SubmitSchoolInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAuthenticationPhotoActivity extends BaseActivity {
    /**
     * Set to this activity in initTitle, which runs before anything else in init reads it.
     */
    private Context context;
    private Resources resources;

    private TextView tvTitle;
    private TextView tvDone;
    private ImageButton btnBack;

    private ImageView positivePhoto;// 正面照
    private ImageView otherPhoto;// 反面照

    private ImageView ivPlus;
    private ImageView ivPlusFan;
    /**
     * Labels for the photo source dialog; index 0 leads to the gallery and index 1 to the camera
     * in both dialog listeners.
     */
    private String[] logoItemsArray;
    private int logo_selected_index;
    /**
     * Replaced by the logged-in user's id in initMyInfo before any upload or submit can use it.
     */
    private String userId = "1030";
    private String key;
    private String status;
    private String imageUrl;
    /**
     * Filled in by the front upload thread only when the server answers status "1"; while it is
     * null the submit button refuses to send.
     */
    private String zhephotoId;// 正面照图片ID
    /**
     * Back photo counterpart of zhephotoId, set by uploadfanBitMap; both must be non-null before
     * getComplexJSONString runs.
     */
    private String fanphotoId;// 反面照图片ID
    private String UserName;// 真实姓名
    private String Email;// 邮箱
    private String Birthday;// 生日

    private String StartYear;// 入校年份
    private String EducationalSystem;// 学制



    private Bitmap logBitmaps;
    private int screenWidth;


    /**
     * Tag carried in Message.arg1, not a request code; handler treats it as a successful upload,
     * and 11 as a failure.
     */
    private final static int SUBMIT_PHOTO_OK = 102;

    /**
     * Request codes pair a source with a side: 99 and 100 fill the front photo, 97 and 101 the
     * back one, and onActivityResult switches on them.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 99;


    private static final int REQUEST_FANCODE_PICK_IMAGE = 97;
    private static final int REQUEST_FANCODE_CAPTURE_CAMERA = 101;

    private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
    private static final int REQUEST_CODE_PICTURE = 98;

    /**
     * File URIs handed to the camera as its output target; onActivityResult reads them back to
     * find the captured file.
     */
    private Uri imageUri;
    private Uri imagefanUri;

    private DisplayImageOptions options;
    /**
     * Path of the most recent compressed copy, written by whichever upload thread ran last.
     */
    private String parh;
    /**
     * Holds the file path of the last camera capture, with the file scheme prefix removed.
     */
    public static String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated before the result arrives, so the
        // output URIs saved in onSaveInstanceState are restored here; otherwise the camera cases
        // in onActivityResult would read null.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            imagefanUri = savedInstanceState.getParcelable("imagefanUri");
        }
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_authentication_photo_activity);
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("imagefanUri", imagefanUri);
    }

    private void init() {
        // Order matters: initTitle sets context and resources, which initMyInfo needs for the
        // string array, and findView must fill the image views before initViewClick attaches
        // listeners to them.
        initTitle();
        initMyInfo();
        findView();
        initViewClick();
    }

    private void initMyInfo() {
        // Key and user id are reused both in the upload query string and in the submitted JSON.
        key = ApplicationSys.userInforManager.getKey();
        userId = ApplicationSys.userInforManager.getUserId();
        logoItemsArray = resources.getStringArray(R.array.userinfo_logoitems);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.occupying_imageview)
                .showImageOnFail(R.drawable.occupying_imageview)
                .cacheInMemory(true).cacheOnDisc(true).build();

        // Profile fields come from the launching intent and are only copied into the submit bean;
        // missing extras stay null.
        UserName = getIntent().getStringExtra("name");
        Email = getIntent().getStringExtra("email");
        Birthday = getIntent().getStringExtra("birthday");
        StartYear = getIntent().getStringExtra("schoolTime");
        EducationalSystem = getIntent().getStringExtra("eduSys");

    }

    private void initTitle() {
        context = this;
        resources = context.getResources();
        View view = findViewById(R.id.school_authentication_pdoto_title);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        btnBack.setOnClickListener(new ViewClickListener());
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        tvTitle.setText("信息验证(2/2)");

        tvDone = (TextView) view.findViewById(R.id.tv_done_titlebar);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setText("提交");
        tvDone.setOnClickListener(new ViewClickListener());
    }

    private void findView() {
        positivePhoto = (ImageView) findViewById(R.id.zhengmian_photo);
        otherPhoto = (ImageView) findViewById(R.id.fanmian_photo);
        ivPlus = (ImageView) findViewById(R.id.iv_plus);
        ivPlusFan = (ImageView) findViewById(R.id.iv_plus_fan);
    }

    private void initViewClick() {
        positivePhoto.setOnClickListener(new ViewClickListener());
        otherPhoto.setOnClickListener(new ViewClickListener());
    }

    /**
     * One listener class serves the back button, the submit button and both photo views, branching
     * on the clicked view id.
     */
    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back_titlebar:
                    finish();
                    break;
                case R.id.tv_done_titlebar:
                    // Both photos must have finished uploading successfully, since
                    // getComplexJSONString trims both ids and would fail on null.
                    if (zhephotoId == null || fanphotoId == null) {
                        showToast(context, "请你上传照片");
                    } else {
                        submitApplyInfo();
                    }

                    break;
                case R.id.zhengmian_photo:
                    new CommonDialogItems(context, logoItemsArray,
                            logo_selected_index, logoDialogListener).show();
                    break;
                case R.id.fanmian_photo:
                    new CommonDialogItems(context, logoItemsArray,
                            logo_selected_index, fanDialogListener).show();
                    break;

            }
        }
    }

    /**
     * Created on the main thread during construction, so messages sent from the upload threads are
     * handled on the UI thread, where toasts and dialogs may be touched. Both outcomes close the
     * progress dialog that onActivityResult opened.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 11:
                    // 失败
                    showToast(context, "上传照片失败");
                    dissmissDialog();
                    break;
                case SUBMIT_PHOTO_OK:
                    // 成功
                    dissmissDialog();
                    showToast(context, "上传照片成功");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Only arg1 is used to carry the outcome; what and obj stay at their defaults.
     */
    private void sendMessage(int tag) {
        Message msg = new Message();
        msg.arg1 = tag;
        handler.sendMessage(msg);
    }

    private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            // A null reply does nothing, and a reply that does not parse only prints the stack
            // trace, so the user sees no toast in either case.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    status = json.getString("status");
                    // Only status "1" counts as success and closes the screen; any other value
                    // keeps the user here to try again.
                    if ("1".equals(status)) {
                        showToast(context, "提交申请认证成功");
                        finish();
                    } else {
                        showToast(context, "提交申请认证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void submitApplyInfo() {

        // The request body is built synchronously on the UI thread before the async task starts;
        // the reply goes to resultHandlerSave.
        new HttpPostAsyncTask("http://app.example/mobile/ios/user/changeMyInfo.do", getComplexJSONString(),
                resultHandlerSave).execute();

    }

    private String getComplexJSONString() {
        SubmitSchoolInfoBean submitSchoolInfoBean = new SubmitSchoolInfoBean();
        submitSchoolInfoBean.setKey(key);


        // Trim strips surrounding whitespace from the server's id; the string is already a String,
        // so the call after trim returns it unchanged.
        submitSchoolInfoBean.setBackView(fanphotoId.trim().toString());
        submitSchoolInfoBean.setBirthday(Birthday);
        submitSchoolInfoBean.setEducationalSystem(EducationalSystem);
        submitSchoolInfoBean.setEmail(Email);
        submitSchoolInfoBean.setStartYear(StartYear);
        // The type "apply" matches the type used in the upload query string.
        submitSchoolInfoBean.setType("apply");
        submitSchoolInfoBean.setUserId(userId);
        submitSchoolInfoBean.setUserName(UserName);
        submitSchoolInfoBean.setFrontalView(zhephotoId.trim().toString());


        // Serialization of the bean to JSON is left to AssembleJsonDta.schoolInfo.
        return AssembleJsonDta.schoolInfo(submitSchoolInfoBean);
    }

    // -------------------上传照片------------------------

    private CommonDialogItems.DialogItemsListener fanDialogListener = new CommonDialogItems.DialogItemsListener() {

        @Override
        public void OnItemSelect(View v, int which) {
            // Any index other than 0 or 1 is ignored, and the confirm button does nothing, so
            // choosing an item is the only action.
            if (which == 0) {
                getImageFanFromAlbum();
            } else if (which == 1) {
                getImageFanFromCamera();
            }
        }

        @Override
        public void OnConfirmButtonClick(View v, int selectedIndex) {

        }
    };

    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void getImageFanFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_FANCODE_PICK_IMAGE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cancelled results are skipped; every other result code falls through to the request
        // code switch.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMERA:
                    path = imageUri.toString().substring(7);
                    showDialog(context, "正在上传照片");
                    // The upload runs on its own thread while the preview below is decoded on the
                    // UI thread; each opens the file independently.
                    uploadzhengBitMap(path);
                    try {
                        positivePhoto.setImageBitmap(revitionImageSize(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // Decodes a screen-width preview into logBitmaps; the path used for upload
                    // comes from the separate MediaStore query that follows.
                    getBitmapFromURI(data.getData());
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the media provider for the DATA column, the file-system path of the
                    // picked image, and reads it from the first row.
                    Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    cursor.moveToFirst();
                    String ivpath = cursor.getString(column_index);
                    showDialog(context, "正在上传照片");
                    uploadzhengBitMap(ivpath);

                    try {
                        positivePhoto.setImageBitmap(revitionImageSize(ivpath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                    case REQUEST_FANCODE_PICK_IMAGE:
                        // Same steps as the front gallery case, but the result goes to
                        // uploadfanBitMap and to otherPhoto.
                        getBitmapFromURI(data.getData());
                        String[] myproj = {MediaStore.Images.Media.DATA};
                        Cursor mycursor = managedQuery(data.getData(), myproj, null, null, null);
                        int mycolumn_index = mycursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        mycursor.moveToFirst();
                         String myivpath = mycursor.getString(mycolumn_index);
                        showDialog(context, "正在上传照片");
                        uploadfanBitMap(myivpath);

                        try {
                            otherPhoto.setImageBitmap(revitionImageSize(myivpath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    break;
                // No handling for this request code; the result is dropped.
                case REQUEST_CODE_PICTURE:

                    break;
                case REQUEST_FANCODE_CAPTURE_CAMERA:
                    path = imagefanUri.toString().substring(7);
                    showDialog(context, "正在上传照片");
                    uploadfanBitMap(path);
                    try {
                        otherPhoto.setImageBitmap(revitionImageSize(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }

    /**
     * Decodes the image, halving its size until neither side exceeds 1000 pixels.
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        while (true) {
            // Find the smallest shift i that brings both sides to at most 1000; for a 3000 by 2000
            // image, i = 1 gives 1500 by 1000 which still fails, i = 2 gives 750 by 500, so the
            // sample size becomes 4.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                break;
            }
            i += 1;
        }
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        // A power of two is used because the decoder applies inSampleSize in powers of two.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        return bitmap;

    }

    /**
     * Runs compression and the network upload off the UI thread; every outcome should end in
     * sendMessage so the progress dialog closes.
     */
    private void uploadfanBitMap(final String strurl) {// 上传bitmap

        new Thread(new Runnable() {
            public void run() {

                parh = compressionBitmap(strurl);
                // A null path means compressionBitmap caught an exception, so the upload is
                // reported as failed without contacting the server.
                if (parh == null) {
                    sendMessage(11);
                    return;
                }
                // User id, key and the "apply" type travel in the query string while the
                // compressed file goes as the upload body.
                String path = "https://app.example/mobile/article/" +
                        "photoUpload.do?userId="
                        + userId + "&key=" + key + "&type=" + "apply";

                String result = UploadUtil.uploadFile(new File(parh),
                        path);

                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status1 = json.getString("status");
                        // On status "1" the returned photoId becomes the back image id required by
                        // submit; any other status reports failure and leaves the previous id as
                        // it was.
                        if (status1.equals("1")) {
                            fanphotoId = json.getString("photoId");
                            sendMessage(SUBMIT_PHOTO_OK);
                        } else {
                            sendMessage(11);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (result == null) {
                    sendMessage(11);
                }
            }
        }).start();

    }

    /**
     * Front photo twin of uploadfanBitMap; the only difference is that a successful reply is
     * stored in zhephotoId.
     */
    private void uploadzhengBitMap(final String strurl) {// 上传bitmap

        new Thread(new Runnable() {
            public void run() {

                parh = compressionBitmap(strurl);
                if (parh == null) {
                    sendMessage(11);
                    return;
                }
                String path = "https://app.example/mobile/article/" +
                        "photoUpload.do?userId="
                        + userId + "&key=" + key + "&type=" + "apply";

                String result = UploadUtil.uploadFile(new File(parh),
                        path);

                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status1 = json.getString("status");
                        if (status1.equals("1")) {
                            zhephotoId = json.getString("photoId");
                            sendMessage(SUBMIT_PHOTO_OK);
                        } else {
                            sendMessage(11);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (result == null) {
                    sendMessage(11);
                }
            }
        }).start();

    }

    /**
     * 压缩图片
     *
     * @param path
     * @return
     */
    private String compressionBitmap(String path) {
        String pa = null;
        try {
            File f = new File(path);
            Bitmap bm = ImageTools.getSmallBitmap(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Starts with a full-quality JPEG in memory; its size decides whether the loop below
            // recompresses.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The copy is written to the album directory with "small01_" prefixed to the original
            // file name, so a second pick of the same file overwrites the earlier copy.
            FileOutputStream fos = new FileOutputStream(new File(
                    ImageTools.getAlbumDir(), "small01_" + f.getName()));
            int options = 100;
            // While the JPEG exceeds 80 KB it is rebuilt at qualities 100, 70 and then 40; after
            // the 40 pass the counter reaches 10 and the loop stops, so the written file can still
            // be larger than 80 KB.
            while (baos.toByteArray().length / 1024 > 80) {
                baos.reset();
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 30;
                if (options == 10) {
                    break;
                }
            }
            fos.write(baos.toByteArray());
            fos.close();
            baos.close();
            // Returns the path of the written copy; any exception leaves pa null, which the upload
            // threads treat as failure.
            pa = new File(ImageTools.getAlbumDir(), "small01_" + f.getName()).getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pa;
    }

    private CommonDialogItems.DialogItemsListener logoDialogListener = new CommonDialogItems.DialogItemsListener() {

        @Override
        public void OnItemSelect(View v, int which) {
            if (which == 0) {
                getImageFromAlbum();
            } else if (which == 1) {
                getImageFromCamera();
            }
        }

        @Override
        public void OnConfirmButtonClick(View v, int selectedIndex) {

        }
    };

    /**
     * Builds a file named from the current time in milliseconds plus "obtevan.jpg" in external
     * storage root and passes its URI as the camera's output, so the full-size capture lands in
     * that file.
     */
    private void getImageFanFromCamera() {
        imageUrl = System.currentTimeMillis() + "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File outputImage = new File(Environment.getExternalStorageDirectory(),
                    imageUrl.trim() + "obtevan.jpg");
            // Creating the empty file ahead of time gives the camera an existing target; a failure
            // to create it is ignored and the camera is launched anyway.
            boolean temp = outputImage.exists();
            try {
                outputImage.createNewFile();
            } catch (IOException e) {
            }
            imagefanUri = Uri.fromFile(outputImage);

            Intent getImageByCameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            getImageByCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
            startActivityForResult(getImageByCameraIntent,
                    REQUEST_FANCODE_CAPTURE_CAMERA);
        } else {
            new CommonDialogConfirm(context, null,
                    resources
                            .getString(R.string.userinfo_baseinfo_storage_error),
                    null).show();
        }
    }

    /**
     * Front photo twin of getImageFanFromCamera, storing the URI in imageUri and using
     * REQUEST_CODE_CAPTURE_CAMERA.
     */
    private void getImageFromCamera() {
        imageUrl = System.currentTimeMillis() + "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File outputImage = new File(Environment.getExternalStorageDirectory(),
                    imageUrl.trim() + "obtevan.jpg");
            boolean temp = outputImage.exists();
            try {
                outputImage.createNewFile();
            } catch (IOException e) {
            }
            imageUri = Uri.fromFile(outputImage);

            Intent getImageByCameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            getImageByCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCameraIntent,
                    REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            new CommonDialogConfirm(context, null,
                    resources
                            .getString(R.string.userinfo_baseinfo_storage_error),
                    null).show();
        }
    }

    private void getBitmapFromURI(Uri uri) {
        // 从URi得到文件路径
        String path;
        // 判断URI是否为"file://"模式
        String scheme = uri.getScheme();
        // File URIs already carry the path; content URIs need a resolver query for the DATA column
        // of the first row.
        if (scheme.equals("file")) {
            path = new File(uri.getPath()).getPath();
        } else {
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(index);
            cursor.close();
        }
        // 将指定路径的文件读取到bitmap中
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Drops the reference to any earlier preview before decoding a new one.
        if (null != logBitmaps) {
            logBitmaps = null;
        }
        try {

            // The first decode only fills outWidth and outHeight, which getInSampleSize turns into
            // a sample size before the real decode.
            logBitmaps = BitmapFactory.decodeStream(new FileInputStream(path),
                    null, options);
            options.inSampleSize = getInSampleSize(options);
            options.inJustDecodeBounds = false;
            logBitmaps = BitmapFactory.decodeStream(new FileInputStream(path),
                    null, options);
            // The decoded bitmap is scaled to the screen width and a height of 270 pixels; any
            // exception along the way is only printed.
            logBitmaps = ImageTools
                    .zoomBitmap(logBitmaps, getWith(),
                            270);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the larger whole-number ratio of the image to a 320 by 480 base, never below 1; for
     * 1280 by 960, width gives 1280 / 320 = 4 and height gives 960 / 480 = 2, so 4 is returned.
     * Integer division truncates, so 900 by 480 gives 2.
     */
    private int getInSampleSize(BitmapFactory.Options options) {
        int in = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        int baseWidth = 320;
        int baseHeight = 480;
        int scalew = 1;
        int scaleh = 1;
        if (width > baseWidth) {
            scalew = width / baseWidth;
        }
        if (height > baseHeight) {
            scaleh = height / baseHeight;
        }
        if (scalew > scaleh) {
            in = scalew;
        } else {
            in = scaleh;
        }
        return in;
    }

    /**
     * Returns the display width in pixels from the application resources and also caches it in
     * screenWidth.
     */
    private int getWith() {
        DisplayMetrics metrics = new DisplayMetrics();
        screenWidth = context.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
        return screenWidth;
    }



}
