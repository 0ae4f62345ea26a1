/*
 * Shows one discussion topic: a collapsible strip of activity images, a paged post list inside a
 * pull-to-refresh scroll view, and actions to join, post, chat, share, report or open settings.
 * Topic identifiers come from a VIEW link's query parameters or from intent extras, and must be
 * read in initData before findView and initView, because the post adapter and the first page
 * request use them. Network replies arrive through HttpGetAsyncTask.ResultHandler callbacks that
 * fill postItems, parts, logoItemsArray and numItems. The click handlers read those fields, so
 * most actions do nothing or show an error until the first post page has loaded.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask.ResultHandler;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.share.activity.ShareTopicActivity;
import com.obtevan.thumbcity.topic.adapter.ActivityAdapter;
import com.obtevan.thumbcity.topic.adapter.PostAdapter;
import com.obtevan.thumbcity.topic.dialog.ApplyAddTopicDialog;
import com.obtevan.thumbcity.topic.jsonbean.ActivityItems;
import com.obtevan.thumbcity.topic.jsonbean.PostItems;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.obtevan.thumbcity.userinfo.activity.CheckInfoActivity;
import com.obtevan.thumbcity.userinfo.activity.SchoolAuthenticationStateActivity;
import com.obtevan.thumbcity.userinfo.dialog.SchoolAuthenticationDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PositionScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshPositionScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends BaseActivity {
	private static final String TAG = "TopicDetailActivity";
	
	/**
	 * Window in milliseconds for the title double tap: a second tap within 350 ms of the first
	 * scrolls the list back to the top.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	private static final int MSG_GET_ACTIVITY_DATA = 0x62;
	private static final int MSG_GET_POST_DATA = 0x63;
	
	/**
	 * Request codes passed to startActivityForResult and checked again in onActivityResult to tell
	 * which screen is returning.
	 */
	public static final int REQUEST_CODE_ADMIN = 88;
	public static final int REQUEST_CODE_NORMALUSER = 89;
	public static final int REQUEST_CODE_POST = 90;
	
	/**
	 * Result codes the settings and post screens send back: OK closes this screen after admin
	 * settings, REFRESH reloads the membership flags, and DEL_POST removes one post row.
	 */
	public static final int RESULT_CODE_OK = 22;
	public static final int RESULT_CODE_REFRESH = 23;
	public static final int RESULT_CODE_DEL_POST = 24;
	
	private String subjectId = "";
	private String subjectName = "";
	private String contentId = "";
	private String publishBy = "";
	/**
	 * Next page number to request. Pull-down resets it to 1, and only a successful post response
	 * increments it. A value of 1 means the response replaces the list instead of appending to it.
	 */
	private int dataPageIndex = 1;	
	/**
	 * True while waiting for a first title tap; false for DOUBLE_CLICK_TIME after that tap.
	 */
	private boolean waitDouble = true;
	
	private Context mContext;
	private Resources mResources;
	
	private ImageButton btnSetting;
	private ImageView btnEdite;
	private ImageView btnChat;
	private ImageButton btnClose;
	private TextView tvTitle;
	private RelativeLayout titleRel;
	private TextView btnWrap;
	private FrameLayout containerActivities;
	
	private LinearLayout layoutActivityImages;
	/**
	 * Gap between activity images, 11dp converted to pixels in initData; used both as the image
	 * margin and in the strip height calculation.
	 */
	private int gapValue;
	private ActivityAdapter mActivityAdapter;
	
	private NoScrollListView listViewPost;
	private PostAdapter mPostAdapter;
	
	private View titleBar;
	private IncitationDialog editeDialog;
	
	private Gson gson;
	
	private PositionScrollView positionScrollView;
	private PullToRefreshPositionScrollView scrollViewContainer;
	
	//POP
	private PopupWindow pop=null;
	private LinearLayout rootview=null;
	private ListView menulist;
	private View layout = null ;
	/**
	 * Set to 1 once the popup is shown and back to 0 when a settings tap closes it; together with
	 * pop.isShowing it decides whether a tap closes or rebuilds the popup.
	 */
	private int state ;
	/**
	 * Popup menu rows, each a map with one "menuItemName" entry. The order (share, members,
	 * settings, report) must match the position cases in the item click listener.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	private PostItems postItems;//话题文章
	
	private ReportLable lable;//举报标签
	private Button addButton;//添加话题
	private LinearLayout buttonLayout;//底部按钮
	/**
	 * "Y" when the current user belongs to the topic and "N" when not, taken from the server's
	 * isPart or set to "Y" after a successful join. Being static, the value is shared by every
	 * instance of this activity.
	 */
	public static String parts = "";
	/**
	 * Report reason labels and, in numItems, their codes at the same indexes, so the index chosen
	 * in the reason dialog picks the code to send.
	 */
	private String[] logoItemsArray;
	private String[] numItems;
	private String url;
	
	/**
	 * Brings back the edit button that is hidden while the post dialog is open.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			btnEdite.setVisibility(View.VISIBLE);
			
		}
	};
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar: {
				finish();
			}
			break;
			// Joining needs a logged-in user and a loaded postItems, because the route depends on
			// its certification and permit flags; without them only an error dialog is shown.
			case R.id.add_button:{
				if(ApplicationSys.userInforManager.isLogined()){
					if(postItems == null || postItems.isCertified == null || postItems.isCertified.isEmpty()){
						@SuppressWarnings("unused")
						CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, "获取数据失败", null);
						dialog.show();
						return;
					}
					// A topic that does not require school certification: isPermit "N" joins at
					// once and hides the bottom bar; any other value opens the application dialog
					// for approval.
					if(postItems.isCertified.equals("N")){
						if(postItems.isPermit.equals("N")){//免审核
							buttonLayout.setVisibility(View.GONE);
							joinTopic();
						} else{
							ApplyAddTopicDialog appDialog=new ApplyAddTopicDialog(mContext, subjectId);
							appDialog.show();
						}
					} else {
						// A certification-required topic branches on the user's status: not
						// certified opens the certification dialog, certified follows the same
						// permit rule as above, in review opens the status screen, and rejected
						// opens the info screen with a fixed refusal reason and fail flag "1". Any
						// other status does nothing.
						if(postItems.certificationStatus.equals("未认证")){
							SchoolAuthenticationDialog dialog = new SchoolAuthenticationDialog(mContext, postItems.mobile);
							dialog.show();							
						} else if(postItems.certificationStatus.equals("已认证")){
							if(postItems.isPermit.equals("N")){//免审核
								buttonLayout.setVisibility(View.GONE);
								joinTopic();
							} else{
								ApplyAddTopicDialog appDialog=new ApplyAddTopicDialog(mContext, subjectId);
								appDialog.show();
							}
						} else if(postItems.certificationStatus.equals("认证中")){
							Intent intent = new Intent(mContext, SchoolAuthenticationStateActivity.class);
							mContext.startActivity(intent);
						} else if(postItems.certificationStatus.equals("已驳回")){
							Intent intent = new Intent(mContext, CheckInfoActivity.class);
							intent.putExtra("mobile", postItems.mobile);
							intent.putExtra("refuseCause", "图片不清新");
							intent.putExtra("fail", "1");
							mContext.startActivity(intent);
						}
					}
				}else{
					gotoLoginActivity();
				}
			}
			break;
			case R.id.topic_detail_wrap_btn: {
				// Toggles the activity strip; wrap and unwrap also switch the button text so it
				// names the next action.
				if (containerActivities.getVisibility() == View.VISIBLE) {
					wrapActivityListView();
				}
				else {
					unwrapActivityListView();
				}
			}
			break;
			case R.id.topic_detail_edite: {
				// Opens the post composer only once postItems has loaded, prefilled with the first
				// article's subjectDetail when there is one. The edit button stays hidden until
				// dismissListener restores it.
				if(null != postItems) {//文章
					if (ApplicationSys.userInforManager.isLogined()) {
						editeDialog = new IncitationDialog(mContext, subjectId, subjectName,postItems.publishBy,postItems.Head1,postItems.Head2);
						editeDialog.setOnDismissListener(dismissListener);
						if(postItems.articleList.size()>0){
							editeDialog.setContents(postItems.articleList.get(0).subjectDetail);
						}
						editeDialog.show();
						btnEdite.setVisibility(View.INVISIBLE);
					} else {
						String msg; 										 
						msg = mContext.getResources().getString(R.string.topic_postdetail_notlogin);
						@SuppressWarnings("unused")
						CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, msg, null);
						dialog.show();
					}
				}
			}
			break;
			case R.id.chat_edite: {
				gotoGroupActivity();
			}
			break;
			default: {
				
			}
			break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_detail_activity);
		ApplicationSys.getInstance().addActivity(this);
		// The order matters: initData sets mContext and the topic ids used by findView's adapter,
		// findView binds the views that initView configures, and popuwindows needs btnSetting
		// already found.
		initData();
		findView();
		initView();
		popuwindows();
	}
	
	private void initData() {
		this.mContext = this;
		// This loading dialog is dismissed by handlerTopicAct, the reply to the activity-list
		// request that onResume sends.
		showDialog(mContext, "正在加载");
		this.mResources = getResources();
		gson = new Gson();
		
		String action = getIntent().getAction();
		// With the VIEW action the ids come from the link's query; if the link has no data they
		// keep their "" defaults. A missing query key or extra leaves the field null.
		if (Intent.ACTION_VIEW.equals(action)) {
	        // 从类似于下面的链接启动应用
	        // <scheme>://<host>/path?key1=val1&key2=val2
	        Uri uri = getIntent().getData();
	        if (null != uri) {
	           subjectId = uri.getQueryParameter("subjectId");
	           subjectName= uri.getQueryParameter("subjectName");
	           contentId = uri.getQueryParameter("contentId");
	           publishBy = uri.getQueryParameter("publishBy");
	        }
	    } else {
	    	subjectId = getIntent().getStringExtra("subjectId");
			subjectName = getIntent().getStringExtra("subjectName");
			contentId = getIntent().getStringExtra("contentId");
			publishBy = getIntent().getStringExtra("publishBy");
	    }
		
		gson = new Gson();
		mActivityAdapter = new ActivityAdapter(this);
		// Converts 11dp to pixels; on a screen with density 3.0 this gives 33 px.
		this.gapValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());	
		Logger.d(TAG, "subjectid:" + subjectId);
	}
	
	private void findView() {
		titleBar =  findViewById(R.id.topic_detail_titlebar);	
		this.btnClose = (ImageButton)titleBar.findViewById(R.id.btn_back_titlebar);
		titleRel = (RelativeLayout)titleBar.findViewById(R.id.title_rel);
		titleRel.setOnClickListener(new TitleRleListener());
		this.tvTitle = (TextView)titleBar.findViewById(R.id.tv_title_titlebar);
		this.btnSetting = (ImageButton)titleBar.findViewById(R.id.btn_go_titlebar);
		this.btnEdite = (ImageView)findViewById(R.id.topic_detail_edite);
		this.btnChat = (ImageView)findViewById(R.id.chat_edite);
		this.activityNotice = (TextView)findViewById(R.id.topic_detail_activitynotice);
		this.scrollViewContainer = (PullToRefreshPositionScrollView)findViewById(R.id.topic_detail_refreshscrollview);		
		
		this.btnWrap = (TextView)findViewById(R.id.topic_detail_wrap_btn);
		this.containerActivities = (FrameLayout)findViewById(R.id.topic_detail_activitycontainer);
		this.layoutActivityImages = (LinearLayout)findViewById(R.id.topic_detail_activity_linearlayout);
		
		this.listViewPost = (NoScrollListView)findViewById(R.id.topic_detail_post_list);
		
		this.buttonLayout=(LinearLayout) findViewById(R.id.button_layout);
		this.addButton=(Button) findViewById(R.id.add_button);
		
		this.mPostAdapter = new PostAdapter(mContext, subjectName, listViewPost);
		getLable();//获得话题举报标签
		initActivityImagesScall();
	}
	
	private void initActivityImagesScall() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Sizes the strip for three images per row with four gaps at a 3:4 aspect. Example: 1080
		// px wide with a 33 px gap gives (1080 - 132) / 3 = 316, times 0.75 = 237 px.
		int height = (int)((screenWidth - gapValue * 4) / 3 * 0.75);
		ViewGroup.LayoutParams lp = layoutActivityImages.getLayoutParams();
		lp.height = height;
	}
	
	/**
	 * Requests the report reasons. resultHandlerTopicAct turns the reply into logoItemsArray and
	 * numItems. This runs at startup and again from sendReport if the reasons have not arrived
	 * yet.
	 */
	private void getLable() {
		HttpGetAsyncTask task = new HttpGetAsyncTask(resultHandlerTopicAct);
		task.execute("http://api.topichub.example/mobile/subject/reportLable.do");
	}
	private void initView() {
		this.tvTitle.setText(subjectName);
		this.btnSetting.setImageDrawable(mResources.getDrawable(R.drawable.topic_detail_title_go));
		
		this.btnClose.setOnClickListener(this.clickListener);
		this.btnEdite.setOnClickListener(this.clickListener);
		this.btnChat.setOnClickListener(this.clickListener);
		this.btnWrap.setOnClickListener(this.clickListener);
		this.addButton.setOnClickListener(this.clickListener);
		
		// The activity strip starts collapsed; handlerTopicAct expands it only when images arrive.
		wrapActivityListView();	
		this.listViewPost.setAdapter(mPostAdapter);
		
		positionScrollView = scrollViewContainer.getRefreshableView();
		positionScrollView.setScrollViewListener(scrollViewListener);
		// BOTH enables pull-down refresh and pull-up load-more, each routed to refreshListener.
		scrollViewContainer.setMode(Mode.BOTH);
		scrollViewContainer.setOnRefreshListener(refreshListener);
		
		ILoadingLayout startLabels = scrollViewContainer.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		
		startLabels = scrollViewContainer.getLoadingLayoutProxy(false, true);		
		startLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		startLabels.setReleaseLabel("放开以加载");//拉到一定距离时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		
		// Fetches page 1. resultHandlerTopicPost then sets postItems, parts and the bottom bar.
		getPostListData(dataPageIndex);
	}


	/**
	 * Users cannot report a topic they published. When the reasons are still missing, it only asks
	 * for them again, so the user has to tap Report once more. Otherwise it shows a single-choice
	 * dialog whose selection Dialogitems sends.
	 */
	private void sendReport() {
		if(postItems.publishBy.equals(ApplicationSys.userInforManager.getUserId())){
			@SuppressWarnings("unused")
			CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mContext.getResources().getString(R.string.cannot_report_self), null);
			dialog.show();
		}else if(logoItemsArray == null){ // the reasons have not come: ask for them again
			getLable();
		}else{		
			@SuppressWarnings("unused")
			CommonDialogItems diaItems=new CommonDialogItems(mContext, logoItemsArray, 0, new Dialogitems());
				diaItems.show(); 
		}
	}
	/**
	 * Maps the chosen index to the reason code at the same position in numItems and sends a report
	 * request with the user's credentials and this topic as target; reportHandlerTopicAct shows
	 * the outcome. The confirm button does nothing.
	 */
	private class Dialogitems implements CommonDialogItems.DialogItemsListener{//弹框的点击事件
		@Override
		public void OnItemSelect(View v, int index) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", ApplicationSys.userInforManager.getUserId());//用户ID	
			params.put("key", ApplicationSys.userInforManager.getKey());//密钥				
			params.put("reportValue", numItems[index]);//举报理由，单选				
			params.put("targetType", "subject");//举报对象类型			
			params.put("targetId", subjectId);//举报对象id				
			url = HttpApi.wrapGetParameter("https://api.topichub.example/mobile/ios/common/saveReport.do", params, "UTF-8");
			HttpGetAsyncTask task  =new HttpGetAsyncTask(reportHandlerTopicAct);
			task.execute(url);
		}
		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {
			
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the activity list every time the screen becomes visible, including the first
		// start, so changes made on other screens show on return.
		getActivityListData();
	}
	/**
	 * Fills the menu rows once, then makes the settings button build a fresh PopupWindow each time
	 * it opens.
	 */
	private void popuwindows() {
		
		Map<String, String> map1 = new HashMap<String, String>();   
		map1.put("menuItemName", "分享");  
		list.add(map1);
        
        Map<String, String> map2 = new HashMap<String, String>();   
        map2.put("menuItemName", "话题成员");  
		list.add(map2);
	
		Map<String, String> map3 = new HashMap<String, String>();   
        map3.put("menuItemName", "设置");  
		list.add(map3);
		
		Map<String, String> map4 = new HashMap<String, String>();   
        map4.put("menuItemName", "举报");  
		list.add(map4);
        
		btnSetting.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The menu opens only for a logged-in user once postItems has loaded and while
				// parts is not "N".
				if(postItems == null || parts.equals("N") || !ApplicationSys.userInforManager.isLogined()){
					return;
				}
				// A tap while the menu is open closes it; otherwise the layout, adapter and popup
				// are rebuilt from scratch.
				if(state == 1&&pop.isShowing()){			
					state = 0;
					pop.dismiss();
				}else {
					layout = TopicDetailActivity.this.getLayoutInflater().inflate(R.layout.popuwindow, null);			
					menulist=(ListView)layout.findViewById(R.id.menulist);				
					rootview=(LinearLayout)layout.findViewById(R.id.getvalue);	
					SimpleAdapter listAdapter = new SimpleAdapter(TopicDetailActivity.this, list, 
							R.layout.popu_item, new String[] { "menuItemName"},
							new int[] {R.id.menuitem });
					menulist.setAdapter(listAdapter);
					// The popup width is twice the title bar height, and the popup is focusable so
					// it receives touches.
					pop = new PopupWindow(layout, titleBar.getHeight()*2, ViewGroup.LayoutParams.WRAP_CONTENT,true);
					pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_window_bg));
					int xoffInPixels=getWith();
					int xoffInDip=FileUtils.px2dip(mContext, xoffInPixels);
					int yOffset = (int) mContext.getResources().getDimension(R.dimen.fadding_edge);
					Log.e("test", xoffInPixels+""+xoffInDip);
					// The x offset puts the popup's right edge a third of the title bar height in
					// from the screen edge. Example: a 1080 px screen and a 144 px bar give 1080 -
					// 288 - 48 = 744, so the popup spans 744 to 1032. The negative y offset lifts
					// it by the fading-edge dimension.
					pop.showAsDropDown(titleBar,getWith()-titleBar.getHeight()*2-titleBar.getHeight()/3, -yOffset);
					pop.update();		
					pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					pop.setTouchable(true); 
					pop.setOutsideTouchable(true);
					pop.setFocusable(true); 
					state=1;
					// A touch outside the popup closes it and consumes the event.
					pop.setTouchInterceptor(new OnTouchListener() {		
					public boolean onTouch(View v, MotionEvent event) {				
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pop.dismiss();								
							return true;
						}			
						return false;
						}
					});
										
					menulist.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							// The positions follow the order of the rows in list.
							switch (position) {
							case 0:{
								if(ApplicationSys.userInforManager.isLogined()){
									Intent inten=new Intent();
									inten.putExtra("subjectId", subjectId);
									inten.setClass(mContext,ShareTopicActivity.class);
									mContext.startActivity(inten);
								}
								pop.dismiss();	
							}break;
							case 1:{
								pop.dismiss();	
								// The member list opens only for logged-in members; a logged-out
								// user goes to login, and a logged-in non-member just sees the
								// menu close.
								if(parts.equals("Y")&&ApplicationSys.userInforManager.isLogined()){//话题成员
									Intent  intent=new Intent();
									Bundle	bundle=new Bundle();
									bundle.putString("subjectId", subjectId);
									bundle.putString("contentId", contentId);		
									intent.putExtras(bundle);
									intent.setClass(mContext, TopicMembersActivity.class);
									mContext.startActivity(intent);
								}else if(!ApplicationSys.userInforManager.isLogined()){
									Intent  intent=new Intent();
									intent.setClass(mContext, LoginActivity.class);
									startActivity(intent);
								}
							}break;
							case 2:{
								gotoTopicSetting();	
								pop.dismiss();		
							}break;
							case 3:{
								sendReport();
								pop.dismiss();
							}break;
							default:break;
							}
						}
					});  
				}
			}
		});
	}
	
	 /**
	  * Detects a double tap on the title. The first tap clears waitDouble and starts a thread that
	  * sets it back after DOUBLE_CLICK_TIME; a second tap before then scrolls to the top and
	  * resets the flag.
	  */
	 public class TitleRleListener implements OnClickListener {
		@Override
		public void onClick(View v) {		
			if (waitDouble) {
				waitDouble = false;
				Thread thread = new Thread() {
				    @Override
				    public void run() {
				    try {
				        sleep(DOUBLE_CLICK_TIME);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				    // 超时未再次点击，重置为等待第一次点击
				    waitDouble = true;
				    }
				};
				thread.start();
			} else {
				waitDouble = true;
				ScrollView scroolView = (ScrollView) scrollViewContainer.getRefreshableView();  
			    scroolView.fullScroll(ScrollView.FOCUS_UP);  
			}
		}
	}
	
	/**
	 * The publisher or either head gets the admin settings screen with the topic's flags; everyone
	 * else gets the normal-user screen. Each is started for a result, and nothing happens before
	 * postItems loads.
	 */
	private void gotoTopicSetting() {
		if(postItems != null){
			if(postItems.publishBy.equals(ApplicationSys.userInforManager.getUserId()) 
					|| postItems.Head1.equals(ApplicationSys.userInforManager.getUserId())
					|| postItems.Head2.equals(ApplicationSys.userInforManager.getUserId())){
				Intent intent = new Intent(mContext, TopicSettingActivity.class);
				intent.putExtra("subjectId", subjectId);
				intent.putExtra("contentId", contentId);
				intent.putExtra("publishBy", postItems.publishBy);
				intent.putExtra("groupInviteFlag", postItems.groupInviteFlag.equals("Y"));
				intent.putExtra("hasDeputyHead", postItems.hasDeputyHead);
				intent.putExtra("isDeputyHead", postItems.publishBy.equals(ApplicationSys.userInforManager.getUserId()));
				startActivityForResult(intent, REQUEST_CODE_ADMIN);
			}else{
				Intent intent = new Intent(mContext, TopicSettingNormalUserActivity.class);
				intent.putExtra("subjectId", subjectId);
				intent.putExtra("groupInviteFlag", postItems.groupInviteFlag.equals("Y"));
				startActivityForResult(intent, REQUEST_CODE_NORMALUSER);
			}
		}
		
	}

	/**
	 * OK from admin settings closes this screen as well. REFRESH from either settings screen
	 * re-reads page 1 only to update the membership flags. A deleted post removes the row at the
	 * returned position, which defaults to 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_ADMIN){
			if(resultCode == RESULT_CODE_OK){
				this.finish();
			}else if(resultCode == RESULT_CODE_REFRESH){
				getPostListDataForRefresh();
			}
		}else if(requestCode == REQUEST_CODE_NORMALUSER){
			if(resultCode == RESULT_CODE_REFRESH){
				getPostListDataForRefresh();
			}
		}else if(requestCode == REQUEST_CODE_POST){
			if(resultCode == RESULT_CODE_DEL_POST){//删除文章
				int position = data.getIntExtra("position", 0);
				boolean isDeleted = data.getBooleanExtra("isDeleted", false);
				if(isDeleted){
					mPostAdapter.removeItem(position);
				}
			}
		}
	}
	private int getWith() {//获得屏幕的宽
		@SuppressWarnings("unused")
		DisplayMetrics dMetrics=new DisplayMetrics();
		return  getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * Requests the topic's activities; handlerTopicAct receives the reply.
	 */
	private void getActivityListData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());	
		params.put("key", ApplicationSys.userInforManager.getKey());	
		params.put("subjectId", subjectId);
		
		String url = HttpApi.wrapGetParameter("https://api.topichub.example/mobile/subject/getActivityListWithSubject.do", params, "UTF-8");
		HttpGetAsyncTask task = new HttpGetAsyncTask(handlerTopicAct);
		task.execute(url);
	}
	
	
	
	/**
	 * Sends the same request as page 1 but routes the reply to handlerTopicPost, which updates
	 * only flags on the existing postItems. The list rows and dataPageIndex stay unchanged.
	 */
	private void getPostListDataForRefresh() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());	
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);	
		params.put("pageNo", "1");	
		params.put("contentId", contentId);	
		
		String url = HttpApi.wrapGetParameter("https://api.topichub.example/mobile/article/getArticleList.do", params, "UTF-8");
		HttpGetAsyncTask task = new HttpGetAsyncTask(handlerTopicPost);
		task.execute(url);
	}
	/**
	 * Requests one page of posts; resultHandlerTopicPost decides whether to replace or append
	 * based on dataPageIndex.
	 */
	private void getPostListData(int pageIndex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());	
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);	
		params.put("pageNo", "" + pageIndex);	
		params.put("contentId", contentId);	
		
		String url = HttpApi.wrapGetParameter("https://api.topichub.example/mobile/article/getArticleList.do", params, "UTF-8");
		HttpGetAsyncTask task = new HttpGetAsyncTask(resultHandlerTopicPost);
		task.execute(url);
	}
	
	private void wrapActivityListView() {
		containerActivities.setVisibility(View.GONE);
		btnWrap.setText(R.string.topic_detail_unwrap);
	}
	
	private void unwrapActivityListView() {
		containerActivities.setVisibility(View.VISIBLE);
		btnWrap.setText(R.string.topic_detail_wrap);
	}
	
	private void gotoGroupActivity() {
		Intent intent = new Intent();
		intent.setClass(this, TopicGroupActivity.class);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("contentId", contentId);
		startActivity(intent);
	}
	
	private void gotoLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Joins the label values and codes with commas, strips the trailing comma, and splits both, so
	 * index i in both arrays refers to the same entry. Example: labels A, B with codes 1, 2 give
	 * "A,B" and "1,2", then ["A","B"] and ["1","2"]. An empty list gives arrays holding one empty
	 * string.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			if (result !=null) {
				Log.e("test", result);
				String re="";
				String code="";
				lable=gson.fromJson(result, ReportLable.class);
				for (int i = 0; i < lable.reportLable.size(); i++) {
					re+=lable.reportLable.get(i).paramValue+",";
					code+=lable.reportLable.get(i).paramCode+",";
				}
				if (re.length() > 0) {
					re = re.substring(0, re.length() - 1);
				}
				if (code.length() > 0) {
					code = code.substring(0, code.length() - 1);
				}
				// 获得举报理由单选框的labels数组
				logoItemsArray = re.split(",");
				// 获得对应labels的编码
				numItems=code.split(",");
			}
		}
	};
	/**
	 * Status "1" shows a success toast, and any other status shows a failure toast; a reply that
	 * is not valid JSON is only logged.
	 */
	private HttpGetAsyncTask.ResultHandler reportHandlerTopicAct = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			if (result == null) {
				return;
			}
			Log.e("test", result);
			try {
				JSONObject json=new JSONObject(result);
				String status=json.getString("status");
				if(status.equals("1")){
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Always dismisses the loading dialog. When the status is "1" and the list is non-empty, it
	 * rebuilds the strip: it clears the old views, feeds the adapter, and inflates each item with
	 * no view recycling. Otherwise it shows the empty notice and collapses the strip.
	 */
	private HttpGetAsyncTask.ResultHandler handlerTopicAct = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			dissmissDialog();
			if (result != null) {
				Logger.d(TAG, result);
				ActivityItems actItems = gson.fromJson(result, ActivityItems.class);
				if (null != actItems) {
					if (actItems.status.equals("1") && actItems.activityList.size() != 0) {
						layoutActivityImages.removeAllViews();
						mActivityAdapter.setData(actItems.activityList);	
						for (int i = 0; i < mActivityAdapter.getCount(); i++) {
							View itemView = mActivityAdapter.getView(i, null, layoutActivityImages);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// Only images after the first get a left margin, so the gaps fall
							// between images.
							if (i == 0) {
								layoutParams.setMargins(0, 0, 0, 0);
							}
							else {
								layoutParams.setMargins(gapValue, 0, 0, 0);
							}			
							layoutActivityImages.addView(itemView, layoutParams);
							activityNotice.setVisibility(View.INVISIBLE);
							unwrapActivityListView();
						}						
					}else {
						activityNotice.setVisibility(View.VISIBLE);
						wrapActivityListView();
					}
				}
			}
		}
	};
	
	/**
	 * Reply to the refresh request: copies groupInviteFlag, isPart and hasDeputyHead into the
	 * current postItems, updates parts, and shows the bottom join bar only for non-members.
	 */
	private HttpGetAsyncTask.ResultHandler handlerTopicPost = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			
			Logger.d(result);
			if (null != result) {
				PostItems data = gson.fromJson(result, PostItems.class);
				if(null == data) {
					return;
				}
				// Only a status of "1" updates the flags; any other status leaves the screen
				// unchanged.
				if(data.status.equals("1")) {//文章
					postItems.groupInviteFlag=data.groupInviteFlag;
					postItems.isPart=data.isPart;
					postItems.hasDeputyHead=data.hasDeputyHead;
					parts=postItems.isPart;
					if(postItems.isPart.equals("Y")){
						mPostAdapter.setIsPart(true);
						buttonLayout.setVisibility(View.GONE);//底部按钮隐藏
					}else{
						buttonLayout.setVisibility(View.VISIBLE);
						mPostAdapter.setIsPart(false);
						Log.e("test", parts);
					}
				}
			}
		}
	};
	
	/**
	 * Replaces postItems with the parsed page and passes the permit flag to the adapter. When the
	 * status is "1", it also sets the public flag, parts and the bottom bar before filling the
	 * list.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicPost = new ResultHandler() {
		@Override
		public void handleResult(String result) {
			mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			if (null != result) {
				Logger.d(result);
				postItems = gson.fromJson(result, PostItems.class);
				if(null != postItems) {
					mPostAdapter.getisPermit(postItems.isPermit);
					if(postItems.status.equals("1")) {//文章
						mPostAdapter.setIsPublic(postItems.subjectStyle);//表明文章是否公开
						if(postItems.isPart.equals("Y")){
							buttonLayout.setVisibility(View.GONE);
							parts=postItems.isPart;
							Log.e("test", parts);
						}else{
							buttonLayout.setVisibility(View.VISIBLE);
							parts=postItems.isPart;
							Log.e("test", parts);					
						}
					}
					// Paging example: the first call uses 1, so setData runs and the index becomes
					// 2; a pull-up asks for 2, appends, and the index becomes 3; a pull-down
					// resets it to 1. onRefreshComplete always runs below to stop the pull
					// indicator, even when the reply is null.
					if (postItems.status.equals("1")) {
						if (dataPageIndex == 1) {
							mPostAdapter.setData(postItems.articleList,(postItems.isPart.equals("Y")));
						}
						else {
							mPostAdapter.setIndexs(dataPageIndex);
							mPostAdapter.appendData(postItems.articleList, dataPageIndex);
						}
						++dataPageIndex;
						mPostAdapter.notifyDataSetChanged();
					}
				}
			}
			scrollViewContainer.onRefreshComplete();
		}
	};
	
	/**
	 * Scrolling down more than 2 px in one event hides the floating buttons and the bottom bar;
	 * scrolling up more than 2 px shows the buttons again and shows the bar only to non-members.
	 * Smaller moves are ignored.
	 */
	private PositionScrollView.ScrollViewListener scrollViewListener = new PositionScrollView.ScrollViewListener() {
		@Override
		public void onScrollChanged(PositionScrollView scrollView, int l, int t,
				int oldl, int oldt) {
			int scrollDistance = t - oldt;
			if (scrollDistance > 2) {
				btnEdite.setVisibility(View.INVISIBLE);
				btnChat.setVisibility(View.INVISIBLE);
				buttonLayout.setVisibility(View.GONE);
			}
			else if (scrollDistance < -2) {
				btnEdite.setVisibility(View.VISIBLE);
				btnChat.setVisibility(View.VISIBLE);
				if(postItems != null && "N".equals(postItems.isPart)){
				buttonLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};		
	
	
	private TextView activityNotice;
	/**
	 * Pull-down restarts at page 1; pull-up requests the page held in dataPageIndex, which the
	 * previous successful reply advanced.
	 */
	private OnRefreshListener2<PositionScrollView> refreshListener = new OnRefreshListener2<PositionScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<PositionScrollView> refreshView) {
			Logger.d(TAG, "pullDown");
			dataPageIndex = 1;			
			getPostListData(dataPageIndex);//刷新
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<PositionScrollView> refreshView) {
			Logger.d(TAG, "pullUp");
			getPostListData(dataPageIndex);//加载更多
		}		
	};
	
	/**
	 * Status 1 marks the user as a member, both in parts and in the adapter; the server's message
	 * is shown as a toast either way.
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerJoinTopic = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			if(result !=null) {
				Logger.d(TAG, result);
				try {
					JSONObject jsons = new JSONObject(result);
					int statusCode = jsons.optInt("status");
					String msg = jsons.optString("message");
					if(statusCode ==1) {
						parts = "Y";
						if(null != mPostAdapter) {
							mPostAdapter.setIsPart(true);
						}
						Toast.makeText(mContext,msg, 1000).show();
					}else {
						Toast.makeText(mContext,msg , 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Sends the join request; the caller has already hidden the bottom bar, and
	 * resultHandlerJoinTopic updates the membership state.
	 */
	private void joinTopic() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());	
		params.put("key", ApplicationSys.userInforManager.getKey());	
		params.put("subjectId", subjectId);
		params.put("contentId", contentId);
		
		String url = HttpApi.wrapGetParameter("https://api.topichub.example/mobile/subject/joinSubject.do", params, "UTF-8");
		HttpGetAsyncTask task = new HttpGetAsyncTask(resultHandlerJoinTopic);
		task.execute(url);
	}
	
}
