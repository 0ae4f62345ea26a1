/*
 * Shows one forum post with its replies, vote, like and favourite counters and a reply box, and
 * drives every network call behind them. Post data comes from a GET parsed by Gson into tempData
 * and mPostDetailItem, then refreshView fills the header, images, vote block and comment adapter.
 * Pull-up paging, voting and single-reply refresh run on plain threads and report back through
 * handler, which switches on msg.arg1; load and send requests are queued on mHandler, which
 * switches on msg.what. Reply photos move through shared static lists (Bimp.drr, listBitmapurl,
 * CustomPicActivity fields): onResume picks them up, upload sends them under a one-minute timer,
 * and the returned photo ids in list are attached by sendPost.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.util.FileUpload;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.ImageTools;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask.ResultHandler;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel.ButtoClickListener;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.adapter.MainPostGraphicsAndTextMixdeAdapter;
import com.obtevan.thumbcity.topic.adapter.PostCommentsAdapter;
import com.obtevan.thumbcity.topic.adapter.PostImageFullScallAdapter;
import com.obtevan.thumbcity.topic.adapter.PostVoteChoiceAdapter;
import com.obtevan.thumbcity.topic.bean.ArticleDatailInfo;
import com.obtevan.thumbcity.topic.bean.VoteSuccessBean;
import com.obtevan.thumbcity.topic.bean.Voteitme;
import com.obtevan.thumbcity.topic.dialog.ApplyAddTopicDialog;
import com.obtevan.thumbcity.topic.interfaces.IPostStore;
import com.obtevan.thumbcity.topic.jsonbean.PostDetailItem;
import com.obtevan.thumbcity.topic.jsonbean.ViceArticle;
import com.obtevan.thumbcity.topic.view.PostSettingPopupWidow;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPostStore so other components can read and change this post's favourite state
 * through isStroe, getStoreNum, addStore and cancelStore.
 */
public class PostDetailActivity extends BaseActivity implements
		IPostStore {
	private static final String TAG = "PostDetailActivity";
	/**
	 * onCreate registers mStoreReciever for an identical string literal, so a broadcast with this
	 * action and a boolean "addStore" extra updates the favourite counter.
	 */
	public static final String ACTION_STORE = "com.obtevan.thumbcity.topic.activity.PostDetailActivity.store";

	public static final int REQUEST_CODE_REPLY = 88;
	/**
	 * onActivityResult only acts on this result code; it then reloads the single reply named by
	 * the returned "articleId" extra.
	 */
	public static final int RESULT_CODE_REFRESH = 89;

	/**
	 * Milliseconds the helper thread in TitleRleListener sleeps after the first tap on the title.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	/**
	 * Values for sendFlag; initSendStatus resets it to FLAG_SEND_COMMENT.
	 */
	public static final int FLAG_GET_COMMENT = 87;
	public static final int FLAG_SEND_COMMENT = 88;
	public static final int FLAG_SEND_REPLY = 89;
	/**
	 * In dp; initData converts it to pixels in hint_drawablle_size for the editor's hint icon.
	 */
	public static final int HINT_DRAWABLE_SIZE = 24;

	/** 获得帖子 **/
	private static final int MSG_GET_POSTDETAIL = 98;
	/** 获取帖子更多数据的线程 **/
	private static final int MSG_GET_MOREPOSTDETAIL = 99;
	/** 发送评论 **/
	public static final int MSG_SEND_COMMENT = 100;
	/** 发送回复 **/
	public static final int MSG_SEND_REPLY = 101;
	/** 清除情况 **/
	public static final int MSG_SENDERR = 102;
	/** 加载更多数据的handler消息 **/
	public static final int MSG_GET_MOREPOST = 103;
	/** 点击弹出选项"分享"的消息 */
	public final static int MSG_POSTSETTING_SHARE = 200;
	/** 查看楼主 */
	public final static int MSG_POSTSETTING_ONLY = 201;
	/** 反向/正向排序 */
	public final static int MSG_POSTSETTING_REVERSE = 202;
	/** 举报 */
	public final static int MSG_POSTSETTING_REPORT = 203;
	/** 刷新回帖内容 */
	public final static int MSG_REFRESH_REPLY = 204;

	/**
	 * Upload timeout in milliseconds: 1000 * 60 = 60,000, one minute, used by the Timer in upload.
	 */
	private static final int TIME_LIMIT = 1000 * 60;
	private ImageButton btnClose;
	private ImageButton btnDelete;
	/** 帖子设置按钮 */
	private ImageButton btnPostSetting;

	private String subjectName = "";
	private String articleTitle = "";

	private boolean isDeleted;
	private PostDetailItem mPostDetailItem;

	private int commentCount;
	private int photoSize;
	private View titleBar;
	private TextView tvTitle;

	/** 点赞 */
	private TextView tvLike;
	/** 收藏 */
	private TextView tvStore;

	private Button btSend;
	private ImageButton postIvBut; // 回帖中对应得添加图片按钮
	/** 帖子的图片列表 */
	private LinearLayout listImage;
	/** 评论列表 */
	private LinearLayout lvComments;
	private EditText etCommentText;
	private PostCommentsAdapter adapter = null;
	/**
	 * Starts as FLAG_GET_COMMENT and becomes FLAG_SEND_COMMENT after any initSendStatus call.
	 */
	private int sendFlag = FLAG_GET_COMMENT;
	private InputMethodManager imm;
	private int hint_drawablle_size = HINT_DRAWABLE_SIZE;
	private ImageView imgLogo;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvContent;
	private TextView tvDetail;
	private TextView topicPost;
	private TextView topicPostdd;
	private Button addBut;
	private DisplayImageOptions options;

	/**
	 * Toggled by each title tap; a tap that finds it false scrolls the content to the top and sets
	 * it back to true.
	 */
	private boolean waitDouble = true;
	private String result = null;

	private String articleId;
	private String contentId;
	private String subjectId;
	private String interactId;
	private String isPermits;
	private String morePostResult;

	private Context mContext;
	private Resources mResources;

	/**
	 * Index of this post in the caller's list, sent back by quit so the caller can update that
	 * row.
	 */
	private int postIndexofListView;

	private PullToRefreshScrollView refreshContainer;
	private String[] logoItemsArray;;

	private MainPostGraphicsAndTextMixdeAdapter mainPostAdapter;
	private LinearLayout mainPostLy;
	private LinearLayout detailLy;
	private NoScrollListView postIvAndTvListView;

	private NoScrollListView voteListView;
	private PostVoteChoiceAdapter postVoteAdapter;
	private TextView voteNum;
	private TextView voteName;
	private Button buttonVote;
	/**
	 * Vote state: multiselect is "Y" or "N" from the server, voteId is sent with a vote, and
	 * isPart gates voting, replying and joining.
	 */
	private String multiselect;
	private int voteId;
	private boolean voteStatus;
	private boolean isPart;
	private LinearLayout voteLayout;
	private LinearLayout buttonLay;
	private String[] arrayVoting;
	private String[] arrayVoteItem;
	private String mArticleId;

	private RelativeLayout titleRel;
	private boolean yesPhoto;
	/**
	 * Static flag shared with the picture screens; any value other than "no" makes selecotImg
	 * process new pictures, and handler messages 11 and 23 reset it.
	 */
	public static String choicePicture = "no";
	private Gson gson;
	/**
	 * Latest parsed response from either the first-page load or the paging thread; getPostMoreData
	 * reads its last reply time and handler case 44 compares against it.
	 */
	private PostDetailItem tempData;
	/**
	 * true selects the endpoint for all replies, false the endpoint for only the original poster's
	 * replies; MSG_POSTSETTING_ONLY flips it.
	 */
	private boolean seeAll = true;

	private HorizontalScrollView mScrollView;

	/**
	 * Handshake between the upload timer and MyAsyncTask: isTime false means the upload finished
	 * first, isOUtTime false means the timer fired first.
	 */
	private boolean isTime = true;
	private boolean isOUtTime = true;
	private List<File> file_list;

	private LinearLayout my_touch;
	private Timer timer;
	private MyAsyncTask mTask;

	/**
	 * Runs on the UI thread and switches on msg.what; the other Handler, handler, switches on
	 * msg.arg1, so the two code spaces must not be mixed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_POSTDETAIL:
				getPostDetailData();
				break;
			case MSG_GET_MOREPOSTDETAIL:
				getPostMoreData();
				break;
			case MSG_GET_MOREPOST:
				getMorePost();
				break;
			case MSG_SEND_COMMENT: // 发送评论
				sendComment();
				break;
			case MSG_SEND_REPLY: // 发送回复
				sendReply();
				break;
			case MSG_SENDERR: // 清空状态
				initSendStatus();
				break;
			case MSG_POSTSETTING_SHARE:
				break;
			case MSG_POSTSETTING_ONLY:
				// Both settings toggles reset to page 1 so refreshView replaces the whole post
				// instead of appending.
				pageToLoad = 1;
				seeAll = seeAll ? false : true;
				getPostDetailData();
				break;
			case MSG_POSTSETTING_REVERSE:
				pageToLoad = 1;
				normalOrder = normalOrder ? false : true;
				getPostDetailData();
				break;
			case MSG_POSTSETTING_REPORT:
				break;
			// Posted by MyAsyncTask when the upload reply has a status other than "1".
			case 19:
				showToast(mContext, "上传失败");
				break;
			default:
				break;
			}
		};
	};
	private View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				quit();
				break;
			case R.id.btn_go_titlebar:
				showPostSettingDialog();
				break;
			case R.id.topic_post_detail_logo:
				// Tapping the author's avatar opens their profile, the own-events screen when the
				// author is the logged-in user, or login when nobody is logged in.
				if (ApplicationSys.userInforManager.isLogined()) {
					if (!mPostDetailItem.mainDTO.mainArticle.publishBy
							.equals(ApplicationSys.userInforManager.getUserId())) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(
								"userId",
								mPostDetailItem.mainDTO.mainArticle.publishBy);
						intent.putExtras(bundle);
						intent.setClass(mContext, OthersMainActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								UserEventRefreshActivity.class);
						mContext.startActivity(intent);
					}
				} else {
					Intent itent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(itent);
				}
				break;
			case R.id.topic_post_delete_post:
				checkDeletePost();
				break;
			case R.id.topic_post_detail_send_comment: // 发送评论
				// Text that is exactly the word "null" is rejected and cleared; users who have not
				// joined the topic cannot reply; otherwise sendPost posts the text with any
				// uploaded photos.
				if (etCommentText.getText().toString().equals("null")) {
					Toast.makeText(mContext, "不能输入null", Toast.LENGTH_SHORT)
							.show();
					etCommentText.setText("");
				} else if (!isPart) {
					showToast(mContext, "你还没有加入话题，不能发帖");
				} else {
					sendPost();
				}
				break;
			case R.id.topic_post_detail_store: // 收藏
				sendStore();
				break;
			case R.id.topic_post_detail_like: // 点赞
				sendLike();
				break;
			case R.id.post_rely_iv_but:
				// At most nine pictures per reply; Bimp.selector_is is set to "post" before
				// opening the picker, which shares that static state with this screen.
				if (listBitmapurl.size() >= 9) {
					showToast(mContext, "最多可以选9张照片");
				} else {
					Bimp.selector_is = "post";
					Intent intent = new Intent();
					intent.setClass(mContext, CustomPicActivity.class);
					mContext.startActivity(intent);
				}

				break;
			case R.id.add_topic_but:
				// isPermits is "Y" when joining needs an application, so the apply dialog is
				// shown; otherwise joinTopic joins directly. It is only set from Intent extras,
				// and buttonLay stays hidden for link launches because those set isPart to true.
				if (isPermits.equals("Y")) {
					ApplyAddTopicDialog appDialog = new ApplyAddTopicDialog(
							mContext, subjectId);
					appDialog.show();
				} else {
					joinTopic();
				}
				break;
			case R.id.button_vote:
				if (isPart) {
					// The adapter reports the selected item ids through voteItem, which stores
					// them in voteIds; the check right after reads whatever value the callback
					// last stored.
					postVoteAdapter.voteId(voteItem);
					// The vote GET carries user, key, selected item ids, vote id, the vote's
					// content id and the subject id.
					if (voteIds != null && !voteIds.equals("")) {
						voteUrl = "https://app.example/mobile/article/addVote.do?userId="
								+ ApplicationSys.userInforManager.getUserId()
								+ "&key="
								+ ApplicationSys.userInforManager.getKey()
								+ "&itemIdS="
								+ voteIds
								+ "&voteId="
								+ voteId
								+ "&contentId="
								+ tempData.mainDTO.mainArticle.vote.contentId
								+ "&subjectId=" + subjectId;
						startVote();
					} else {
						showToast(mContext, "请选择投票的项");
					}

				} else {
					showToast(mContext, "请先加入话题");
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Pictures picked for a reply live in shared lists: listBitmapurl holds local paths shown in
	 * the thumbnail strip, and list holds the matching server photo ids at the same positions.
	 */
	private CustomPicActivity customPicActivity;
	private List<String> listCustomPicPath;
	private LinearLayout img_upload;
	public static List<String> drr;
	private GridView mGridView;
	private HorizontalScrollViewAdapters publishArticleAdapter;
	public static List<String> listBitmapurl;
	private VoteSuccessBean voteSuccess;
	private String voteUrl;
	private String voteResult;
	private List<Voteitme> listVote;
	private String voteIds;
	private RelativeLayout root_post;
	private int cWidth;

	/**
	 * Sets up the reply-photo strip: creates fresh shared path lists, finds the strip views and
	 * attaches listeners. It must run after lvComments and listImage are found, because it
	 * attaches touch listeners to both.
	 */
	private void sendImgView() {
		drr = new ArrayList<>();
		listCustomPicPath = new ArrayList<>();
		listBitmapurl = new ArrayList<>();

		// Width of one thumbnail column; setValue multiplies it by the item count to size the
		// grid.
		cWidth = dip2px(mContext,
				mContext.getResources().getDimension(R.dimen.topic_itme_width));

		root_post = (RelativeLayout) findViewById(R.id.root_post);
		my_touch = (LinearLayout) findViewById(R.id.my_touch);
		img_upload = (LinearLayout) findViewById(R.id.img_lig);
		mGridView = (GridView) findViewById(R.id.mGridView);

		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on a thumbnail removes its path and, when ids exist, the photo id at the
				// same position, keeping both lists aligned; message 33 then resizes the grid.
				listBitmapurl.remove(position);
				if (list.size() > 0) {
					list.remove(position);
				}
				if (listBitmapurl.size() == 0) {
					img_upload.setVisibility(View.GONE);
				}
				sendMessage(33, "");

			}
		});
		// Touching the comments, the images or the my_touch area hides the photo strip; returning
		// false lets the touch continue to the touched view.
		lvComments.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int isv = img_upload.getVisibility();
				if (isv == View.VISIBLE) {
					img_upload.setVisibility(View.GONE);
				}
				return false;
			}
		});
		listImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int isv = img_upload.getVisibility();
				if (isv == View.VISIBLE) {
					img_upload.setVisibility(View.GONE);
				}
				return false;
			}
		});
		my_touch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int isv = img_upload.getVisibility();
				if (isv == View.VISIBLE) {
					img_upload.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	/**
	 * dip转为PX
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 1.5, 11 dp gives 11 * 1.5 + 0.5 = 17.0, so 17
		// px; at density 2, 6 dp gives 12.5, truncated to 12.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_post_detail_activity);
		String action = this.getIntent().getAction();
		// A post opened from a VIEW link is not added to the application's activity list, and the
		// shared picture list is not cleared.
		if (!Intent.ACTION_VIEW.equals(action)) {
			ApplicationSys.getInstance().addActivity(this);
			customPicActivity = new CustomPicActivity();
			if (Bimp.drr.size() > 0) {
				Bimp.drr.clear();
			}
		}
		// initData must come first because findView reads isPart, and initView needs the adapter
		// and the views both create.
		initData();
		findView();
		initView();

		// Same action as ACTION_STORE; the receiver is removed in onDestroy.
		IntentFilter filter = new IntentFilter(
				"com.obtevan.thumbcity.topic.activity.PostDetailActivity.store");
		registerReceiver(mStoreReciever, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mStoreReciever);
	}

	private void initData() {
		mContext = this;
		mResources = getResources();
		String action = this.getIntent().getAction();
		// Link launches take ids, names and title from the URI's query and treat the user as
		// already joined with position 0.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = this.getIntent().getData();
			if (uri != null) {
				articleId = uri.getQueryParameter("articleId");
				subjectId = uri.getQueryParameter("subjectId");
				subjectName = uri.getQueryParameter("subjectName");
				articleTitle = uri.getQueryParameter("articleTitle");
				postIndexofListView = 0;
				isPart = true;
			}
		} else {
			articleId = getIntent().getStringExtra("articleId");
			subjectName = getIntent().getStringExtra("subjectName");
			subjectId = getIntent().getStringExtra("subjectId");
			// isPermits is read only here; link launches leave it null.
			isPermits = getIntent().getStringExtra("isPermit");
			articleTitle = getIntent().getStringExtra("articleTitle");
			postIndexofListView = getIntent().getIntExtra("position", 0);
			isPart = getIntent().getBooleanExtra("isPart", false);
		}

		adapter = new PostCommentsAdapter(this, subjectName, isPart, this);
		gson = new Gson();
		arrayVoting = mContext.getResources().getStringArray(
				R.array.post_vote_voting);
		arrayVoteItem = mContext.getResources().getStringArray(
				R.array.post_vote_voteitem);
		// 24 dp in pixels for the current screen, e.g. 72 px at density 3, used as the hint icon's
		// bounds.
		hint_drawablle_size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, HINT_DRAWABLE_SIZE,
				getResources().getDisplayMetrics());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Avatar options: a transparent logo for empty or failed URIs, disk caching only, and
		// exact stretching.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		logoItemsArray = mResources
				.getStringArray(R.array.topic_postdetail_reporte);
	}

	private void findView() {

		titleBar = findViewById(R.id.topic_post_detail_titlebar);
		titleRel = (RelativeLayout) titleBar.findViewById(R.id.title_rel);
		titleRel.setOnClickListener(new TitleRleListener());
		btnClose = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);

		btnPostSetting = (ImageButton) titleBar
				.findViewById(R.id.btn_go_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		buttonLay = (LinearLayout) findViewById(R.id.button_lay);
		addBut = (Button) findViewById(R.id.add_topic_but);
		// The join bar is shown only to users who have not joined the topic; joinTopic hides it
		// again on success.
		if (!isPart) {
			buttonLay.setVisibility(View.VISIBLE);
		}

		mainPostLy = (LinearLayout) findViewById(R.id.main_post_ly);
		detailLy = (LinearLayout) findViewById(R.id.detail_ly);
		postIvAndTvListView = (NoScrollListView) findViewById(R.id.post_iv_and_tv);
		voteNum = (TextView) findViewById(R.id.vote_num);
		voteName = (TextView) findViewById(R.id.vote_name_tv);
		buttonVote = (Button) findViewById(R.id.button_vote);
		voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
		buttonVote.setOnClickListener(clickListener);
		voteListView = (NoScrollListView) findViewById(R.id.topic_post_vote_list);

		refreshContainer = (PullToRefreshScrollView) findViewById(R.id.topic_post_detail_postcontainer);
		// Only pull-up is enabled, so the first label set is configured but the list only pages
		// further replies.
		refreshContainer.setMode(Mode.PULL_FROM_END);
		refreshContainer.setOnRefreshListener(refreshListener);
		ILoadingLayout startLabels = refreshContainer.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");

		startLabels = refreshContainer.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉加载更多...");
		startLabels.setRefreshingLabel("正在载入...");

		imgLogo = (ImageView) findViewById(R.id.topic_post_detail_logo);
		tvName = (TextView) findViewById(R.id.topic_post_detail_name);
		tvTime = (TextView) findViewById(R.id.topic_post_detail_time);
		tvContent = (TextView) findViewById(R.id.topic_post_detail_content);
		tvDetail = (TextView) findViewById(R.id.topic_post_detail_dsc);
		topicPost = (TextView) findViewById(R.id.topic_post);
		topicPostdd = (TextView) findViewById(R.id.topic_postdd);
		tvLike = (TextView) findViewById(R.id.topic_post_detail_like);
		tvStore = (TextView) findViewById(R.id.topic_post_detail_store);
		btnDelete = (ImageButton) findViewById(R.id.topic_post_delete_post);
		listImage = (LinearLayout) findViewById(R.id.topic_post_detail_imglist);
		lvComments = (LinearLayout) findViewById(R.id.topic_post_detail_list);
		etCommentText = (EditText) findViewById(R.id.topic_post_detail_editeframe);
		btSend = (Button) findViewById(R.id.topic_post_detail_send_comment);
		postIvBut = (ImageButton) findViewById(R.id.post_rely_iv_but);
		// Runs last because sendImgView attaches listeners to lvComments and listImage found
		// above.
		sendImgView();
	}

	private void initView() {
		listVote = new ArrayList<>();
		tvTitle.setText(subjectName);
		btnPostSetting.setImageDrawable(mResources
				.getDrawable(R.drawable.topic_detail_title_go));
		etCommentText.setOnFocusChangeListener(editeViewFocusChangeListener);

		btnClose.setOnClickListener(clickListener);

		btnPostSetting.setOnClickListener(clickListener);

		postIvBut.setOnClickListener(clickListener);

		imgLogo.setOnClickListener(clickListener);

		addBut.setOnClickListener(clickListener);

		// The comment adapter draws its rows into lvComments; the first load is then queued
		// through mHandler.
		adapter.setContainer(lvComments);
		mHandler.sendEmptyMessage(MSG_GET_POSTDETAIL);
	}

	/**
	 * Resets the shared picture state so the next screen starts empty, then returns position,
	 * commentCount and isDeleted to the caller with result code 24.
	 */
	private void quit() {
		Bimp.drr.clear();
		listBitmapurl.clear();
		CustomPicActivity.path = "";
		CustomPicActivity.photographSize = 0;
		Logger.d(TAG, "onDestroy");
		Intent intent = new Intent();
		intent.putExtra("position", postIndexofListView);
		intent.putExtra("commentCount", commentCount);
		intent.putExtra("isDeleted", isDeleted);
		setResult(24, intent);
		finish();
	}

	/**
	 * Joins the topic with user, key, subject and the post's content id; needs mPostDetailItem to
	 * be loaded.
	 */
	private void joinTopic() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		params.put("contentId", mPostDetailItem.mainDTO.mainArticle.contentId);
		final String url = HttpApi.wrapGetParameter(
				"https://app.example/mobile/subject/joinSubject.do",
				params, "UTF-8");
		new HttpGetAsyncTask(resultHandlerJoinTopic).execute(new String[] { url });

	}

	private ResultHandler resultHandlerJoinTopic = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			if (result != null) {
				try {
					JSONObject jsons = new JSONObject(result);
					int statusCode = jsons.optInt("status");
					String msg = jsons.optString("message");

					// Status 1 marks the user as joined and hides the join bar; any other status
					// keeps isPart false. Both show the server's message.
					if (statusCode == 1) {
						isPart = true;
						buttonLay.setVisibility(View.GONE);
						Toast.makeText(mContext, msg, 1000).show();
					} else {
						isPart = false;
						Toast.makeText(mContext, msg, 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Callback through which PostVoteChoiceAdapter hands over the selected item ids as one string.
	 */
	PostVoteChoiceAdapter.VoteItemId voteItem = new PostVoteChoiceAdapter.VoteItemId() {
		@Override
		public void voteId(String str) {
			voteIds = str;
		}
	};

	/**
	 * Runs the vote GET on a plain thread, parses it into voteSuccess, and posts message 29 so
	 * handler reads voteResult on the UI thread.
	 */
	private void startVote() {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				voteResult = HttpGetUtils.HttpGet(voteUrl, "");
				voteSuccess = gson.fromJson(voteResult, VoteSuccessBean.class);

				sendMessage(29, "");
			}
		});
		t.start();

	}

	

	/**
	 * Chooses the collect or cancel-collect request from the current storeStatus; the reply is
	 * applied by switchStoreState only when the server reports status "1".
	 */
	protected void sendStore() {

		if (ApplicationSys.userInforManager.isLogined()) {
			if (!mPostDetailItem.mainDTO.mainArticle.storeStatus) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId",
						ApplicationSys.userInforManager.getUserId());
				params.put("key", ApplicationSys.userInforManager.getKey());
				params.put("articleId", articleId);
				params.put("contentId",
						mPostDetailItem.mainDTO.mainArticle.contentId);
				String url = HttpApi
						.wrapGetParameter(
								"https://app.example/mobile/article/articleCollect.do",
								params, "UTF-8");
				new HttpGetAsyncTask(sendStoreHandler).execute(new String[] { url });
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId",
						ApplicationSys.userInforManager.getUserId());
				params.put("key", ApplicationSys.userInforManager.getKey());
				params.put("contentId",
						mPostDetailItem.mainDTO.mainArticle.contentId);
				String url = HttpApi
						.wrapGetParameter(
								"https://app.example/mobile/article/cancelCollect.do",
								params, "UTF-8");
				new HttpGetAsyncTask(sendStoreHandler).execute(new String[] { url });
			}
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * A status other than "1" or unparsable JSON shows a failure toast and leaves the counter
	 * unchanged; a null result does nothing.
	 */
	private ResultHandler sendStoreHandler = new ResultHandler() {
		@Override
		public void handleResult(String result) {

			if (result != null) {
				Logger.d(TAG, result);
				JSONObject jsons;
				try {
					jsons = new JSONObject(result);
					String status = jsons.getString("status");
					if (status.equals("1")) { // 成功
						switchStoreState();
					} else {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Flips storeStatus and moves storeNum by one, e.g. "4" becomes "5" with the filled star;
	 * storeNum must parse as a decimal integer.
	 */
	private void switchStoreState() {
		if (!mPostDetailItem.mainDTO.mainArticle.storeStatus) {
			mPostDetailItem.mainDTO.mainArticle.storeStatus = true;
			mPostDetailItem.mainDTO.mainArticle.storeNum = ""
					+ (Integer
							.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) + 1);
			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					true);
		} else {
			mPostDetailItem.mainDTO.mainArticle.storeStatus = false;
			mPostDetailItem.mainDTO.mainArticle.storeNum = ""
					+ (Integer
							.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) - 1);
			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					false);
		}
	}

	private String shareBitmapUrl;

	/**
	 * shareBitmapUrl is "N" when the post has no photos, otherwise an 80x80 cropped thumbnail of
	 * the first photo; a null title falls back to a fixed slogan.
	 */
	private void showPostSettingDialog() {
		if (mPostDetailItem.mainDTO.mainArticle.photosList.size() == 0) {
			shareBitmapUrl = "N";
		} else {
			shareBitmapUrl = "http://app.example/mobile/ios/photos/photoDown.do?phid="
					+ mPostDetailItem.mainDTO.mainArticle.photosList.get(0)
					+ "&width=80&height=80&cut=Y";
		}
		String articleTitles = mPostDetailItem.mainDTO.mainArticle.articleTitle;
		if (articleTitles == null) {
			articleTitles = "拇指城,城会玩";
		}
		PostSettingPopupWidow window = new PostSettingPopupWidow(mContext,
				mHandler, articleId, normalOrder, seeAll,
				mPostDetailItem.mainDTO.mainArticle.publishBy,
				mPostDetailItem.mainDTO.mainArticle.articleContent,
				shareBitmapUrl, articleTitles);
		// e.g. a 1080 px title bar at density 3 gives 1080 - 360 = 720 px, lining the popup's
		// right edge up with the button as the comment says.
		int xOffset = titleBar.getWidth()
				- FileUtils.dip2px(mContext, 120);// 设置下拉框右边跟分享按钮对齐
		int yOffset = (int) mContext.getResources().getDimension(
				R.dimen.fadding_edge);
		// The negative offset lifts the popup by the fading-edge dimension so it overlaps the
		// title bar's lower edge.
		window.showAsDropDown(titleBar, xOffset, -yOffset);
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the icon is sized to 13 dp, e.g. 26 px
	 * at density 2 (the float result is truncated).
	 */
	private void setLikeState(int count, boolean likestate) {
		tvLike.setText("" + count);
		Drawable drawable = mContext.getResources()
				.getDrawable(
						likestate ? R.drawable.topic_detail_well_selected
								: R.drawable.topic_detail_well_unselected);
		// 这一步必须要做,否则不会显示.
		int FLAG_DRAWABLE_SIZE = 13;
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, FLAG_DRAWABLE_SIZE, mContext
						.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, FLAG_DRAWABLE_SIZE, mContext
						.getResources().getDisplayMetrics());
		drawable.setBounds(0, 0, width, height);

		tvLike.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 点赞
	 */
	private void sendLike() {
		if (ApplicationSys.userInforManager.isLogined()) {
			// A post already liked is refused locally with a toast, without a request.
			if (!mPostDetailItem.mainDTO.mainArticle.likeStatus) {
				Logger.d(TAG, "sendLike");
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId",
						ApplicationSys.userInforManager.getUserId());
				params.put("key", ApplicationSys.userInforManager.getKey());
				params.put("articleId", articleId);
				params.put("contentId",
						mPostDetailItem.mainDTO.mainArticle.contentId);
				final String url = HttpApi
						.wrapGetParameter(
								"https://app.example/mobile/article/articleLike.do",
								params, "UTF-8");
				new HttpGetAsyncTask(setLikehandler).execute(new String[] { url });
			} else {
				Toast.makeText(mContext, "不能重复点赞", Toast.LENGTH_LONG).show();
			}
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}

	}

	private ResultHandler setLikehandler = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			int statusCode = -1;
			if (result != null) {
				Logger.d(TAG, result);
				JSONObject jsons;
				try {
					jsons = new JSONObject(result);
					if (jsons.has("status")) {
						String status = jsons.getString("status");
						if (status.equals("1")) {
							statusCode = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On success the text shows likeNum + 1 while the stored likeNum string keeps its old
			// value; likeStatus becomes true so a second like is refused.
			if (statusCode == 1) {
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
				setLikeState(
						Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.likeNum) + 1,
						true);
				mPostDetailItem.mainDTO.mainArticle.likeStatus = true;
			} else {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void getMorePost() {

	}

	/**
	 * Deleting is confirmed through a dialog; only the confirm button calls deletePost.
	 */
	private void checkDeletePost() {
		CommonDialogConfirmCancel dialog = new CommonDialogConfirmCancel(
				mContext, null, "是否删除本帖", deleteButtonListener);
		dialog.show();
	}

	private ButtoClickListener deleteButtonListener = new ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {
			deletePost();
		}

		@Override
		public void OnCancelButtonClick() {

		}
	};

	/**
	 * Disables every action button; refreshView calls it for users who have not joined the topic.
	 */
	private void disableOperation() {
		btnDelete.setEnabled(false);
		btnPostSetting.setEnabled(false);
		tvLike.setEnabled(false);
		tvStore.setEnabled(false);
		btSend.setEnabled(false);
		postIvBut.setEnabled(false);
	}

	/**
	 * Sends only the article id; the dialog opened here is dismissed in resultHandlerDeletePost.
	 */
	private void deletePost() {
		showDialog(mContext, "正在删除");
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", mPostDetailItem.mainDTO.mainArticle.articleId);
		final String url = HttpApi
				.wrapGetParameter(
						"http://app.example/mobile/article/deleteArticle.do",
						params, "UTF-8");
		Logger.d(TAG, url);
		new HttpGetAsyncTask(resultHandlerDeletePost).execute(new String[] { url });
	}

	private ResultHandler resultHandlerDeletePost = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			dissmissDialog();
			if (result != null) {
				Logger.d(TAG, result);
				try {
					JSONObject jsons = new JSONObject(result);
					int status = jsons.optInt("status");
					// Status 1 sets isDeleted and quits, so the caller learns of the deletion
					// through the result Intent; other statuses close the dialog silently.
					if (status == 1) {
						isDeleted = true;
						Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
						quit();
					}
				} catch (JSONException e) {
				}
			} else {
				Logger.d(TAG, "result is null");
			}
		}
	};

	/**
	 * true asks for replies in normal order, false for reverse; sent as the "positive" parameter.
	 */
	private boolean normalOrder = true;

	/**
	 * Loads the first page; pageNo is always sent empty, and the order and the all-or-author
	 * filter come from normalOrder and seeAll.
	 */
	private void getPostDetailData() {
		showDialog(mContext, mContext.getResources()
				.getString(R.string.event_details_loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("articleId", articleId);
		final String url;
		params.put("pageNo", "");
		params.put("positive", normalOrder ? "true" : "false");
		url = HttpApi
				.wrapGetParameter(
						seeAll ? "https://app.example/mobile/article/getMainArticleDetail.do"
								: "https://app.example/mobile/article/lookLandLord.do",
						params, "UTF-8");
		Logger.d(url);
		new HttpGetAsyncTask(resultHandlerPostDetail).execute(new String[] { url });
	}

	/**
	 * Only a reply with status "1" updates the screen, but the pull-to-refresh spinner and loading
	 * dialog are always closed at the end, even on failure.
	 */
	private ResultHandler resultHandlerPostDetail = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			if (result != null) {
				Logger.d(result);
				tempData = gson.fromJson(result, PostDetailItem.class);
				if (tempData != null && tempData.status.equals("1")) {
					// Vote ids are taken before checking for items, so the vote object must be
					// present in every successful reply.
					voteId = tempData.mainDTO.mainArticle.vote.voteId;
					contentId = tempData.mainDTO.mainArticle.vote.contentId;
					if (tempData.mainDTO.mainArticle.vote.items.size() != 0) {
						voteStatus = tempData.mainDTO.mainArticle.vote.voteStatus;
						// A vote already cast shows the closed background and stops the button
						// reacting.
						if (voteStatus) {
							buttonVote
									.setBackgroundResource(R.drawable.details_noticket);
							buttonVote.setClickable(false);
						}
						voteLayout.setVisibility(View.VISIBLE);
						voteName.setText(tempData.mainDTO.mainArticle.vote.title);
						// 投票是否还未截止
						boolean isVoting = new Date().getTime() < TimeUtil
								.getTimeFromString(
										tempData.mainDTO.mainArticle.vote.endTime)
								.getTime();
						// arrayVoting picks index 0 while open and 1 after closing; arrayVoteItem
						// picks 0 for multi-choice and 1 for single-choice. Any other multiselect
						// value leaves voteNum unchanged.
						if (tempData.mainDTO.mainArticle.vote.multiselect.equals("Y")) {
							voteNum.setText(arrayVoting[isVoting ? 0 : 1]
									+ arrayVoteItem[0]
									+ tempData.mainDTO.mainArticle.vote.votePeopleNum
									+ "位参加");
						} else if (tempData.mainDTO.mainArticle.vote.multiselect.equals("N")) {
							voteNum.setText(arrayVoting[isVoting ? 0 : 1]
									+ arrayVoteItem[1]
									+ tempData.mainDTO.mainArticle.vote.votePeopleNum
									+ "位参加");
						}
						// The fourth argument is "N" here and "Y" after a successful vote in
						// handler case 29.
						postVoteAdapter = new PostVoteChoiceAdapter(mContext,
								tempData.mainDTO.mainArticle.vote.items,
								tempData.mainDTO.mainArticle.vote.multiselect,
								"N", tempData.mainDTO.mainArticle.vote.voteNum,
								tempData.mainDTO.mainArticle.vote.voteStatus,
								isPart);
						voteListView.setAdapter(postVoteAdapter);
					}
					refreshView(tempData);
				}
			} else {
				Logger.d(TAG, "result is null");
			}
			refreshContainer.onRefreshComplete();
			dissmissDialog();
		}
	};

	/**
	 * Builds the next-page URL by hand with lastTime set to the last loaded reply's time, then
	 * fetches it on a thread through getMorepost.
	 */
	private void getPostMoreData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("articleId", articleId);
		int size = tempData.mainDTO.viceArticle.size();
		if (size != 0) {
			String time = tempData.mainDTO.viceArticle.get(size - 1).publishTime;
			// The 11th character, the date-time separator, becomes an encoded space: "yyyy-MM-dd
			// HH:mm:ss" turns into "yyyy-MM-dd%20HH:mm:ss". Needs at least 11 characters.
			pubilshTime = time.substring(0, 10) + "%20" + time.substring(11);
		}
		params.put("positive", normalOrder ? "true" : "false");
		// With no earlier reply the field keeps its previous value, and an empty string is sent
		// when it is null.
		if (pubilshTime == null) {
			pubilshTime = "";
		}
		String hj = "userId=" + params.get("userId") + "&key="
				+ params.get("key") + "&articleId=" + params.get("articleId")
				+ "&lastTime=" + pubilshTime + "&positive="
				+ params.get("positive");

		String url = (seeAll ? "https://app.example/mobile/article/getMainArticleDetail.do"
				: "https://app.example/mobile/article/lookLandLord.do")
				+ "?" + hj;
		getMorepost(url);

		Logger.d(TAG, url);
	}

	/**
	 * Runs the GET off the UI thread and replaces tempData with the result; message 45 means no
	 * more replies, 44 means new replies arrived.
	 */
	private void getMorepost(final String url) {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				morePostResult = HttpGetUtils.HttpGet(url, "");
				tempData = gson.fromJson(morePostResult, PostDetailItem.class);
				if (tempData != null) {
					if (tempData.mainDTO.viceArticle.size() == 0) {
						sendMessage(45, "");
					}
					if (tempData.status.equals("1")
							&& tempData.mainDTO.viceArticle.size() != 0) {
						sendMessage(44, "");
					}
				}
			}
		});
		t.start();

	}

	/**
	 * Page 1 replaces mPostDetailItem and redraws the whole header; later pages only append
	 * replies to the comment adapter.
	 */
	private void refreshView(PostDetailItem data) {
		if (pageToLoad == 1) {
			mPostDetailItem = data;
			// Posts with a mixed text and image content list use the mixed adapter and hide the
			// plain image list and title.
			if (mPostDetailItem.mainDTO.mainArticle.articleContentList.size() > 0) {
				listImage.setVisibility(View.GONE);
				mainPostLy.setVisibility(View.VISIBLE);
				tvDetail.setVisibility(View.GONE);
				detailLy.setVisibility(View.GONE);
				mainPostAdapter = new MainPostGraphicsAndTextMixdeAdapter(
						mContext,
						mPostDetailItem.mainDTO.mainArticle.articleContentList);
				postIvAndTvListView.setAdapter(mainPostAdapter);
			}
			String logourl = "http://app.example/mobile/ios/user/photoDown.do?phid="
					+ mPostDetailItem.mainDTO.mainArticle.logoUrl;
			ImageLoader.getInstance().displayImage(logourl, imgLogo, options,
					imageLoadingListener);
			tvLike.setOnClickListener(clickListener);
			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					mPostDetailItem.mainDTO.mainArticle.storeStatus);
			tvStore.setOnClickListener(clickListener);
			btSend.setOnClickListener(clickListener);
			tvName.setText(mPostDetailItem.mainDTO.mainArticle.nickName);
			tvTime.setText(mPostDetailItem.mainDTO.mainArticle.publishTime);
			tvContent.setText(mPostDetailItem.mainDTO.mainArticle.articleContent);
			// For a pinned post (isTop "Y") an ImageSpan replaces the four placeholder characters
			// "icon" and the real text is appended after a space; without a title the pin goes on
			// the content, otherwise on the title.
			if (TextUtils.isEmpty(articleTitle)) {
				tvDetail.setVisibility(View.GONE);
				if (mPostDetailItem.mainDTO.mainArticle.isTop.equals("N")) {
					topicPostdd.setVisibility(View.GONE);
				}
				if (mPostDetailItem.mainDTO.mainArticle.isTop.equals("Y")) {
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							R.drawable.post_top);
					ImageSpan imgSpan = new ImageSpan(this, b);
					SpannableString spanString = new SpannableString("icon");
					spanString.setSpan(imgSpan, 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvContent.setText(spanString);
					tvContent.append(" "
							+ mPostDetailItem.mainDTO.mainArticle.articleContent);
				}
			} else {
				tvDetail.setVisibility(View.VISIBLE);
				if (mPostDetailItem.mainDTO.mainArticle.isTop.equals("N")) {
					tvDetail.setText(articleTitle);
					topicPost.setVisibility(View.GONE);
				}
				if (mPostDetailItem.mainDTO.mainArticle.isTop.equals("Y")) {
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							R.drawable.post_top);
					ImageSpan imgSpan = new ImageSpan(this, b);
					SpannableString spanString = new SpannableString("icon");
					spanString.setSpan(imgSpan, 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvDetail.setText(spanString);
					tvDetail.append(" " + articleTitle);
				}

			}
			setLikeState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.likeNum),
					mPostDetailItem.mainDTO.mainArticle.likeStatus);
			// The delete button is visible only to the logged-in author; others get INVISIBLE,
			// which keeps its layout space.
			if (ApplicationSys.userInforManager.isLogined()
					&& ApplicationSys.userInforManager.getUserId().equals(
							mPostDetailItem.mainDTO.mainArticle.publishBy)) {
				btnDelete.setVisibility(View.VISIBLE);
				btnDelete.setOnClickListener(clickListener);
			} else {
				btnDelete.setVisibility(View.INVISIBLE);
			}
			// Adapter views are added straight into the LinearLayout; every image but the last
			// gets an 11 dp bottom gap, e.g. with 3 images the first two are padded.
			PostImageFullScallAdapter imageAdapter = new PostImageFullScallAdapter(
					mContext,
					mPostDetailItem.mainDTO.mainArticle.photoDetailList);
			listImage.removeAllViews();
			if (imageAdapter.getCount() <= 0) {
				listImage.setVisibility(View.GONE);
			} else {
				listImage.setVisibility(View.VISIBLE);
				for (int i = 0; i < imageAdapter.getCount(); i++) {
					View v = imageAdapter.getView(i, null, null);
					if (i + 1 < imageAdapter.getCount()) {
						v.setPadding(0, 0, 0, FileUtils.dip2px(mContext, 11));
					}
					listImage.addView(v);
				}
			}
			adapter.setData(mPostDetailItem);
		} else {
			adapter.appendData(data);
		}
		// Paging advances only when the reply list is not empty, so an empty page leaves
		// pageToLoad where it was.
		if (data.mainDTO.viceArticle.size() != 0) {
			pageToLoad++;
		}

		// Re-applied on every refresh because the listeners above are attached again each time.
		if (!isPart) {
			disableOperation();
		}
	}

	/**
	 * Same sizing rule as setLikeState, plus a 6 dp gap between the star and the count.
	 */
	private void setStoreState(int count, boolean storeState) {
		tvStore.setText("" + count);
		Drawable drawable = mContext.getResources().getDrawable(
				storeState ? R.drawable.start_yellow : R.drawable.start_white);
		// 这一步必须要做,否则不会显示.
		int FLAG_DRAWABLE_SIZE = 13;
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, FLAG_DRAWABLE_SIZE, mContext
						.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, FLAG_DRAWABLE_SIZE, mContext
						.getResources().getDisplayMetrics());
		drawable.setBounds(0, 0, width, height);
		tvStore.setCompoundDrawables(drawable, null, null, null);
		tvStore.setCompoundDrawablePadding(FileUtils.dip2px(mContext, 6));
	}

	/**
	 * Sends a top-level comment on the post's content id; the box is cleared right after queuing,
	 * before the reply arrives.
	 */
	private void sendComment() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("contentId", mPostDetailItem.mainDTO.mainArticle.contentId);
		params.put("commentText", etCommentText.getText().toString());
		final String url = HttpApi
				.wrapGetParameter(
						"https://app.example/mobile/article/acticleComment.do",
						params, "UTF-8");
		new HttpGetAsyncTask(handlerSendReplyOrComment).execute(new String[] { url });
		etCommentText.setText("");
	}

	/**
	 * Replies to the comment named by interactId with the editor's text.
	 */
	private void sendReply() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("interactId", interactId);
		params.put("replyText", etCommentText.getText().toString());
		final String url = HttpApi.wrapGetParameter(
				"https://app.example/mobile/article/CommentReply.do",
				params, "UTF-8");
		new HttpGetAsyncTask(handlerSendReplyOrComment).execute(new String[] { url });
		etCommentText.setText("");
	}

	/**
	 * Without focus the editor shows a pencil icon and hint text; with focus both are removed so
	 * typing starts on a clear field.
	 */
	private OnFocusChangeListener editeViewFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.writecomment);
				// 这一步必须要做,否则不会显示
				drawable.setBounds(0, 0, hint_drawablle_size,
						hint_drawablle_size);
				etCommentText.setCompoundDrawablePadding(20);
				etCommentText.setCompoundDrawables(drawable, null, null, null);
				etCommentText.setHint(R.string.writecomment_comments);
			} else {
				etCommentText.setCompoundDrawables(null, null, null, null);
				etCommentText.setHint("");
			}
		}
	};

	/**
	 * The default message from resources is used when the server reply is missing, unparsable, or
	 * has status 1.
	 */
	private ResultHandler handlerSendReplyOrComment = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			int statusCode = -1;
			String message = mResources
					.getString(R.string.nodata_ordertickets);

			if (result != null) {
				Logger.d(TAG, "RESULT send:" + result);
				JSONObject jsons;
				try {
					jsons = new JSONObject(result);
					statusCode = jsons.optInt("status");
					if (statusCode != 1) {
						message = jsons.optString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Success reloads from page 1 so the new comment appears; status 8 opens login;
			// anything else shows the message.
			if (statusCode == 1) {
				pageToLoad = 1;
				mHandler.sendEmptyMessage(MSG_GET_POSTDETAIL);
			} else if (statusCode == 8) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				showToast(mContext, message);
			}
			;
		}
	};
	/**
	 * Page counter read by refreshView: 1 means replace, greater than 1 means append.
	 */
	private int pageToLoad = 1;
	/**
	 * Last reply time in URL form, with an encoded space, sent as lastTime when paging.
	 */
	private String pubilshTime = "";

	/**
	 * Fetches one reply on a plain thread; a null articleId does nothing.
	 */
	public void getReplyData(String articleId) {
		if (articleId != null) {
			mArticleId = articleId;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Gson gson = new Gson();
					String userId = ApplicationSys.userInforManager.getUserId();
					String key = ApplicationSys.userInforManager.getKey();
					String result = HttpGetUtils.HttpGet("https://app.example/mobile/article/getViceArticleDetail.do?userId="
							+ userId + "&key=" + key + "&articleId="+ mArticleId, "");
					if (result != null) {
						ArticleDatailInfo articleDatailInfo = gson.fromJson(result,
								ArticleDatailInfo.class);
						if (articleDatailInfo != null && articleDatailInfo.status.equals("1")) {
							// The reply is serialised back to JSON so it can travel in the Message
							// Bundle; refreshReply parses it as ViceArticle on the UI thread.
							String strObj = gson.toJson(articleDatailInfo.articleDatail);
							Message msg = handler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("strObj", strObj);
							msg.setData(data);
							// Sent on handler, which switches on arg1, with MSG_REFRESH_REPLY as
							// the case value.
							msg.arg1 = MSG_REFRESH_REPLY;
							handler.sendMessage(msg);
						}
					}
				}
			});
			t.start();
		}
	}

	private void refreshReply(String strObj) {
		if (strObj != null) {
			ViceArticle article = gson.fromJson(strObj, ViceArticle.class);
			if (article != null) {
				// mRefreshItemIndex is the position set by onActivityResult before this request
				// started.
				adapter.refreshItem(mRefreshItemIndex, article);
			}
		}
	}

	/**
	 * Only a non-empty reply list is passed on; refreshView appends it when pageToLoad is above 1.
	 */
	private void refreshData() {
		if (tempData.mainDTO.viceArticle.size() > 0) {
			refreshView(tempData);
		}
		refreshContainer.onRefreshComplete();
	}

	/**
	 * Ends editing: clears text and focus, hides the keyboard and sets sendFlag back to a plain
	 * comment.
	 */
	private void initSendStatus() {
		etCommentText.setText("");
		etCommentText.clearFocus();
		imm.hideSoftInputFromWindow(((EditText) etCommentText)
				.getWindowToken(), 0);
		sendFlag = FLAG_SEND_COMMENT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first leaves the editor when it has focus; only a second Back with no focus leaves
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (etCommentText.hasFocus()) {
				initSendStatus();
			} else {
				quit();
				CustomPicActivity.path = "";
				CustomPicActivity.photographSize = 0;
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 上拉加载更多回帖
	private OnRefreshListener2<ScrollView> refreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			Logger.d(TAG, "pullDown");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			Logger.d(TAG, "pullUp");
			
			// Paging is queued on mHandler, which calls getPostMoreData.
			mHandler.sendEmptyMessage(MSG_GET_MOREPOSTDETAIL);
		}
	};

	// 图片
	private String photoUri = "a"; // 保存图片路径
	/**
	 * Row index of the reply to reload after a reply screen returns.
	 */
	private int mRefreshItemIndex;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume when the picker left paths in Bimp.drr or a camera path in
		// CustomPicActivity.path.
		if (Bimp.drr.size() > 0 || !CustomPicActivity.path.equals("")) {
			selecotImg();
		}
	}

	private void selecotImg() {
		// Work happens only when choicePicture is not "no".
		if (!choicePicture.equals("no")) { // 照相选择图片
			photoSize = CustomPicActivity.photographSize;
			if (photoUri == null) {
				photoUri = "a";
			}
			CustomPicActivity.path.length();
			photoUri = CustomPicActivity.path;
			if (!photoUri.equals("")) {
				listCustomPicPath.add(photoUri);
			}
			// A camera photo is added to the upload list only when photographSize is positive; its
			// path is still kept in listCustomPicPath.
			if (photoSize > 0) {
				Bimp.drr.add(photoUri);
			}
			// Any GIF clears the whole pending list and stops, so nothing from that selection is
			// uploaded.
			for (int i = 0; i < Bimp.drr.size(); i++) {
				if (Bimp.drr.get(i).endsWith(".gif")) {
					Bimp.drr.clear();
					showToast(mContext, "不能上传gif格式的图片");
					return;
				}
			}
			if (Bimp.drr.size() > 0 || listBitmapurl.size() > 0) {
				img_upload.setVisibility(View.VISIBLE);
				
			}
			// The dialog stays up until handler messages 11 or 23 or a failure in MyAsyncTask
			// closes it.
			showDialog(mContext, "正在上传");
			upload();
			ImageGridActivity.isPhotograph = true;
		}
	}

	/**
	 * Uploads the compressed files in one batch and, on success, records local paths and returned
	 * photo ids for the reply.
	 */
	private class MyAsyncTask extends AsyncTask<List<File>, Long, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected  String doInBackground(List<File>... params) {
			String userId = ApplicationSys.userInforManager.getUserId();
			String key = ApplicationSys.userInforManager.getKey();
			// num is the number of files, which matches the list passed as params[0] by upload.
			String up_url = "https://app.example/mobile/article/batchPhotoUpload.do?userId="
					+ userId
					+ "&key="
					+ key
					+ "&type="
					+ "article"
					+ "&num="
					+ file_list.size();
			String s = null;
			try {
				// Any exception leaves s null, and onPostExecute ignores a null result.
				s = FileUpload.post(up_url, params[0], "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Logger.d(result);

				JSONObject json;
				try {
					json = new JSONObject(result);
					// A reply without status is treated as a network timeout.
					if (!json.has("status")) {
						dissmissDialog();
						showToast(mContext, "网络超时");
					} else {
						String status  = json.getString("status");
						// photos is read before the status check, so a reply without it ends in
						// the JSONException catch.
						JSONArray jarray = json.getJSONArray("photos");
						if (status.equals("1")) {
							// If the timer already fired, the late result is dropped and isOUtTime
							// is set back to true for the next upload.
							if (isOUtTime) {
								for (int i = 0; i < Bimp.drr.size(); i++) {
									listBitmapurl.add(Bimp.drr.get(i));
								}
								// Tells the timer the upload finished; when it fires later it only
								// resets isTime to true.
								isTime = false;
								for (int i = 0; i < jarray.length(); i++) {
									list.add(jarray.getInt(i));
								}

								// 13 rebuilds the thumbnail strip from listBitmapurl, then 11
								// closes the dialog and clears the pending picture state.
								sendMessage(13, "");
								sendMessage(11, "");
							} else {
								isOUtTime = true;
							}
						} else {
							// A failed upload stops the timer so message 23 cannot follow, and
							// message 19 shows the failure toast.
							timer.cancel();
							dissmissDialog();
							mHandler.sendEmptyMessage(19);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compresses each pending picture, starts a one-minute timer, then runs MyAsyncTask; whichever
	 * of the two finishes first wins through isTime and isOUtTime.
	 */
	private void upload() {
		file_list = new ArrayList<File>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// 多图上传
			String str = ImageTools.compressionBitmap(Bimp.drr.get(i));
			// Uploads the file at the path returned by ImageTools.compressionBitmap for each
			// picture.
			file_list.add(new File(str));

		}
		// Set before the timer starts so a result arriving before the timeout is accepted.
		isOUtTime = true;
		// 设置延迟超时
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logger.d("超時了");
				// isTime true means no result yet: the late upload is marked stale and message 23
				// cancels it.
				if (isTime) {
					isOUtTime = false;
					sendMessage(23, "");
				} else {
					isTime = true;
				} 
			
			}
		}, TIME_LIMIT);
		mTask = new MyAsyncTask();
		mTask.execute(file_list);
	}

	/**
	 * Server photo ids of uploaded pictures, at the same positions as listBitmapurl; sendPost
	 * joins them into the photos field.
	 */
	private List<Integer> list = new ArrayList<>();

	/**
	 * Receives work from background threads and sendMessage; the case value is msg.arg1, not
	 * msg.what.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Resizes the grid after a thumbnail was removed.
			case 33:
				setValue();
				publishArticleAdapter.notifyDataSetChanged();
				break;
			// Upload finished: clears files and pending paths and resets the picker flags so
			// onResume does not upload them again.
			case 11:
				dissmissDialog();
				showToast(mContext, "图片上传完毕");
				file_list.clear();
				choicePicture = "no";
				CustomPicActivity.photographSize = 0;
				Bimp.drr.clear();

				break;
			// A new adapter over the shared listBitmapurl, then the grid is sized to the new item
			// count.
			case 13:
				publishArticleAdapter = new HorizontalScrollViewAdapters(
						mContext, listBitmapurl);
				mGridView.setAdapter(publishArticleAdapter);
				setValue();
				break;
			case 15:
				dissmissDialog();
				try {
					JSONObject json = new JSONObject(result);
					String jsonResult = json.getString("message");
					showToast(mContext, jsonResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Timeout cleanup: hides the strip, stops the timer, interrupts the task and drops the
			// pending pictures.
			case 23:
				showToast(mContext, "图片上传超时");
				img_upload.setVisibility(View.GONE);
				timer.cancel();
				mTask.cancel(true);
				CustomPicActivity.photographSize = 0;
				choicePicture = "no";
				Bimp.drr.clear();
				file_list.clear();
				dissmissDialog();
				break;
			// Vote reply from startVote; voteSuccess was parsed on the worker thread, and a null
			// reply is ignored.
			case 29:
				if (voteResult == null) {
					break;
				}
				try {
					JSONObject json = new JSONObject(voteResult);
					String status = json.getString("status");
					String message = json.getString("message");

					if (status.equals("1")) {
						showToast(mContext, "投票成功");
						listVote = voteSuccess.voteDTO.items;
						multiselect = voteSuccess.voteDTO.multiselect;
						if (voteSuccess.voteDTO.voteStatus) {
							buttonVote
									.setBackgroundResource(R.drawable.details_noticket);
							buttonVote.setClickable(false);
						}

						postVoteAdapter = new PostVoteChoiceAdapter(mContext,
								listVote, multiselect, "Y",
								voteSuccess.voteDTO.voteNum,
								voteSuccess.voteDTO.voteStatus, isPart);
						voteListView.setAdapter(postVoteAdapter);

					} else {
						showToast(mContext, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_REFRESH_REPLY:
				Bundle data = msg.getData();
				if (data != null) {
					String strObj = data.getString("strObj");
					refreshReply(strObj);
				}
				break;
			// The same last time as before means no new replies, so only the spinner stops;
			// otherwise the new page is applied and the case falls through to 45.
			case 44:
				int size = tempData.mainDTO.viceArticle.size();
				String time = tempData.mainDTO.viceArticle.get(size - 1).publishTime;
				String newTime = time.substring(0, 10) + "%20"
						+ time.substring(11);
				if (newTime.equals(pubilshTime)) {
					refreshContainer.onRefreshComplete();
					break;
				} else {
					refreshData();
				}
				// 继续执行下一分支
			case 45:
				// Stops the pull-up spinner; 44 reaches here too after refreshData.
				refreshContainer.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only tag is sent, as arg1 on handler; the string argument is not used.
	 */
	private void sendMessage(int tag, String str) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * 发表图片回帖
	 */
	private void sendPost() {

		// Nothing is sent when the text is blank and no photo id is attached.
		if (TextUtils.isEmpty(etCommentText.getText().toString().trim())
				&& list.size() == 0) {
			return;
		}
		showDialog(mContext, "正在发表...");
		StringBuffer strBuffer = new StringBuffer();
		// Joins ids with commas and none after the last, e.g. [5, 8, 13] becomes "5,8,13".
		for (int i = 0; i < list.size(); i++) {
			if (i <= list.size() - 2) {
				strBuffer.append(list.get(i));
				strBuffer.append(",");
			} else if (i == list.size() - 1) {
				strBuffer.append(list.get(i));
			}
		}
		String photo = strBuffer.toString();
		Log.e("test", photo);
		// The reply goes out as a JSON POST body with user, key, text, photo ids, article, content
		// and subject ids.
		JSONObject object = new JSONObject();
		try {
			object.put("userId",
					ApplicationSys.userInforManager.getUserId());
			object.put("key", ApplicationSys.userInforManager.getKey());
			object.put("articleContent", etCommentText.getText().toString()
					.trim());
			object.put("photos", photo);

			object.put("articleId", articleId + "");
			object.put("contentId",
					mPostDetailItem.mainDTO.mainArticle.contentId + "");
			object.put("subjectId", subjectId + "");
			String article = object.toString();

			Log.e("test", article);
			new HttpPostAsyncTask(
					"https://app.example/mobile/article/followArticle.do",
					article, resultHandlerSa).execute();
		} catch (JSONException e) {
		}

	}

	/**
	 * Success closes the dialog, hides the strip and clears the editor and every pending picture
	 * list; otherwise the server message is shown, which is null when the reply could not be
	 * parsed.
	 */
	private HttpPostAsyncTask.ResultHandler resultHandlerSa = new HttpPostAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			JSONObject json;
			String status = null;
			String message = null;
			if (result != null) {
				try {
					json = new JSONObject(result);
					status = json.getString("status");
					message = json.getString("message");
				} catch (JSONException e) {
				}
			}
			if ("1".equals(status)) {
				dissmissDialog();
				showToast(mContext, "发表成功");
				img_upload.setVisibility(View.GONE);
				initSendStatus();
				listBitmapurl.clear();
				Bimp.drr.clear();
				list.clear();
			} else {
				dissmissDialog();
				showToast(mContext, message);
			}
		}
	};

	/**
	 * One column per thumbnail with a fixed width, e.g. 3 items at 120 px make a 360 px grid of 3
	 * columns, so the strip scrolls horizontally.
	 */
	private void setValue() {
		LayoutParams params = new LayoutParams(publishArticleAdapter.getCount()
				* cWidth, LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(publishArticleAdapter.getCount());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CODE_REFRESH reloads a reply; data must then be non-null.
		if(resultCode == RESULT_CODE_REFRESH){
			mRefreshItemIndex = data.getIntExtra("position", 0);
			String artId = data.getStringExtra("articleId");
			getReplyData(artId);
		}
	}

	/**
	 * Applies a favourite change made elsewhere: storeNum moves by +1 or -1 with the new state.
	 * Expects mPostDetailItem to be loaded already, unlike the IPostStore methods below that check
	 * for null.
	 */
	private BroadcastReceiver mStoreReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean storeState = intent.getBooleanExtra("addStore", false);
			mPostDetailItem.mainDTO.mainArticle.storeStatus = storeState;
			mPostDetailItem.mainDTO.mainArticle.storeNum = ""
					+ (Integer
							.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) + (storeState ? 1 : -1));

			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					storeState);
		}
	};

	/**
	 * Shows the loaded avatar as a circle instead of the raw bitmap.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};

	@Override
	public boolean isStroe() {
		// false until the first successful load sets mPostDetailItem.
		return mPostDetailItem != null ? mPostDetailItem.mainDTO.mainArticle.storeStatus
				: false;
	}

	@Override
	public int getStoreNum() {
		// 0 before the first load; afterwards storeNum must parse as an integer.
		return mPostDetailItem != null ? Integer
				.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) : 0;
	}

	@Override
	public void addStore() {
		// Before the first load these calls change nothing.
		if (mPostDetailItem != null) {
			mPostDetailItem.mainDTO.mainArticle.storeStatus = true;
			mPostDetailItem.mainDTO.mainArticle.storeNum = ""
					+ (Integer
							.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) + 1);
			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					true);
		}
	}

	@Override
	public void cancelStore() {
		if (mPostDetailItem != null) {
			mPostDetailItem.mainDTO.mainArticle.storeStatus = false;
			mPostDetailItem.mainDTO.mainArticle.storeNum = ""
					+ (Integer
							.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum) - 1);
			setStoreState(
					Integer.parseInt(mPostDetailItem.mainDTO.mainArticle.storeNum),
					false);
		}
	}

	private class HorizontalScrollViewAdapters extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> mDatas;
		private Context context;
		private HashMap<Integer, Integer> ismap = new HashMap<Integer, Integer>();
		private DisplayImageOptions options;
		private DisplayImageOptions Filletoptions;

		public HorizontalScrollViewAdapters(Context context, List<String> mDatas) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.defauslt)
					.showImageForEmptyUri(R.drawable.occupying_imageview)
					.showImageOnFail(R.drawable.occupying_imageview)
					.cacheInMemory(false).cacheOnDisc(true).build();

			// ismap marks every position present at construction with 0, and getView shows the
			// selector for positions marked 0.
			getFor();

		}

		public void getFor() {

			for (int i = 0; i < mDatas.size(); i++) {
				ismap.put(i, 0);

			}

		}

		public int getCount() {
			return mDatas.size();
		}

		public Object getItem(int position) {
			return mDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,

		ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sendimg_view, parent,
						false);
				viewHolder.mImg = (ImageView) convertView
						.findViewById(R.id.id_index_gallery_item_image);
				viewHolder.mSelector = (ImageView) convertView
						.findViewById(R.id.id_selector);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// ismap holds only the positions present at construction; case 13 builds a new adapter
			// after each upload.
			int n = ismap.get(position);
			if (n == 0) {
				viewHolder.mSelector.setVisibility(View.VISIBLE);
			}
			String imageUri = "file://" + mDatas.get(position);
			ImageLoader.getInstance().displayImage(imageUri, viewHolder.mImg,
					options);

			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
			ImageView mSelector;
		}

	}

	/**
	 * Taps on the title alternate: one tap sets waitDouble to false, the next sets it back to true
	 * and scrolls the post to the top.
	 */
	public class TitleRleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (waitDouble) {
				waitDouble = false;
				Thread thread = new Thread() {
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			} else {
				waitDouble = true;
				((ScrollView) refreshContainer.getRefreshableView())
						.fullScroll(ScrollView.FOCUS_UP);
			}
		}
	};
}
