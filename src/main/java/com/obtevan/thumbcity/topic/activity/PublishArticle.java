/*
 * Lets the user write an article with a title, a body, optional photos and an optional vote, then
 * posts it to the server. Photo choices arrive through shared static state: Bimp.drr,
 * CustomPicActivity.path and photographSize, plus a choicePicture flag set by an "AA" broadcast.
 * onResume then runs selectorImg, which compresses the files and uploads them in MyAsyncTask while
 * a Timer enforces a 60-second limit. Upload outcomes go to handler as integer codes in arg1,
 * which update the grid and the server photo ids kept in list. Tapping the complete text builds
 * JSON from the fields and those ids and posts it, and resultHandlerSave closes the screen on
 * status "1".
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AssembleJsonDta;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.util.FileUpload;
import com.obtevan.thumbcity.common.util.ImageTools;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.topic.adapter.PublishArticleGridViewAdapter;
import com.obtevan.thumbcity.topic.bean.PublishArticleBean;
import com.obtevan.thumbcity.topic.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishArticle extends BaseActivity {


    private static final String TAG = "PublishArticle";
    /**
     * Upload timeout in milliseconds (60000 = 60 s), used as the delay of the one-shot TimerTask
     * scheduled in upload().
     */
    private static final int TIME_LIMIT = 60000;
    private Context mContext;
    private ImageButton btnBack;
    private ImageButton btnDone;
    private TextView tvTitle;
    private TextView tvComplete;
    private EditText articleTv;
    private EditText article_title;
    private MyGridView gridView;
    private View photoViewTop;
    private View photoViewBottom;
    private RelativeLayout photoRelativelayout;
    private RelativeLayout articleInfo;
    private ImageButton cameraImagView;
    private TextView articleInfoSurplusWordTv;
    private TextView num_photo;
    private Resources resources;
    private String status;
    private String photoId;
    private int photoSize;
    private List<String> listPhotoId;
    private List<String> listCustomPicPath;
    private PublishArticleGridViewAdapter publishArticleAdapter;
    private netWorkChangeReceiver mReceiver;
    /**
     * Shared flag: selectorImg does nothing while it equals "no". The "AA" broadcast replaces it
     * with its "ChoicePicture" extra, and it is reset to "no" after a successful upload or on
     * exit.
     */
    public static String choicePicture = "no";
    public static List<String> drr;
    /**
     * Local paths shown in the photo grid; kept index-aligned with list, so position N in the grid
     * is server photo id list.get(N).
     */
    public static List<String> listBitmapurl;
    private List<String> BitmapPath;
    private String subjectId;
    private String result = null;
    /**
     * Photo ids returned by the upload endpoint, in upload order; getComplexJSONString joins them
     * into the photos field.
     */
    private List<Integer> list = new ArrayList<Integer>();
    private boolean yesPhoto;
    private String photoUri = "a";
    private Timer timer;
    private MyAsyncTask mTask;
    private final String ACTION_NAME = "发送返回按钮广播";
    private List<File> file_list;
    private String jsonData = "";
    /**
     * "Y" until an upload answers with a status other than "1" (code 19), after which publishing
     * is refused for the rest of this screen's life.
     */
    private String uploadBitMap = "Y";
    private ImageButton vote_img;
    public static final int PUBLISHVOTE = 87;
    private final String ENCODING = "UTF-8";
    /**
     * isTime stays true while an upload is still pending; the timer reads it to decide whether to
     * report a timeout.
     */
    private boolean isTime = true;
    /**
     * Turns false when the timer fires first, so a late upload response is then ignored rather
     * than added to the grid.
     */
    private boolean isOUtTime = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_article_activity);
        Bundle bund = getIntent().getExtras();
        if (bund != null) {
            subjectId = bund.getString("subjectId");
            // A missing vote extra becomes "", so the vote field starts as an empty string rather
            // than null.
            jsonData = (bund.getString("vote") == null) ? "" : bund.getString("vote");
        }
        init();
        // Clears shared selection left by another screen so onResume does not start an upload for
        // it.
        Bimp.drr.clear();
        choicePicture = "no";
    }

    private void init() {
        // findView must run before initView, because initView sets text on the title views that
        // findView looks up.
        registerBoradcastReceiver();
        findView();
        initView();
        initViewListener();
    }

    private void initView() {
        mContext = this;
        // drr and listBitmapurl are static but rebuilt on every create, so a new instance starts
        // with an empty grid.
        drr = new ArrayList<>();
        listPhotoId = new ArrayList<>();
        listCustomPicPath = new ArrayList<>();
        BitmapPath = new ArrayList<>();
        listBitmapurl = new ArrayList<>();
        resources = mContext.getResources();
        tvTitle.setText(resources.getString(R.string.topic_publisharticle_title));
        tvComplete.setText(resources.getString(R.string.topic_createtopicdescription_completetv));
    }

    private void findView() {
        View view = findViewById(R.id.publish_title);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        btnDone = (ImageButton) view.findViewById(R.id.btn_go_titlebar);
        tvComplete = (TextView) view.findViewById(R.id.tv_done_titlebar);
        tvComplete.setVisibility(View.VISIBLE);
        gridView = (MyGridView) findViewById(R.id.photo_grid);
        photoViewTop = findViewById(R.id.photo_view_top);
        photoViewBottom = findViewById(R.id.photo_view_bottom);
        photoRelativelayout = (RelativeLayout) findViewById(R.id.photo_rey_layout);
        cameraImagView = (ImageButton) findViewById(R.id.camera_imagView);
        articleInfo = (RelativeLayout) findViewById(R.id.article_info_rel);
        articleInfoSurplusWordTv = (TextView) findViewById(R.id.article_info_surplus_word_tv);
        articleTv = (EditText) findViewById(R.id.article_tv);
        article_title = (EditText) findViewById(R.id.article_title);
        vote_img = (ImageButton) findViewById(R.id.vote_img);
        num_photo = (TextView) findViewById(R.id.num_photo);
        clickLiEd(articleTv);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                                                    long arg3) {
                                                // Removing the same index from listBitmapurl and
                                                // list keeps paths and ids aligned. Since list holds
                                                // Integer, the int position selects remove(int
                                                // index), not remove(Object). Example: with 3
                                                // photos, tapping index 1 drops the second entry of
                                                // each list and the label shows 2.
                                                listBitmapurl.remove(position);
                                                list.remove(position);
                                                num_photo.setText(String.valueOf(list.size() + 1 - 1));
                                                publishArticleAdapter.notifyDataSetChanged();
                                            }
                                        }
        );
    }

    private void initViewListener() {
        cameraImagView.setOnClickListener(new ViewListener());
        btnBack.setOnClickListener(new ViewListener());
        tvComplete.setOnClickListener(new ViewListener());
        articleInfo.setOnClickListener(new ViewListener());
        vote_img.setOnClickListener(new ViewListener());
    }

    public class ViewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back_titlebar:
                    new CommonDialogConfirmCancel(
                            PublishArticle.this.mContext,
                            null,
                            resources.getString(R.string.eventadministration_exit_modify),
                            quitDialogListenerOffEvent).show();
                    break;
                case R.id.tv_done_titlebar:
                    // Publishing is allowed only while no upload has failed; "N" shows a failure
                    // toast instead.
                    if (uploadBitMap.equals("Y")) {
                        int cNum = articleTv.getText().toString().length();
                        // An empty body blocks the post; an empty title is accepted.
                        if (cNum == 0) {
                            showToast(mContext, resources.getString(R.string.topic_publisharticle_info));
                        } else {

                            // The literal text "null" is rejected for both title and body.
                            if (article_title.getText().toString().equals("null")) {
                                showToast(mContext, "标题不能输入null");
                            }else if(articleTv.getText().toString().equals("null")){
                                showToast(mContext, "发布内容不能输入null");
                            }else {
                                // Clearing the selection before posting keeps a later onResume
                                // from uploading it again.
                                Bimp.drr.clear();
                                showDialog(mContext, "正在上传文章");
                                // The server reply is handled by resultHandlerSave.
                                new HttpPostAsyncTask("http://app.sample-host.example/mobile/article/publishArticle.do", getComplexJSONString(), resultHandlerSave).execute();
                            }

                        }
                    } else if (uploadBitMap.equals("N")) {
                        showToast(mContext, "上传图片失败,不能发帖子");
                    }
                    break;

                case R.id.article_info_rel:
                    articleTv.setFocusable(true);
                    articleTv.setFocusableInTouchMode(true);
                    articleTv.requestFocus();
                    showInputMethod(articleTv);//打开键盘
                    break;
                case R.id.camera_imagView:
                    // The 9-photo cap is checked against the photos already in the grid before the
                    // picker opens.
                    if (listBitmapurl.size() >= 9) {
                        showToast(mContext, "最多可以选9张照片");
                        return;
                    }
                    Bimp.selector_is = "publish";
                    Intent intent = new Intent();
                    intent.setClass(mContext, CustomPicActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.vote_img:
                    // Clears pending selection before opening the vote screen, so returning from
                    // it triggers no upload in onResume.
                    Bimp.drr.clear();
                    Intent intents = new Intent();
                    intents.setClass(mContext, VoteActivity.class);
                    startActivityForResult(intents, PUBLISHVOTE);
                    break;
            }
        }
    }

    private void clickLiEd(final EditText edittext) {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 500 minus the current length. For example, 120 characters
                // shows "剩余380字". Nothing here caps input, so past 500 the number goes negative.
                String result = edittext.getText().toString();
                int resultNum = result.length();
                int surplusInt = 500 - resultNum;
                String surplusResult = String.valueOf(surplusInt);
                articleInfoSurplusWordTv.setText("剩余" + surplusResult + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data replaces jsonData, whatever the request or result code; a result
        // without a "vote" extra sets it to null.
        if (data != null) {
            jsonData = data.getStringExtra("vote");
            Log.e("test", "=====" + jsonData);
        }
    }

    /**
     * Builds the publish request from the user's key and id, the body, the joined photo ids, the
     * subject, the vote JSON and the trimmed title.
     */
    private String getComplexJSONString() {
        StringBuffer strBuffer = new StringBuffer();
        PublishArticleBean articleBean = new PublishArticleBean();
        articleBean.setKey(ApplicationSys.userInforManager.getKey());
        articleBean.setUserId(ApplicationSys.userInforManager.getUserId());
        articleBean.setArticleContent(articleTv.getText().toString());
        // Every id but the last is followed by a comma, for example [12, 7, 30] gives "12,7,30",
        // and an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i <= list.size() - 2) {
                strBuffer.append(list.get(i));
                strBuffer.append(",");
            } else if (i == list.size() - 1) {
                strBuffer.append(list.get(i));
            }
        }
        articleBean.setPhotos(strBuffer.toString());
        articleBean.setSubjectId(subjectId);
        articleBean.setVote(jsonData);
        articleBean.setArticleTitle(article_title.getText().toString().trim());
        return AssembleJsonDta.assemPubilshArticleJsondata(articleBean);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only the "AA" action reaches netWorkChangeReceiver.
        myIntentFilter.addAction("AA");
        // 注册广播
        mReceiver = new netWorkChangeReceiver();
        registerReceiver(mReceiver, myIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the shared selection is non-empty or a camera path is set; selectorImg then
        // also requires choicePicture to differ from "no".
        if (Bimp.drr.size() > 0 || !CustomPicActivity.path.equals("")) {
            selectorImg();
        }
    }

    private void selectorImg() {
        if (!choicePicture.equals("no")) {
            // A photographSize above 0 means a camera shot, whose path is also added to Bimp.drr
            // for upload.
            photoSize = CustomPicActivity.photographSize;
            if (photoUri == null) {
                photoUri = "a";
            }
            CustomPicActivity.path.length();
            String photeUri = CustomPicActivity.path;
            photoUri = photeUri;
            // Non-empty paths are recorded in listCustomPicPath whether or not they are uploaded.
            if (!photoUri.equals("")) {
                listCustomPicPath.add(photoUri);
            }
            if (photoSize > 0) {
                Bimp.drr.add(photoUri);

            }
            // A single .gif anywhere in the selection aborts the whole batch and clears it.
            for (int i = 0; i < Bimp.drr.size(); i++) {
                if (Bimp.drr.get(i).endsWith(".gif")) {
                    Bimp.drr.clear();
                    showToast(mContext, "不能上传gif格式的图片");
                    return;
                }
            }

            // The progress dialog stays up until handler code 11, 19 or 23 dismisses it, or a JSON
            // error does.
            showDialog(mContext, "正在上传");
            upload();
            ImageGridActivity.isPhotograph = true;
        }
    }

    private class MyAsyncTask extends AsyncTask<List<File>, Long, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(List<File>... params) {
            String userId = ApplicationSys.userInforManager.getUserId();
            String key = ApplicationSys.userInforManager.getKey();
            // The query carries the user id, key, type=article and the number of files in
            // file_list, the same list passed as params[0].
            String up_url = "https://app.sample-host.example/mobile/article/batchPhotoUpload.do" + "?userId=" + userId
                    + "&key=" + key + "&type=article" + "&num="+file_list.size();
            String s = null;
            try {
                // Any exception is logged and null returned; onPostExecute skips null, so the
                // dialog then waits for the timer's code 23.
                s = FileUpload.post(up_url, params[0], ENCODING);
            } catch (Exception e) {
                Logger.d("超时了"+e.toString());
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Logger.d(result);
                JSONObject json;
                try {
                    // Any non-null response cancels the pending timeout so code 23 is not sent
                    // afterwards.
                    if(timer != null){
                        timer.cancel();
                    }
                    json = new JSONObject(result);

                    // A reply without "status" is reported as a network timeout.
                    if (!json.has("status")) {
                        dissmissDialog();
                        showToast(mContext, "网络超时");
                    } else {
                            String status = json.getString("status");
                            // "photos" is read before the status is checked, so a failing reply
                            // lacking it ends in the JSONException branch, not code 19.
                            JSONArray jarray = json.getJSONArray("photos");

                            if (!status.equals("1")) {
                                sendMessage(19, "");
                            } else {

                                    // Only when the timer has not fired: the local paths go into
                                    // listBitmapurl and the returned ids into list, in the same
                                    // order, keeping both lists aligned.
                                    if(isOUtTime){
                                        int i;
                                        for(i = 0 ;i<Bimp.drr.size();i++){
                                            listBitmapurl.add(Bimp.drr.get(i));
                                        }
                                        isTime = false;
                                            for (i = 0; i < jarray.length(); i++) {
                                                list.add(jarray.getInt(i));
                                            }
                                            // Code 13 rebuilds the grid before code 11 updates the
                                            // count and clears the selection; the handler runs
                                            // them in that order.
                                            sendMessage(13, "");
                                            sendMessage(11, "");

                                    }else{
                                        // The timeout was already reported, so this late result is
                                        // dropped and the flag reset for the next upload.
                                        isOUtTime = true;
                                    }


                            }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON dismisses the dialog and reports an upload failure.
                    dissmissDialog();
                    showToast(mContext, "图片上传失败");
                }
            }
        }
    }

    private void upload() {
        file_list = new ArrayList<File>();
        // Each selected path is compressed by ImageTools.compressionBitmap, and the path it
        // returns is the file that gets sent.
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String temp = ImageTools.compressionBitmap(Bimp.drr.get(i));
            file_list.add(new File(temp));
        }

        // Both flags are reset before scheduling so a previous upload's outcome does not affect
        // this one.
        isTime = true;
        isOUtTime = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.d("超時了");
                if (isTime) {
                    isOUtTime = false;
                    sendMessage(23, "");

                } else {
                    isTime = true;
                    return;
                }
            }
        }, TIME_LIMIT);
        mTask = new MyAsyncTask();
        mTask.execute(file_list);
    }

    /**
     * Created as a field during construction on the main thread, so its messages run on the UI
     * thread; codes are read from arg1, not what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 11:
                    // After a successful upload: show the id count, reset the shared picker state,
                    // clear file_list and allow publishing.
                    num_photo.setText(String.valueOf(list.size()));
                    CustomPicActivity.photographSize = 0;
                    choicePicture = "no";
                    Bimp.drr.clear();
                    file_list.clear();
                    dissmissDialog();
                    tvComplete.setClickable(true);
                    showToast(mContext, "图片上传完毕");
                    break;
                case 13:
                    photoViewTop.setVisibility(View.VISIBLE);
                    photoViewBottom.setVisibility(View.VISIBLE);
                    photoRelativelayout.setVisibility(View.VISIBLE);
                    // A new adapter over the static listBitmapurl is set each time rather than
                    // notifying the old one.
                    publishArticleAdapter = new PublishArticleGridViewAdapter(mContext, listBitmapurl);
                    gridView.setAdapter(publishArticleAdapter);
                    break;
                case 15:
                    dissmissDialog();
                    try {
                        JSONObject json1 = new JSONObject(result);
                        String jsonResult = json1.getString("message");
                        showToast(mContext, jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 19:
                    // Marks the failure permanently for this screen, which the complete button
                    // checks before posting.
                    uploadBitMap = "N";
                    showToast(mContext, "图片上传失败");
                    dissmissDialog();
                    break;

                case 23:
                    showToast(mContext,"图片上传超时");
                    // On timeout, stops the timer and the running task; the count shows list
                    // unchanged because no ids were added.
                    timer.cancel();
                    num_photo.setText(String.valueOf(list.size()));
                    mTask.cancel(true);
                    CustomPicActivity.photographSize = 0;
                    Bimp.drr.clear();
                    file_list.clear();
                    dissmissDialog();
                    break;
            }
        }
    };


    private void sendMessage(int tag, String message) {
        Message msg = new Message();
        // Only the tag travels in the message (arg1); the handler switches on it.
        msg.arg1 = tag;
        handler.sendMessage(msg);
    }

    class netWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AA")) {
                // Stores the picker's choice, which selectorImg checks on the next resume.
                choicePicture = intent.getStringExtra("ChoicePicture");
            }
        }
    }


    private CommonDialogConfirmCancel.ButtoClickListener quitDialogListenerOffEvent = new CommonDialogConfirmCancel.ButtoClickListener() {
        @Override
        public void OnConfirmButtonClick() {
            // Confirmed exit resets the static picker and selection state so the next screen
            // starts empty, then closes.
            customPicActivity.changephotographSize(back);
            Bimp.drr.clear();
            listBitmapurl.clear();
            PostDetailActivity.choicePicture = "no";
            choicePicture = "no";
            CustomPicActivity.path = "";
            CustomPicActivity.photographSize = 0;
            finish();
        }

        @Override
        public void OnCancelButtonClick() {

        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not key repeats, opens the same confirm dialog as the title-bar
        // back button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new CommonDialogConfirmCancel(mContext, null,
                    resources.getString(R.string.eventadministration_exit_modify),
                    quitDialogListenerOffEvent)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init.
        unregisterReceiver(mReceiver);
    }

    CustomPicActivity.PhotographSize photographSize = new CustomPicActivity.PhotographSize() {

        @Override
        public void imageLoad(int size, Boolean flag, String uri) {
            // Stores the picker's reported size, flag and uri in this screen's fields.
            photoSize = size;
            yesPhoto = flag;
            photoUri = uri;
        }
    };

    /**
     * Used only to call changephotographSize with the back listener when the user confirms exit.
     */
    private CustomPicActivity customPicActivity = new CustomPicActivity();

    CustomPicActivity.BackClickListener back = new CustomPicActivity.BackClickListener() {

        @Override
        public void backClickListener(int size) {

        }
    };


    private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            // status starts as "", so a null reply or a parse failure falls to the else branch
            // with the default message, or with the server's message if only status failed to
            // parse.
            String status = "";
            String message = "获取数据失败";
            Logger.d(result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    status = json.getString("status");
                    message = json.getString("message");
                } catch (JSONException e) {
                }
            }
            // On success, resets shared picker state so a later screen does not reuse this
            // selection, then closes.
            if (status.equals("1")) {
                dissmissDialog();
                showToast(mContext, "发表文章成功");
                PostDetailActivity.choicePicture = "no";
                CustomPicActivity.path="";
                CustomPicActivity.photographSize=0;
                finish();
            } else {
                dissmissDialog();
                showToast(mContext, message);
            }
        }
    };
}
