/*
 * Renders a thread's follow-up posts (ViceArticle) as rows, each with author, floor, text, images,
 * folded replies and owner-only delete. It works as a BaseAdapter, but rows can also be pushed
 * straight into a LinearLayout given to setContainer. In that case the container's child i always
 * stands for list element i, so setData, appendData, refreshItem and deletePost update both
 * together. One shared click listener tells the row buttons apart by view id and reads the row's
 * data back from view tags. Deleting goes checkDeletePost, then the confirm dialog, then
 * deletePost, with the chosen index passed along in a field.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.interfaces.IPostStore;
import com.obtevan.thumbcity.topic.interfaces.RefreshAdapter;
import com.obtevan.thumbcity.topic.jsonbean.PostDetailItem;
import com.obtevan.thumbcity.topic.jsonbean.ViceArticle;
import com.obtevan.thumbcity.topic.view.PostPopupWidow;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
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

/**
 * 帖子里的评论adapter。
 * */
public class PostCommentsAdapter extends BaseAdapter implements View.OnClickListener,RefreshAdapter{
	private static final String TAG = "PostCommentsAdapter";
	private List<ViceArticle> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private String subjectName;
	private boolean isPart;
	private String mainPostArticleId;
	private String mainPostContentId;
    /**
     * Index of the row the delete dialog was opened for. It stays -1 until checkDeletePost sets
     * it, and the dialog's confirm handler reads it back.
     */
    private int indexToDelete = -1;
    /**
     * Optional external host for the rows. When set, its child at index i is the view for list
     * element i.
     */
    private LinearLayout mContainer;
    private IPostStore mIPostStore;
    private Callback mCallback;
	
	/**
	 * Avatar loading options: a transparent logo for empty or failed URIs, disk cache only, and
	 * the image stretched exactly to the view.
	 */
	private DisplayImageOptions options;

	/**创建复用view的holder*/
	public class ViewHolder{
		/**time:评论的时间*/
		public TextView time;
		/**nickname:评论的用户昵称*/
		public TextView nickname;
		/**comment:评论的内容*/
		public TextView comment;
		/**postIndex:第n楼*/
		public TextView postIndex;
		/**主评论点击按钮*/
		public TextView btnWrap;
		/**用户的头像*/
		public ImageView img;
		/**delete post*/
		public ImageButton btnDelete;
		/**operation of vice_post*/
		public ImageButton operation;
		/**replys view*/
		public LinearLayout replyContainer;
		/**回复列表*/
		public NoScrollListView listviewReply;		
		/**图片列表*/
		public LinearLayout listviewImg;
	}

	/**
	 * isPart decides whether the operation popup may open in showOperationDialog. iPost is handed
	 * on to each popup.
	 */
	public PostCommentsAdapter(Context context,String subjectName,boolean isPart,IPostStore iPost) {
		this.context = context;
        this.subjectName = subjectName;
        this.isPart = isPart;
        this.mIPostStore = iPost;
        list = new ArrayList<ViceArticle>(8);
		layoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent) 
			.showImageOnFail(R.drawable.logo_transparent)
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
	}
	
	public List<ViceArticle> getData(){
		return list;
	}
	
	public void setContainer(LinearLayout container){
	    this.mContainer = container;
	}
	
	/**
	 * @param data can not be null.
	 * */
	public void setData(PostDetailItem data){
		// Takes the PostDetailItem's own list by reference, so later appendData calls and
		// deletions change that same list.
		list = data.mainDTO.viceArticle;
		mainPostArticleId = data.mainDTO.mainArticle.articleId;
		mainPostContentId = data.mainDTO.mainArticle.contentId;
		if(null != mContainer){
			// Rebuilds every row from scratch with no convertView, so container children line up
			// with list indices again.
			mContainer.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				mContainer.addView(getView(i, null, null));
			}
		}
	}
	
	/**
	 * @param data can not be null.
	 * */
	public void appendData(PostDetailItem data){
		// start is the first new index. With 10 existing and 5 new articles, rows are built for
		// indices 10 through 14 and added after the old children.
		int start = list.size();
		list.addAll(data.mainDTO.viceArticle);
		if(null != mContainer){
			for (int i = 0; i < data.mainDTO.viceArticle.size(); i++) {
				mContainer.addView(getView(start+i, null, null));
			}
		}
	}
	public void clearData(){
		list.clear();
		// Assumes setContainer was called first; mContainer is used here without a null check.
		mContainer.removeAllViews();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/** refresh item view*/
	public void refreshItem(int index,ViceArticle data){
		// Passing the existing child as convertView makes getView reuse its ViewHolder tag and
		// rebind that row in place.
		list.set(index, data);
		if(null != mContainer){
			View view = mContainer.getChildAt(index);
			getView(index, view, null);
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// Inflated without a parent, since rows may be added directly to mContainer rather
			// than through an AdapterView.
			view = layoutInflater.inflate(R.layout.post_comment_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.topic_post_detail_time);
			holder.nickname = (TextView) view.findViewById(R.id.topic_post_detail_name);
			holder.comment = (TextView) view.findViewById(R.id.topic_post_comment_text);
			holder.postIndex = (TextView) view.findViewById(R.id.topic_post_detail_postindex);
			holder.btnWrap = (TextView) view.findViewById(R.id.btn_optreply_comment);
			holder.img = (ImageView) view.findViewById(R.id.topic_post_detail_logo);
			holder.btnDelete = (ImageButton) view.findViewById(R.id.topic_post_delete_post);
			holder.operation = (ImageButton) view.findViewById(R.id.topic_post_comment_operation);
			holder.replyContainer = (LinearLayout)view.findViewById(R.id.reply_container);
			holder.listviewReply = (NoScrollListView) view.findViewById(R.id.topic_post_comment_reply_list);
			holder.listviewImg = (LinearLayout) view.findViewById(R.id.topic_post_vicepost_imglist);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ViceArticle item = list.get(position);
		holder.nickname.setText(item.nickName);
		holder.comment.setText(item.articleContent);
		holder.time.setText(item.publishTime);
		// Puts the floor number inside the floor label, so floor 3 reads 第3楼.
		holder.postIndex.setText("第"+item.floor+"楼");
		holder.operation.setOnClickListener(clickListener);
		// A new LogClick on each bind captures this row's article, so a reused view never opens
		// the previous author's page.
		holder.img.setOnClickListener(new LogClick(item));
		// The article tag is read back by showOperationDialog, which looks up its current index.
		holder.operation.setTag(item);
		initDeleteButton(holder, position);
		initReplyListView(holder, position);
		initImgListView(holder, position);
		// The avatar is fetched from a fixed endpoint with the article's logoUrl as the photo id.
		String logourl = "http://app.forum-server.example/mobile/ios/user/photoDown.do?phid=" + item.logoUrl;

		ImageLoader.getInstance().displayImage(logourl, holder.img, options, imageLoadingListener);
		return view;
	}
	
	/**
	 * Shows the delete button only when a user is logged in and the article's publishBy equals
	 * that user's id. Otherwise the button is INVISIBLE, so it still keeps its space. The article
	 * is stored as the tag so checkDeletePost can find its current index.
	 */
	private void initDeleteButton(ViewHolder holder, int position){
		String id = list.get(position).publishBy;
		String userid = ApplicationSys.userInforManager.getUserId();
		if(ApplicationSys.userInforManager.isLogined() && id.equals(userid)){
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnDelete.setOnClickListener(clickListener);
			holder.btnDelete.setTag(list.get(position));
		}else{
			holder.btnDelete.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initImgListView(ViewHolder holder, int pos){
		boolean hasImage = true;
		int size = list.get(pos).photoDetailList.size();
		if(size<=0){
			hasImage = false;
		}else{
			hasImage = true;
		}

		
		if(hasImage){
			holder.listviewImg.setVisibility(View.VISIBLE);
			PostImageFullScallAdapter adapter = new PostImageFullScallAdapter(context, list.get(pos).photoDetailList);
			// Clears images from an earlier bind so a reused row does not stack old ones.
			holder.listviewImg.removeAllViews();
			for(int i=0;i<adapter.getCount();i++){
				View view = adapter.getView(i, null, null);
				// Every image except the last gets 11dp of bottom padding. With 3 photos, indices
				// 0 and 1 are padded and 2 is not.
				if(i+1<adapter.getCount()){
					view.setPadding(0, 0, 0, FileUtils.dip2px(context, 11));
				}
				holder.listviewImg.addView(view);
			}
		} else {
			holder.listviewImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据条件，判断回复列表的状态。item里是否显示回复列表、回复列表如何显示。
	 * */
	private void initReplyListView(ViewHolder holder,int pos){
		boolean hasReply=true;
		int size = list.get(pos).comments.size();
		Logger.d("PostCommentsAdapter", "size:"+size);
		if(size<=0){
			hasReply = false;
		}else{
			hasReply = true;
		}
		
		if(hasReply){
			holder.replyContainer.setVisibility(View.VISIBLE);
			// A new reply adapter is made on each bind; it gets the row position and this adapter
			// as its RefreshAdapter.
			PostReplyAdapter replyAdapter = new PostReplyAdapter(context, list.get(pos), subjectName,isPart,pos,this);
			holder.listviewReply.setAdapter(replyAdapter);
			if(size < 3){	//当回复少于3条，去除折叠、收起功能
				holder.btnWrap.setVisibility(View.GONE);
			}else{
				holder.btnWrap.setVisibility(View.VISIBLE);
				holder.btnWrap.setOnClickListener(clickListener);
				// The reply adapter is stored on the button's tag so freshWrapState toggles the
				// right list.
				holder.btnWrap.setTag(replyAdapter);
			}
		} else {
			holder.replyContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A single listener shared by all rows; the view id picks the action, and the view tag carries
	 * that row's data.
	 */
	private View.OnClickListener clickListener	= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.topic_post_comment_operation:
				showOperationDialog(view);
				break;
			case R.id.btn_optreply_comment:
				freshWrapState(view);
				break;
			case R.id.topic_post_delete_post:
                checkDeletePost(view);
				break;
			}
		}
	};

    /**
     * The index is kept in a field because the dialog's confirm callback takes no arguments. The
     * dialog asks to confirm deleting the article's floor.
     */
    private void checkDeletePost(View v){
        ViceArticle data = (ViceArticle) v.getTag();
        indexToDelete = list.indexOf(data);
        CommonDialogConfirmCancel dialog = new CommonDialogConfirmCancel(context, null, "是否删除第"+data.floor+"楼", deleteButtonListener);
        dialog.show();
    }
    
    private CommonDialogConfirmCancel.ButtoClickListener deleteButtonListener = new CommonDialogConfirmCancel.ButtoClickListener() {
        @Override
        public void OnConfirmButtonClick() {
            // Uses the index stored by the most recent checkDeletePost call.
            ViceArticle data = list.get(indexToDelete);
            deletePost(data);
        }
        @Override
        public void OnCancelButtonClick() {
        }
    };
    
    /**
     * Sends the delete request with articleId as a UTF-8 encoded query parameter, then removes the
     * row locally right away without waiting for the server's reply.
     */
    private void deletePost(ViceArticle dData){
        Map<String,String> mapInPost = new HashMap<String, String>();
        mapInPost.put("articleId", dData.articleId);
        
        String url = HttpApi.wrapGetParameter("http://app.forum-server.example/mobile/article/deleteArticle.do", 
              mapInPost,"UTF-8");
      Logger.d("PostCommentsAdapter", url);
      new HttpGetAsyncTask(resultHandlerDeletePost).execute(url);
      
      // The list and the container are trimmed at the same index, so child i still matches element
      // i.
      list.remove(indexToDelete);
      mContainer.removeViewAt(indexToDelete);
      notifyDataSetChanged();
    }
    
    private HttpGetAsyncTask.ResultHandler resultHandlerDeletePost = new HttpGetAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            // A null result is only logged; deletePost has already removed the row locally.
            if (result == null) {
                Logger.d("PostCommentsAdapter", "result is null");
                return;
            }
            Logger.d("PostCommentsAdapter", result);
            try {
                new JSONObject(result);
            } catch (JSONException e1) {
            }
        }
    };
    
	private void showOperationDialog(View v){
		// Does nothing unless a user is logged in and the adapter was built with isPart true.
		if(ApplicationSys.userInforManager.isLogined()==false||this.isPart==false){
			return;
		}
		ImageButton btn = (ImageButton) v;
	    ViceArticle itemdata = (ViceArticle) btn.getTag();
	    // Looks up the article's current index, which can differ from its bind-time position after
	    // deletions.
	    int position = list.indexOf(itemdata);
	    
	    PostPopupWidow window = new PostPopupWidow(context, itemdata, subjectName, position,mainPostArticleId,mainPostContentId,mIPostStore);
	    // A negative y moves the popup above the anchor's bottom. For a 60px button, 33dp = 66px
	    // and fadding_edge = 10px: -((60 + 66) / 2 + 10) = -73px.
	    int  refHeight = (int) -((v.getHeight()+FileUtils.dip2px(context, 33))/2+context.getResources().getDimension(R.dimen.fadding_edge));
	    // The x offset is measured from the anchor's left edge, so the popup's right edge sits
	    // 11dp left of the button.
	    int  offset =  - window.getWidth()-FileUtils.dip2px(context, 11);
	    				
        Logger.d(TAG, "WINDOW:"+window.getWidth());
	    window.showAsDropDown(v, offset, refHeight);
	}
	
	
	/**切换两种状态*/
	private void freshWrapState(View v){
		TextView btn = (TextView) v;
		PostReplyAdapter postReplyAdapter = (PostReplyAdapter) btn.getTag();
		// Flips the reply adapter's fold state, then labels the button expandreply_comments when
		// getSwitchState is true and shrinkreply_comments otherwise.
		postReplyAdapter.switchWrapState();
		boolean flag = postReplyAdapter.getSwitchState();
		btn.setText(context.getResources().getString(flag? R.string.expandreply_comments:R.string.shrinkreply_comments));
		
	}
	
	/**
	 * On an avatar click, a logged-out user goes to LoginActivity and the article's own author
	 * goes to UserEventRefreshActivity. Anyone else goes to OthersMainActivity with the author's
	 * id in the userId extra.
	 */
	private class LogClick implements View.OnClickListener{
		ViceArticle items;
		public  LogClick(ViceArticle item){
			items=item;
		}
		@Override
		public void onClick(View v) {
			if(ApplicationSys.userInforManager.isLogined()){
				if(!items.publishBy.equals(ApplicationSys.userInforManager.getUserId())){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("userId", items.publishBy);
				intent.putExtras(bundle);
				intent.setClass(context, OthersMainActivity.class);
				context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,UserEventRefreshActivity.class);
					context.startActivity(intent);
				}
			}else{
				Intent itent = new Intent(context,LoginActivity.class);
				context.startActivity(itent);
			}
		}
		
	}
    /**
     * Runs only after a successful avatar load and replaces the bitmap with a CircleImageDrawable.
     * Empty or failed loads keep the placeholder set in options.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
        @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
           CircleImageDrawable ciDrawable = new CircleImageDrawable(loadedImage);
            ((ImageView)view).setImageDrawable(ciDrawable);

        }
    };

    @Override
    public void refresAdapterData() {
        
    }

    /**
     * Rebinds only the reply section of the container row at index, with the same rules as
     * initReplyListView. It needs mContainer to be set and to have a child at that index.
     */
    @Override
    public void refreshItem(int index) {
        int size = list.get(index).comments.size();
        View view = mContainer.getChildAt(index);
        LinearLayout replyView = (LinearLayout)view.findViewById(R.id.reply_container);
        NoScrollListView listviewReplyView = (NoScrollListView)view.findViewById(R.id.topic_post_comment_reply_list);
        TextView btnWrap = (TextView)view.findViewById(R.id.btn_optreply_comment);
       
       Logger.d("PostCommentsAdapter", "size:"+size);
        if(size<=0){
            replyView.setVisibility(View.GONE);
        }else{
            replyView.setVisibility(View.VISIBLE);
            PostReplyAdapter replyAdapter = new PostReplyAdapter(context, list.get(index), subjectName,isPart,index,this);
            listviewReplyView.setAdapter(replyAdapter);
            if(size < 3){   //当回复少于3条，去除折叠、收起功能
                btnWrap.setVisibility(View.GONE);
            }else{
                btnWrap.setVisibility(View.VISIBLE);
                btnWrap.setOnClickListener(clickListener);
                btnWrap.setTag(replyAdapter);
            }
        } 
    }
    
    /**
     * Receives a clicked view together with a position.
     */
    public interface Callback{
        public void click(View v,int position);
    }

    @Override
    public void onClick(View v) {
       // Expects the clicked view's tag to be an Integer position, and passes it to mCallback.
       int positon = (Integer)v.getTag();
       mCallback.click(v, positon);
    }

}
