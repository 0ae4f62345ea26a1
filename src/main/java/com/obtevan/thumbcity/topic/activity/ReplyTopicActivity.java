/*
 * Shows one reply of a topic thread and lets the user comment on it, like it, and add the main
 * post to or remove it from their collection. onCreate reads the intent extras, then init fetches
 * the reply detail on a background thread and binds the views. Every network result is posted to
 * the shared Handler as a Message whose arg1 picks the UI update, so views are only touched on the
 * handler's thread. The fields articleDatailInfo, store, storeNber and storeiter carry state
 * between the background requests, the handler and the click listener. Leaving through the back
 * key or the close button hands the position and article ID back to the caller as a result.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.adapter.PostReplyImageViewAdapter;
import com.obtevan.thumbcity.topic.adapter.PostReplyInfoAdapter;
import com.obtevan.thumbcity.topic.bean.ArticleDatailInfo;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//帖子主题回复
public class ReplyTopicActivity extends BaseActivity{
	private static final String TAG = "ReplyTopicActivity";
	private ImageButton btnClose;//关闭按钮
	private TextView tvTitle;//标题
	private LinearLayout topicSendbar;//发送贴

	private EditText topicEditeframe;//输入框
	private Button topicComment;
	private NoScrollListView topicGrid;//图片列表布局
	private NoScrollListView topicListView;//回复列表布局
	private ImageView MyLogo;//发帖者头像
	private TextView nickName;//发帖者昵称
	private TextView postTime;//发帖时间
	private TextView postPetail;//帖子详情
	private ImageView topicPostLogo;//他人头像

	private TextView topicLike;
	private LinearLayout topiPostSendbar;
	private PostReplyImageViewAdapter postImageViewAdapter;//图片适配器
	private PostReplyInfoAdapter postReplyAdapter;//回复适配器
	private DisplayImageOptions options;
	private RelativeLayout commentLayout;
	private Context mContext;
	private Resources resources;
	private List<String> listLogUrl;//图片集合
	private ArticleDatailInfo articleDatailInfo;//获取帖子bean
	private String resultPostInfo;//获取帖子详情

	/**
	 * Only the value "Y" has an effect: viewAssignment then prefills the input with "@" plus
	 * intentNickName.
	 */
	private String showname;//用于判定是否回复评论
	private String intentArticleId;//帖子ID
	private String intentSubjectName;//帖子主题
	private String intentNickName;//评论者昵称

	private String userId;
	private String key;
	private String url;
	private String logourl;//发帖人头像
	private String articleContent;//发帖的内容
	private String myNickName;//发帖者昵称
	private String myPostTime;//发帖时间
	private boolean likeStatus;//点赞状态
	private String contentId;//帖子内容ID
	private int alreadyLike = 0;//判断是否为自己点赞 0：未自动点赞，1：已自动点赞
	private View noData;
	private ScrollView scView;
	private String status;
	private TextView topicStore;//收藏控制文本框
	/**
	 * Read from the extras and returned unchanged to the caller in quit.
	 */
	private int mPosition;	
	private String commentPostUrl;//评论发送url
	private String content;
	private String interactId;

	private String sendCommentResult;
	/**
	 * These are arg1 codes for the handler. The collect, cancel, login and not-found results use
	 * the literal codes 27, 29, 57, 59, 28 and 77 instead of named constants.
	 */
	private final int RESULTOK =1;
	private final int SENDCOMMENTOK=2;
	private final int SENDLIKEOK=3;
	private final int SENDLIKEFAIL=4;
	private String sendLikeResult;
	private TextView louCeng;//view用于显示楼层数
	/**
	 * Shown only in the louCeng label, wrapped in a fixed prefix and suffix.
	 */
	private String floor;
	/**
	 * Applied in setBounds as raw pixels, not dp, so the hint icon's on-screen size depends on
	 * screen density.
	 */
	public static final int HINT_DRAWABLE_SIZE = 24;

	private int hint_drawablle_size=HINT_DRAWABLE_SIZE;
	/**
	 * The collection count parsed from the server's storeNum. The count on screen is derived from
	 * it together with storeNber, so the toggle updates the number without a refetch.
	 */
	private int storeiter;
	/**
	 * Set to 1 if the post was already collected when loaded, and 2 if not. It fixes which
	 * baseline the collect and cancel handlers add to or subtract from.
	 */
	private int storeNber=1;
	/**
	 * Decides what the next tap on topicStore sends: 1 sends a collect request and 2 sends a
	 * cancel request.
	 */
	private int store=1;
	/**
	 * The collect and cancel requests use the main post's IDs, while like and comment use the
	 * reply's own IDs.
	 */
	private String mainPostContentId;
	private String mainPostArticleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.reply_topic_activity);
		ApplicationSys.getInstance().addActivity(this);
		// Publishes this instance through a static field of FactoryAct.
		FactoryAct.replytopicactivity = this;
		Bundle extras = getIntent().getExtras();

		// Without extras every intent field stays null, and mPosition stays 0.
		if(extras != null)
		{
			intentArticleId = extras.getString("articleId");		
			intentNickName=extras.getString("nickName");         //获取评论者的昵称
			intentSubjectName=extras.getString("subjectName");
			showname=extras.getString("showname");		
			mPosition = extras.getInt("position");
			content=extras.getString("contentId");//获得交互ID
			floor = extras.getString("floor");
			mainPostArticleId=extras.getString("mainPostArticleId");
			mainPostContentId = extras.getString("mainPostContentId");
		}
		init();		
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// getMyInfo must run before getData, because the request URL embeds userId and key.
		// getData only starts a thread, and its result is applied through the handler, which uses
		// the views bound by findView.
		getMyInfo();		
		getData();		
		initData();		
		findView();		
		initView();		
	}

	private void getMyInfo() {
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();
	}

	/**
	 * 数据初始化
	 */

	private void initData() {
		mContext = this;
		resources = mContext.getResources();
		listLogUrl =new ArrayList<String>();
		// Only the base URL is stored here; sendComment appends the query parameters.
		commentPostUrl = "https://app.backend.example/mobile/article/acticleComment.do";
	}

	/**
	 * 绑定View
	 */
	private void findView() {
		// The back button and title are looked up inside the included title-bar view, not the
		// whole layout.
		View view = findViewById(R.id.topic_reply_title);
		btnClose = (ImageButton)view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)view.findViewById(R.id.tv_title_titlebar);
		topicSendbar = (LinearLayout)findViewById(R.id.topic_post_detail_sendbar);
		topicEditeframe = (EditText)findViewById(R.id.topic_post_detail_editeframe);
		topicComment = (Button)findViewById(R.id.topic_post_detail_send_comment);
		topicGrid = (NoScrollListView)findViewById(R.id.topic_post_detail_listview);
		topicListView = (NoScrollListView)findViewById(R.id.topic_post_detail_list);
		MyLogo = (ImageView)findViewById(R.id.topic_post_logo);
		nickName = (TextView)findViewById(R.id.topic_post_detail_name);
		postTime = (TextView)findViewById(R.id.topic_post_detail_time);
		postPetail = (TextView)findViewById(R.id.topic_post_detail_content);
		topicPostLogo = (ImageView)findViewById(R.id.topic_post_logo);

		topicLike = (TextView)findViewById(R.id.topic_post_detail_like);
		topiPostSendbar =(LinearLayout)findViewById(R.id.topic_post_detail_sendbar);
		commentLayout=(RelativeLayout)findViewById(R.id.comment_list_layout);
		topicStore = (TextView)findViewById(R.id.topic_post_detail_store);
		noData = (View)findViewById(R.id.no_data);
		scView =(ScrollView)findViewById(R.id.sc_view);
		louCeng = (TextView)findViewById(R.id.lou_ceng);
	}

	/**
	 * 控件属性值初始化
	 */

	private void initView() {
		// Shows the transparent logo for an empty URI or a failed load, and caches avatars in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		tvTitle.setText(intentSubjectName);
		btnClose.setOnClickListener(clickListener);
		topicComment.setOnClickListener(clickListener);
		topicLike.setOnClickListener(clickListener);
		topicStore.setOnClickListener(clickListener);
		// LogClick's onClick reads the activity's articleDatailInfo field when tapped, so it sees
		// data loaded after this point.
		MyLogo.setOnClickListener(new LogClick(articleDatailInfo));//设置头像点击事件
		// The focus listener that swaps the input hint is attached to the send-bar layout, not to
		// the EditText.
		topiPostSendbar.setOnFocusChangeListener(editeViewFocusChangeListener);
	}

	/**
	 * 获取主贴数据
	 */
	public void getData() {
		// The fetch runs off the main thread because it is a blocking HTTP call. It runs again
		// after a successful comment to reload the reply and its comments.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// url is a field, so it is overwritten on every fetch.
				url="https://app.backend.example/mobile/article/getViceArticleDetail.do?userId="+userId+"&key="+key+"&articleId="+intentArticleId;
				resultPostInfo = HttpGetUtils.HttpGet(url, "");
				// A null status (body missing, not JSON, or without "status") returns without
				// posting anything, so the views stay unfilled.
				String status =getResultstatus(resultPostInfo);
				if(status==null){
					return;
				}
				Gson gson = new Gson();
				// The body is parsed into the shared field before the status is checked, and this
				// thread writes it for the handler to read.
				articleDatailInfo =  gson.fromJson(resultPostInfo, ArticleDatailInfo.class);
				// Status "1" with parsed data fills the screen, "0" posts 77 (not found), and "8"
				// posts 28. Any other status posts nothing.
				if(status.equals("1")&&articleDatailInfo!=null){
					sendMessage(RESULTOK);
				}else if(status.equals("0")){
					sendMessage(77);
				}else if(status.equals("8")){
					sendMessage(28);//密码已经被修改
				}
			}
		}).start();
	}


	/**
	 * Despite its name, the parameter holds the response body. Any exception, including one from a
	 * null or non-JSON body, is caught and gives null. The method also overwrites the status field
	 * as a side effect.
	 */
	private String getResultstatus(String url){
		status = null;
		try {
			JSONObject jsonObject = new JSONObject(url);
			status = jsonObject.getString("status");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Created during activity construction, so it is bound to that thread's looper and runs
	 * background results there. It switches on arg1, not on what.
	 */
	Handler handler = new Handler(){

		@Override  
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case RESULTOK:
				takeOutData();//取出数据
				viewAssignment();//赋值操作
				break;
			case SENDCOMMENTOK:
				// Drops the cached detail and image list and clears the input, then refetches so
				// the new comment appears. Until the refetch finishes, sendLike and sendComment
				// return early because articleDatailInfo is null.
				listLogUrl.clear();

				articleDatailInfo = null;
				topicEditeframe.setText("");				
				getData();
				showToast(mContext, "\u8bc4\u8bba\u6210\u529f");

				break;
			case SENDLIKEOK:			
				// Setting alreadyLike to 1 blocks further like requests this session. The shown
				// count is the loaded likeNum plus one, so "12" becomes 13. A non-numeric likeNum
				// makes parseInt throw.
				alreadyLike = 1;
				showToast(mContext, "\u70b9\u8d5e\u6210\u529f");
				int temp= Integer.parseInt(articleDatailInfo.articleDatail.likeNum);
				 temp+=1;
				topicLike.setText(temp+"");		
				topicLike.setClickable(false);	
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.topic_detail_well_selected);
				// Converts 13dp to pixels for the icon bounds; setCompoundDrawables draws nothing
				// useful without explicit bounds.
				int w=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				int h=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				// 调用setBounds方法
				drawable.setBounds(0, 0, w, h);
				// 调用setCompoundDrawables设置图片
				topicLike.setCompoundDrawables(drawable, null, null, null);
				break;
			case SENDLIKEFAIL:
				showToast(mContext, "\u70b9\u8d5e\u5931\u8d25");
				break;
			// Collect succeeded: store becomes 2, so the next tap sends a cancel request.
			case 27:
				store=2;
				showToast(mContext, "\u6536\u85cf\u6210\u529f");
				int sStoreNum = Integer.parseInt(articleDatailInfo.articleDatail.storeNum);			
				sStoreNum+=1;
				// Example with storeNum 5: if the post was collected at load (storeNber 1),
				// collecting again shows 5. If it was not collected at load (storeNber 2),
				// collecting shows 6.
				if(storeNber==1){
					topicStore.setText(storeiter+"");
				}else if(storeNber==2){
					topicStore.setText(storeiter+1+"");
				}
				Drawable sDrawable = mContext.getResources().getDrawable(R.drawable.start_yellow);
				int v=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				int j=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				// 调用setBounds方法
				sDrawable.setBounds(0, 0, v, j);
				// 调用setCompoundDrawables设置图片
				topicStore.setCompoundDrawables(sDrawable, null, null, null);
				break;
			// Collect failed: server status "0".
			case 29:
				showToast(mContext, "\u6536\u85cf\u5931\u8d25");
				break ;
			// Cancel succeeded: store becomes 1, so the next tap sends a collect request again.
			case 57:
				store=1;
				showToast(mContext, "\u53d6\u6d88\u6536\u85cf\u6210\u529f");
				int  cStoreNum = Integer.parseInt(articleDatailInfo.articleDatail.storeNum);			
				cStoreNum-=1;
				// Example with storeNum 5: collected at load (storeNber 1) shows 4 after
				// cancelling. Not collected at load (storeNber 2) shows 5, undoing the earlier +1.
				if(storeNber==1){
					topicStore.setText(storeiter-1+"");
				}else if(storeNber==2){
					topicStore.setText(storeiter+"");
				}
				
				
				Drawable cDrawable = mContext.getResources().getDrawable(R.drawable.start_white);
				int t=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				int k=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
				// 调用setBounds方法
				cDrawable.setBounds(0, 0, t, k);
				// 调用setCompoundDrawables设置图片
				topicStore.setCompoundDrawables(cDrawable, null, null, null);	
				break ;
			// Cancel failed: server status "0" or a null response body.
			case 59:
				showToast(mContext, "\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
				break ;
			// Posted for server status "8" by the detail fetch and both collect requests. It opens
			// login and leaves this activity open.
			case 28:
				showToast(mContext, "\u5bc6\u7801\u5df2\u7ecf\u88ab\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u767b\u9646");
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);									
				break;
			// Post not found: hides the content and send bar, then finishes the activity and shows
			// a toast.
			case 77:
				noData.setVisibility(View.VISIBLE);
				topicSendbar.setVisibility(View.GONE);
				scView.setVisibility(View.GONE);
				finish();
				showToast(mContext, "\u5e16\u5b50\u4e0d\u5b58\u5728");
				break;
			default:
				break;	
			}
		}
	};

	/**
	 * 抽取handler重复代码
	 * @param tag  message对象标志位
	 */
	private void sendMessage(int tag) {
		// Only arg1 carries data. Sending through the handler is what lets the background threads
		// hand results to the UI thread.
		Message message = new Message();
		message.arg1 = tag;
		handler.sendMessage(message);	
	}






	/**
	 * 取出数据
	 */
	private void takeOutData() {
		// listLogUrl is replaced by the server's photo list, so the list created in initData is
		// discarded here.
		logourl = articleDatailInfo.articleDatail.logoUrl;
		myNickName = articleDatailInfo.articleDatail.nickName;
		myPostTime = articleDatailInfo.articleDatail.publishTime;
		articleContent = articleDatailInfo.articleDatail.articleContent;
		listLogUrl = articleDatailInfo.articleDatail.photosList;
		contentId = articleDatailInfo.articleDatail.contentId;
		likeStatus = articleDatailInfo.articleDatail.likeStatus;
		// With no comments, the comment area is made INVISIBLE, which keeps its space. The send
		// button makes it visible again.
		if(articleDatailInfo.articleDatail.comments.size()==0){
			commentLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 视图数据分配
	 */
	private void viewAssignment() {	
		// If the post was already liked at load, the like control is disabled and shows the
		// selected icon.
		if(likeStatus){
			topicLike.setClickable(false);
			Drawable cDrawable = mContext.getResources().getDrawable(R.drawable.topic_detail_well_selected);
			int t=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
			int k=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
			// 调用setBounds方法
			cDrawable.setBounds(0, 0, t, k);
			// 调用setCompoundDrawables设置图片
			topicLike.setCompoundDrawables(cDrawable, null, null, null);	
		}
		// When already collected, the next tap cancels (store 2) with baseline storeNber 1.
		// Otherwise store keeps its current value and the baseline becomes 2.
		if(articleDatailInfo.articleDatail.storeStatus){
			store=2;
			storeNber=1;
			Drawable cDrawable = mContext.getResources().getDrawable(R.drawable.start_yellow);
			int t=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
			int k=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,mContext.getResources().getDisplayMetrics());
			// 调用setBounds方法
			cDrawable.setBounds(0, 0, t, k);
			// 调用setCompoundDrawables设置图片
			topicStore.setCompoundDrawables(cDrawable, null, null, null);			
		}else{
			storeNber=2;
		}
		
		storeiter = Integer.parseInt(articleDatailInfo.articleDatail.storeNum);
		louCeng.setText("\u7b2c"+floor+"\u697c");
		// Prefills "@nickname" when the screen was opened to reply to a specific commenter.
		if(showname.equals("Y"))
		{
			topicEditeframe.setText("@"+intentNickName);
		}
		topicLike.setText(articleDatailInfo.articleDatail.likeNum);	
		topicStore.setText(storeiter+"");

		//发贴人昵称，头像，时间等信息	
		String myLogurl ="http://app.backend.example/mobile/ios/user/photoDown.do?phid="+ logourl;
		ImageLoader.getInstance().displayImage(myLogurl, MyLogo, options, imageLoadingListener);
		nickName.setText(myNickName);
		// Keeps the first 16 characters of publishTime and throws if the string is shorter.
		postTime.setText(myPostTime.substring(0, 16));
		postPetail.setText(articleContent);

		//图片列表adapter赋值

		postImageViewAdapter = new PostReplyImageViewAdapter(mContext, listLogUrl);
		topicGrid.setAdapter(postImageViewAdapter);

		//回复列表定义

		postReplyAdapter= new PostReplyInfoAdapter(mContext,  articleDatailInfo.articleDatail.comments);
		topicListView.setAdapter(postReplyAdapter);


	}
	/**
	 * Replaces the loaded avatar with a circular drawable. It is used only for MyLogo's display
	 * call.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			CircleImageDrawable imgDrawable = new CircleImageDrawable(loadedImage); 
			MyLogo.setImageDrawable(imgDrawable);		
		}
	};

	/**
	 * 取消收藏
	 */
	private void sendCancelCollection() {
		// Cancel request for the main post. Status "1" posts 57 and broadcasts false, "8" posts
		// 28, and "0" or a null body posts 59. A JSON error posts nothing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String CollectUrl="https://app.backend.example/mobile/article/cancelCollect.do?userId="+userId+"&key="+key+"&contentId="+mainPostContentId;
				String text = HttpGetUtils.HttpGet(CollectUrl, "");
				if(text!=null){
					String status;
					try {
						JSONObject jsonObject = new JSONObject(text);
						status = jsonObject.getString("status");
						if(status.equals("1")){
							sendMessage(57);
							broadcastStoreState(false);
						}else if(status.equals("8")){
							sendMessage(28);
						}else if(status.equals("0")){
							sendMessage(59);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					sendMessage(59);
				}
				
			}
		}).start();
	}


	/**
	 * 发送收藏
	 */
	private void sendCollection() {

		// Collect request for the main post. Status "1" posts 27 and broadcasts true, "8" posts
		// 28, and "0" posts 29. A null body or JSON error posts nothing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String CollectUrl="https://app.backend.example/mobile/article/articleCollect.do?userId="+userId+"&key="+key+"&articleId="+mainPostArticleId+"&contentId="+mainPostContentId;
				String text = HttpGetUtils.HttpGet(CollectUrl, "");
				if(text!=null){
					String status;
					try {
						JSONObject jsonObject = new JSONObject(text);
						status = jsonObject.getString("status");
						if(status.equals("1")){			
							sendMessage(27);
							broadcastStoreState(true);
						}else if(status.equals("8")){
							sendMessage(28);
						}else if(status.equals("0")){
							sendMessage(29);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}



	/**
	 * 发送点赞
	 */
	private void sendLike() {
		// Captures the current detail so the thread reads one object even if the comment handler
		// nulls the field meanwhile. It returns before the data is loaded or during a refresh.
		final ArticleDatailInfo info = articleDatailInfo;
		if(info == null){
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Likes the reply itself, using its own articleId and contentId from the loaded
				// detail.
				String likeURl = "https://app.backend.example/mobile/article/articleLike.do?userId="+userId+"&key="+key+"&articleId="+info.articleDatail.articleId+"&contentId="+info.articleDatail.contentId;
				sendLikeResult = HttpGetUtils.HttpGet(likeURl, "");	
				String status = null;
				try {
					if(sendLikeResult != null){
						JSONObject jsonObject = new JSONObject(sendLikeResult);
						status = jsonObject.getString("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// "1".equals tolerates a null status. Every other outcome, including a network
				// failure, posts SENDLIKEFAIL.
				if("1".equals(status)){
					sendMessage(SENDLIKEOK);
				}else{
					sendMessage(SENDLIKEFAIL);
				}
			}
		}).start();
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		// Returns silently, with no toast, if the detail has not loaded yet.
		if(articleDatailInfo == null){
			return;
		}
		Map < String, String > params = new HashMap < String, String > ();
		params.put("userId",userId);
		params.put("key",key);
		params.put("contentId",articleDatailInfo.articleDatail.contentId);
		// Sends the text as typed, untrimmed, even though the click handler validates the trimmed
		// text.
		params.put("commentText",topicEditeframe.getText().toString());	
		String url=HttpApi.wrapGetParameter(commentPostUrl,params, "UTF-8");		
		// The response is delivered to resultHandlerSa.
		HttpGetAsyncTask getAsyncTask = new HttpGetAsyncTask(resultHandlerSa);		
		getAsyncTask.execute(url);	
	}


	/**
	 * Only status "1" triggers the refresh. Other statuses and any exception, such as a null
	 * result, are only logged, so the user gets no failure message.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerSa=new HttpGetAsyncTask.ResultHandler(){
		@Override
		public void handleResult(String result) {

			try{
				JSONObject jsonObject=new JSONObject(result);
				String status=jsonObject.getString("status");
				if(status.equals("1")){
					sendMessage(SENDCOMMENTOK);	
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	};



	/**
	 * 控件触发事件	
	 */
	private View.OnClickListener clickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_back_titlebar://退出
				quit();				
				break;
			case R.id.topic_post_detail_send_comment://发送评论
				if(checkNetwork(mContext)){
					// The trimmed text is rejected if blank. The literal text "null" is also
					// rejected, and the input is then cleared.
					if(topicEditeframe.getText().toString().trim().equals("")){
						showToast(mContext, "\u8bc4\u8bba\u4e0d\u80fd\u4e3a\u7a7a");
					}else if(topicEditeframe.getText().toString().trim().equals("null")){
						showToast(mContext, "\u8bc4\u8bba\u4e0d\u80fd\u8f93\u5165null");
						topicEditeframe.setText("");
					}else{
						// Shows the comment area first, since takeOutData hides it when there are
						// no comments.
						commentLayout.setVisibility(View.VISIBLE);
						sendComment();	
					}				
				}else{
					showToast(mContext, "\u65e0\u7f51\u7edc\u8fde\u63a5");
				}
				break ;
			case  R.id.topic_post_detail_store:		
				if(checkNetwork(mContext)){
					// The current value of store picks the request. The handler flips it only
					// after the server confirms.
					if(store==1){
						sendCollection();
					}else if(store==2){
						sendCancelCollection();
					}
				}else{
					showToast(mContext, "\u65e0\u7f51\u7edc\u8fde\u63a5");
				}				
				break;
			case  R.id.topic_post_detail_like:
				if(checkNetwork(mContext)){
					// A like is sent only if the post was not liked at load and no like succeeded
					// this session.
					if(!likeStatus){
						if(alreadyLike == 0){ 
							sendLike();
						}
					}
				}else{
					showToast(mContext, "\u65e0\u7f51\u7edc\u8fde\u63a5");
				}
				break;
			default:
				break;

			}	
		}
	};

	/**
	 * 返回键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that quit can deliver the result. Other keys keep their
		// default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){			
			quit();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 退出执行方法
	 */
	private void quit() {
		// Resets a static flag on PostDetailActivity before leaving.
		PostDetailActivity.choicePicture ="no";	
		Intent intent=new Intent();
		intent.putExtra("position", mPosition);
		intent.putExtra("articleId", intentArticleId);
		// Returns result code 89 with the position and articleId extras for the caller.
		setResult(89, intent);
		finish();
	}

	public interface DeleteClickListener {
		void backClickListener();
	}
	
	private  class LogClick implements View.OnClickListener{
		ArticleDatailInfo articleDatailInfos;
		
		
		public LogClick(ArticleDatailInfo articleDatailInfo){
			articleDatailInfos = articleDatailInfo;
		}

		@Override
		public void onClick(View arg0) {
			/**
			 * 1：如果是自己发的帖子
			 * 跳转到自己主页
			 * 2：如果是别人发的帖子
			 * 跳转到别人的主页
			 */
			if(ApplicationSys.userInforManager.isLogined()){
				// A logged-in user who wrote the post opens UserEventRefreshActivity, and any
				// other logged-in user opens OthersMainActivity with the poster's ID. Logged-out
				// users are sent to login.
				if(articleDatailInfo.articleDatail.publishBy.equals(ApplicationSys.userInforManager.getUserId())){
					Intent intent = new Intent(mContext,UserEventRefreshActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("userId",articleDatailInfo.articleDatail.publishBy);
					intent.putExtras(bundle);
					intent.setClass(mContext, OthersMainActivity.class);
					mContext.startActivity(intent);
				}
			}else{
				Intent itent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(itent);
			}
		}
	}
	
	
	/**
	 * 输入框焦点改变事件
	 * 
	 */
	private View.OnFocusChangeListener editeViewFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
			// On losing focus, shows the write-comment icon (24px square, 20px padding) and the
			// hint. On gaining focus, it clears both.
			if(!hasFocus){
				Drawable drawable = getResources().getDrawable(R.drawable.writecomment);
				drawable.setBounds(0, 0, hint_drawablle_size, hint_drawablle_size);
				topicEditeframe.setCompoundDrawablePadding(20);
				topicEditeframe.setCompoundDrawables(drawable, null, null, null);
				topicEditeframe.setHint(R.string.writecomment_comments);
			}else{			
				topicEditeframe.setCompoundDrawables(null, null, null, null);
				topicEditeframe.setHint("");			
			}		
		}
	};
	
	/**
	 * Broadcasts the new collected state under a fixed action string, with addStore true after a
	 * collect and false after a cancel.
	 */
	private void broadcastStoreState(boolean isAddStore) {
        Intent intent = new Intent("com.obtevan.thumbcity.topic.activity.PostDetailActivity.store");
        intent.putExtra("addStore", isAddStore);
        mContext.sendBroadcast(intent);
    }
}
