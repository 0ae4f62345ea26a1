/*
 * Lets the user edit an existing topic's name and cover picture, then submits both to the server.
 * onCreate starts two loads. One asks for the topic's details and shows its current cover and
 * name. The other fetches the topic's photo ids and fills a horizontal grid of thumbnails. The
 * cover comes from one of two places. Tapping a thumbnail sets phid from its grid position. A
 * picture picked elsewhere arrives through Bimp.drr in onResume; it is cropped by the system crop
 * activity, uploaded, and the returned photo id goes into phid. Background results reach the UI
 * through mHander messages 1, 2 and 21. The Done button posts the name and phid as an update.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.UploadUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.jsonbean.TopicDetails;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 修改话题界面：设置话题名称，以及选择或上传封面图
 */
public class ModifiedTopicActivity extends BaseActivity {

    /**
     * Wraps the thumbnail grid; it is scrolled sideways on a thumbnail tap so the chosen area is
     * in view.
     */
    private HorizontalScrollView mScrollView;
    private ImageView mImg;
    private ImageButton btnBack;
    private TextView tvTitle, tvRightTitle;
    private GridView mGridView;
    private HorizontalScrollViewAdapters mAdapter;
    /**
     * Width in pixels given to each thumbnail column; setValue multiplies it by the photo count to
     * size the grid.
     */
    private int cWidth;
    private LinearLayout picture_all;
    /**
     * Fixed value, not measured; it is halved into the height parameter of every photo download
     * URL, so each request asks for height 250.
     */
    private int screenHeight = 500;
    private LinearLayout root_view;
    private int screenWidth;
    private DisplayImageOptions options;
    private TopicDetails labels;
    private String pictureUrl;
    /**
     * Lets the thumbnail progress listener open the loading dialog only on its first callback.
     */
    private boolean mshow = true;
    private ScrollView mScroll;
    private EditText topic_title;
    /**
     * Counts finished thumbnail downloads, starting at 1; the dialog closes when it reaches the
     * list size.
     */
    private int count = 1;
    private Context mContext;
    private Gson gson;
    /**
     * Numeric ids of the first and last photo in the fetched list; thumbnail positions are offsets
     * from firstPhotoId.
     */
    private int firstPhotoId,lastPhotoId;
    private JSONArray dataId;
    private String urlId ;
    private String subJectId;
    /**
     * Photo id sent as photoPoster on submit, set either by a thumbnail tap or by a successful
     * upload.
     */
    private String phid;
    /**
     * File the crop activity writes its result to; onActivityResult and the upload task both read
     * it.
     */
    private File tempFile;
    private final int REQUESTCODE_CUTTING = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android requires when
        // removing the title bar.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modified_topic_view);
        mContext = this;
        gson = new Gson();
        // Options must exist before any image load, because the cover and thumbnails both pass
        // them to ImageLoader.
        initOption();
        initView();
        getModifyTag();
    }

    private void initOption() {
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defauslt)
                .showImageForEmptyUri(R.drawable.occupying_imageview)
                .showImageOnFail(R.drawable.occupying_imageview)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    private void initView() {
        // subjectId comes from the launching intent and is used in the details request and in the
        // update payload.
        subJectId = getIntent().getStringExtra("subjectId");
        // screenWidth must be set before the list task starts, because the task builds URLs from
        // screenWidth / 2.
        getWith();
        // urlId must be built before the task below executes, since doInBackground reads it.
        urlId ="https://app.service.example/mobile/subject/getAllPhotosInSubject.do?userId="+ApplicationSys.userInforManager.getUserId()+"&key=" + ApplicationSys.userInforManager.getKey();
        cWidth = dip2px(mContext, mContext.getResources().getDimension(R.dimen.gallery_width));
        showDialog(mContext, "正在加载...");
        // The grid views are looked up after this line; the task only touches them through mHander
        // message 1, which runs on the main thread later.
        new HttpGetAsyncTaskView().execute("");
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        //加载图片及图片列表
        mImg = (ImageView) findViewById(R.id.id_content);
        mGridView = (GridView) findViewById(R.id.mGridView);
        mScroll = (ScrollView) findViewById(R.id.topic_scroll);
        View titleBar = findViewById(R.id.userinfo_mainpage_titlebar);
        btnBack = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
        tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
        tvRightTitle = (TextView) titleBar.findViewById(R.id.tv_done_titlebar);
        picture_all = (LinearLayout) findViewById(R.id.picture_all);
        root_view = (LinearLayout) findViewById(R.id.root_view);
        topic_title = (EditText) findViewById(R.id.topic_title);
        topic_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the ScrollView and then waiting 50 ms lets layout settle before
                // message 4 scrolls down by the cover's height.
                mScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessageDelayed(4, 50);
                    }
                });
            }
        });
        picture_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture picker; onResume later checks Bimp.drr for a picked path.
                startActivity(new Intent(ModifiedTopicActivity.this, FistPictureActivity.class));
            }
        });
        mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
        mScrollView.setHorizontalScrollBarEnabled(false);
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText("完成");
        tvTitle.setText("设置");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the trimmed text, but the untrimmed text is what gets
                // sent as subjectName.
                if (!TextUtils.isEmpty(topic_title.getText().toString().trim())) {
                    try {
                        JSONObject json = new JSONObject();
                        // When the user is not logged in nothing is sent and no message is shown.
                        if (ApplicationSys.userInforManager.isLogined()) {
                            json.put("userId", ApplicationSys.userInforManager.getUserId());
                            json.put("key", ApplicationSys.userInforManager.getKey());
                            json.put("subjectName", topic_title.getText().toString());
                            // If phid is still null, Android's JSONObject.put removes the key, so
                            // the request carries no photoPoster.
                            json.put("photoPoster", phid);
                            json.put("detail", "");
                            json.put("subjectStyle", "");
                            json.put("isPermit", "");
                            json.put("personLabel", "");
                            json.put("systemLabel", "");
                            json.put("subjectId", subJectId);
                            json.put("isCertified", "");
                            showDialog(mContext, getResources().getString(R.string.event_details_loading));
                            // The server's reply is handled by resultHandlerUpdate.
                            new HttpPostAsyncTask("https://app.service.example/mobile/subject/updateSubject.do", json.toString(), resultHandlerUpdate).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(mContext, "请输入话题名称");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Converts pixels to dp, rounding to the nearest value: 301 px at density 2.0 gives 150.5 +
     * 0.5 = 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //启动系统裁剪
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 300 x 300 crop and a JPEG written to
        // tempFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Log.e("test", "====" + uri.toString());
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // The file name is the current time in milliseconds, so each crop writes a new file in
        // external storage.
        tempFile = new File(Environment.getExternalStorageDirectory() + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result returns to onActivityResult under REQUESTCODE_CUTTING.
        startActivityForResult(intent, REQUESTCODE_CUTTING);

    }

    /*裁剪完成后显示并上传图片*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop returns here, so no file is shown or uploaded.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_CUTTING:
                // Shows the cropped file at once as the cover, before the upload confirms it.
                mImg.setImageDrawable(Drawable.createFromPath(tempFile.getAbsolutePath()));
                showDialog(mContext, "正在上传图片...");
                new HttpGetAsyncTaskUpload().execute("");
                break;
        }
    }

    private String file;
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("test", "===" + Bimp.drr.size());
        // Only the first path in the shared Bimp.drr list is used. Clearing the list stops the
        // same pick from being cropped again on the next resume.
        if (Bimp.drr.size() > 0) {
            file = Bimp.drr.get(0);
            Bimp.drr.clear();
            Log.e("test", "====" + file);
            startPhotoZoom(Uri.fromFile(new File(file)));
        }
    }

    private HttpPostAsyncTask.ResultHandler resultHandlerUpdate = new HttpPostAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            dissmissDialog();
            // Stays -1 when the result is null or not JSON, so those cases show the failure toast.
            int statusCode = -1;
            if (result != null) {

                Log.i("test", "==================" + result);
                try {
                    statusCode = new JSONObject(result).optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Status 8 opens the login screen, status 1 confirms and closes this screen, and any
            // other value reports failure.
            if (statusCode == 8) {
                startActivity(new Intent(ModifiedTopicActivity.this,LoginActivity.class));
            }else if (statusCode ==1){
                showToast(mContext,"话题修改完成");
                finish();
            }else{
                showToast(mContext,"提交失败");
            }
        }
    };

    /*设置gallery的所占区域大小*/
    private void setValue() {
        // Gives the grid one column of width cWidth per photo: 5 photos at cWidth 300 make a 1500
        // px wide, single-row grid inside the horizontal scroller.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDatas.size() * cWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(params);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // Reads the adapter's count, so mAdapter must be set before this call, as message 1 does.
        mGridView.setNumColumns(mAdapter.getCount());
    }

    /*获取屏幕宽度*/
    private int getWith() {
        DisplayMetrics metric = new DisplayMetrics();
        // Stores the screen width in pixels; the DisplayMetrics created above is not read.
        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;

    }

    /*设置封面图及话题名称*/
    private void getImgUrl() {
        // Requests the topic's current poster at half screen width and half of screenHeight;
        // labels must already hold subjectDetail, which resultModify checks.
        String mUrl = "http://app.service.example/mobile/ios/photos/photoDown.do?phid=" + labels.subjectDetail.photoPoster+"&width=" + screenWidth / 2 + "&height=" + screenHeight / 2;
        ImageLoader.getInstance().displayImage(mUrl, mImg, options);
        topic_title.setText(labels.subjectDetail.subjectName + "");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private int mWidthPixels;
    /**
     * Runs UI work for the background tasks. Message 1 builds the thumbnail adapter once the list
     * has loaded. Message 21 shows the cover and name. Message 2 clears thumbnail selection after
     * an upload, because the uploaded photo is now the cover. Message 4 scrolls to the title
     * field.
     */
    Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mScrollView.setVisibility(View.VISIBLE);
                    // A new adapter is built from the list the task just replaced, because the
                    // adapter keeps the list reference it was given.
                    mAdapter = new HorizontalScrollViewAdapters(ModifiedTopicActivity.this, mDatas);
                    mGridView.setAdapter(mAdapter);
                    setValue();
                    dissmissDialog();
                    break;
                case 21:
                    getImgUrl();
                    break;
                case 2:
                    // Clears every selection mark, so no thumbnail looks chosen once the uploaded
                    // photo's id is in phid.
                    mAdapter.getFor();
                    mAdapter.notifyDataSetChanged();
                    dissmissDialog();
                    break;
                case 4:
                    mScroll.scrollTo(0, mImg.getHeight());
                    break;
            }
        }
    };

    /**
     * Converts dp to pixels with rounding: 100 dp at density 2.0 gives 200.5, truncated to 200.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * Static list of thumbnail URLs in grid order; HttpGetAsyncTaskView swaps in a new list before
     * sending message 1.
     */
    private static List<String> mDatas = new ArrayList<>();

    private class HorizontalScrollViewAdapters extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private List<String> mDatas;
        /**
         * Maps each grid position to 1 when selected and 0 otherwise; getView shows the selector
         * overlay from it.
         */
        private HashMap<Integer, Integer> ismap = new HashMap<Integer, Integer>();
        int p = 0;
        private Boolean ishow = true;

        public HorizontalScrollViewAdapters(Context context, List<String> mDatas) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.mDatas = mDatas;
            getFor();
        }

        /**
         * Marks every position unselected; it must run before getView, which unboxes
         * ismap.get(position).
         */
        public void getFor() {
            for (int i = 0; i < mDatas.size(); i++) {
                ismap.put(i, 0);
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_index_gallery_item,
                        parent, false);
                viewHolder.mImg = (ImageView) convertView
                        .findViewById(R.id.id_index_gallery_item_image);
                viewHolder.mText = (TextView) convertView
                        .findViewById(R.id.id_index_gallery_item_text);
                viewHolder.mSelector = (ImageView) convertView.findViewById(R.id.id_selector);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int n = ismap.get(position);
            if (n == 1) {
                viewHolder.mSelector.setVisibility(View.VISIBLE);
            } else if (n == 0) {
                viewHolder.mSelector.setVisibility(View.GONE);
            }
            // The grid's click listener is set again on each getView call, and each new listener
            // replaces the last one.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Scroll target is the cell's left edge plus one and a half cell widths minus
                    // half the screen: left 600, width 300 and screen 1080 give 600 + 300 + 150 -
                    // 540 = 510.
                    int x = (int) (view.getLeft() + view.getWidth() + view.getWidth() / 2.0 - mWidthPixels / 2.0);
                    mScrollView.smoothScrollTo(x, 0);
                    ImageLoader.getInstance().displayImage(mDatas.get(position), mImg, options);
                    for (int i = 0; i < mDatas.size(); i++) {
                        ismap.put(i, 0);
                    }
                    ismap.put(position, 1);
                    // Maps the tapped position to a photo id by offset: firstPhotoId 40 and
                    // position 2 give phid "42".
                    phid = (firstPhotoId+position)+"";
                    Log.i("test","=================="+phid);
                    notifyDataSetChanged();
                }
            });
            /*
            *
            * @method displayImage(final String uri, final ImageView imageView, final
            * DisplayImageOptions options, ImageLoadingListener listener, final
            * ImageLoadingProgressListener progressListener) 图片加载时，获取实时下载进度
            */
            ImageLoader.getInstance().displayImage(mDatas.get(position), viewHolder.mImg,
                    options, null, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            if (mshow) {
                                showDialog(mContext, "正在加载...");
                                mshow = false;
                            }
                            // A download counts as finished when current equals total.
                            if (current == total) {
                                count++;
                                Log.e("test", count + "" + mDatas.size());
                            }
                            // Because count starts at 1, with 3 URLs the dialog closes when count
                            // moves from 2 to 3.
                            if (count == mDatas.size()) {
                                dissmissDialog();
                            }
                        }
                    });
            // Caption is the position followed by fixed text, for example "0some info ".
            viewHolder.mText.setText(position + "some info ");
            return convertView;
        }

        private class ViewHolder {
            ImageView mImg;
            TextView mText;
            ImageView mSelector;
        }

    }


    /**
     * Requests the topic's details, with subjectId, userId and key encoded as UTF-8 query
     * parameters; resultModify handles the reply.
     */
    private void getModifyTag() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subjectId",subJectId);
        params.put("userId", ApplicationSys.userInforManager.getUserId());
        params.put("key", ApplicationSys.userInforManager.getKey());
        String url = HttpApi.wrapGetParameter("https://app.service.example/mobile/subject/getSubjectDetail.do", params, "UTF-8");
        new HttpGetAsyncTask(resultModify).execute(url);
    }


    private HttpGetAsyncTask.ResultHandler resultModify = new HttpGetAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            if (result != null) {
                Log.e("test", result);
                try {
                    // A null, unparsable or subjectDetail-less reply returns quietly and leaves
                    // the cover and name unset.
                    labels = gson.fromJson(result, TopicDetails.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (labels == null || labels.subjectDetail == null) {
                    return;
                }
                // Leaves the view updates to getImgUrl, which runs in the handler.
                mHander.sendEmptyMessage(21);
            }
        }
    };


    private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // A null response returns early; mDatas is not replaced and message 1 is not sent.
            String result = HttpGetUtils.HttpGet(urlId, "");
            if (result == null) {
                dissmissDialog();
                return "";
            }
            Log.e("test", result);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                // Status is compared as the string "1".
                if (json.getString("status").equals("1")) {
                    dataId = json.getJSONArray("photos");
                    // Only the first id's value is used to build URLs; the list has as many
                    // entries as the array, at consecutive ids starting from it.
                    firstPhotoId = Integer.valueOf((String)dataId.get(0));
                    lastPhotoId = Integer.valueOf((String)dataId.get(dataId.length()-1));
                    Log.e("test",lastPhotoId+"");
                    mDatas = new ArrayList<>();
                    // With first id 40 and 3 photos, the URLs use ids 40, 41 and 42.
                    for (int i = firstPhotoId; i < dataId.length()+firstPhotoId; i++) {
                        pictureUrl = "http://app.service.example/mobile/ios/photos/photoDown.do?phid=" + i+"&width=" + screenWidth / 2 + "&height=" + screenHeight / 2;
                        mDatas.add(pictureUrl);
                    }
                } else {
                    // The dialog and toast are handled on the main thread.
                    runOnUiThread(new Runnable() { // a toast and the dialog belong to the main thread
                        public void run() {
                            dissmissDialog();
                            showToast(mContext, "获取数据失败");
                        }
                    });
                    return "";
                }
            } catch (JSONException e1) {
                // After a JSON error the code still reaches message 1 below, so the grid is built
                // from whatever list mDatas holds at that point.
                e1.printStackTrace();
            }
            Log.e("test", mDatas.size() + "");
            mHander.sendEmptyMessage(1);
            return "";
        }
    }

    private class HttpGetAsyncTaskUpload extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Uploads the cropped file as a subject photo; on status 1 the reply's photoId becomes
            // phid.
            String res = UploadUtil.uploadFile(new File(tempFile.getAbsolutePath()), "https://app.service.example/mobile/article/photoUpload.do" + "?userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey() + "&type=subject");
            JSONObject jsons = null;
            try {
                jsons = new JSONObject(res);
                if (jsons.optInt("status") == 1) {
                    phid = jsons.getString("photoId");
                    mHander.sendEmptyMessage(2);
                } else {
                    // A non-1 status only closes the dialog, so phid keeps its earlier value.
                    dissmissDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dissmissDialog();
            }
            return "";
        }
    }




}
