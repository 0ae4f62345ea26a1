/*
 * Shows a share dialog that offers sending an article link to WeChat chat or to WeChat Timeline,
 * or cancelling. onCreate builds the image options and registers the WeChat API before the views
 * get their click listeners. initFindView starts an asynchronous Universal Image Loader request
 * for shareIvUrl, and its listener stores the loaded bitmap in a field. Both share paths read that
 * field for the thumbnail and fall back to a bundled logo when it is still null. Each share path
 * builds a webpage message whose URL ends with articleId and sends it through the registered
 * IWXAPI.
 */
package com.obtevan.thumbcity.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class SharePostDialog extends Dialog {

    /**
     * 微信appid
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 微信缩略图的边长 */
    private static final int THUMB_SIZE = 80;

    private IWXAPI wxApi;
    /**
     * Null until the image load completes, and stays null if the load fails. The image loader and
     * the ImageView still hold this bitmap, so the share code never recycles it.
     */
    private Bitmap bitmap;
    /**
     * 分享的控件的事件监听
     */
    public View.OnClickListener shareListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // dismiss() runs first in every handled case, so the dialog closes even when the share
            // stops at a toast. Clicks from other view ids do nothing.
            switch (v.getId())
            {
                case R.id.share_wechat_imageview:
                    dismiss();
                    shareWeChat();
                    break;
                case R.id.share_circle_of_friends_imageview:
                    dismiss();
                    shareCirclefriends();
                    break;
                case R.id.share_cancel_textview:
                    dismiss();
                    break;
            }
        }
    };
    private ImageView wechatIv;
    private ImageView friendsIv;
    private ImageView ivNo;
    private TextView cancelTv;
    private Context mContext;

    private DisplayImageOptions options;
    private String shareIvUrl;
    private String postTitles;
    private String postInfo;
    private String articleId;

    /**
     * Only stores the strings. Views, image options and the WeChat API are created later in
     * onCreate.
     */
    public SharePostDialog(Context context, String postInfos, String shareIvUrls, String postTitle,String mArticleId)
    {
        super(context, R.style.dialog_notitle_transparent);
        mContext = context;
        postInfo = postInfos;
        shareIvUrl = shareIvUrls;
        postTitles = postTitle;
        articleId = mArticleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
            /*去掉标题*/
        this.setContentView(R.layout.post_share_dialog);
        // An empty URI or a failed load shows the placeholder drawable in ivNo. Results are cached
        // in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.occupying_imageview)
                .showImageOnFail(R.drawable.occupying_imageview)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // wxApi is assigned before init() attaches the click listeners, so a share click never
        // finds it null.
        regToWx();
        init();
    }

    private void regToWx()
    {

        wxApi = WXAPIFactory.createWXAPI(mContext, APP_ID,true);
        wxApi.registerApp(APP_ID);
    }

    private void init()
    {
        initFindView();
        initClick();
    }

    /**
     * 分享的点击事件
     */
    private void initClick()
    {
        wechatIv.setOnClickListener(shareListener);
        friendsIv.setOnClickListener(shareListener);
        cancelTv.setOnClickListener(shareListener);
    }

    private void shareWeChat()
    {
        // If WeChat is not installed, only a toast is shown and no request is built.
        if (wxApi.isWXAppInstalled())
        {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://app.share-host.example/mobile/share/articleShare.do?articleId="+articleId;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // With a non-empty title, the title and postInfo become title and description.
            // Otherwise postInfo moves up to the title and a fixed string fills the description.
            if (postTitles!=null && !postTitles.equals(""))
            {
                msg.title=postTitles;
                msg.description=postInfo;
            }else
            {
                msg.title=postInfo;
                msg.description="\u62c7\u6307\u57ce,\u57ce\u4f1a\u73a9";
            }
            msg.sdkVer = 10;

            msg.getType();
            // Uses the loaded image unless shareIvUrl is "N" or the load has not finished. The
            // image is scaled to 80x80 whatever its aspect ratio, so a 640x480 image is squashed
            // to 80x80.
            if (!shareIvUrl.equals("N") && bitmap != null)
            {
                // 缩成缩略图再发；加载的图片还在界面和缓存里，不回收它
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                // createScaledBitmap can return the source bitmap itself when it is already 80x80.
                // The flag therefore recycles only a newly made copy.
                msg.thumbData=Util.bmpToByteArray(thumb, thumb != bitmap);
            }else //如果是没有图片的情况下，要设置默认的图片进去
            {
                // This bitmap is decoded fresh and used nowhere else, so bmpToByteArray may
                // recycle it.
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.post_logo);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives a value such as "webpage" followed by the current milliseconds.
            req.transaction = buildTransaction("webpage");   //transaction字段用于唯一标示一个请求
            req.message = msg;
            // WXSceneSession sends the message to a single chat, unlike the Timeline scene used
            // below.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            //调用api接口发送数据到微信
            wxApi.sendReq(req);
        } else
        {
            Toast.makeText(mContext, "\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
        }

    }
    private void shareCirclefriends()
    {
        if (wxApi.isWXAppInstalled())
        {
            // Requires the installed WeChat to report an API level at least this value. Lower
            // levels get a toast and no request.
            if (wxApi.getWXAppSupportAPI() >= 0x21020001)
            {
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://app.share-host.example/mobile/share/articleShare.do?articleId="+articleId;
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // Unlike shareWeChat, this path ignores postTitles and always uses postInfo as the
                // title with a fixed description.
                msg.title = postInfo;
                msg.description = "\u5206\u4eab\u7684\u7c7b\u5bb9";

                if (!shareIvUrl.equals("N") && bitmap != null)
                {
                    // 缩成缩略图再发；加载的图片还在界面和缓存里，不回收它
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData=Util.bmpToByteArray(thumb, thumb != bitmap);
                }else //如果是没有图片的情况下，要设置默认的图片进去
                {
                    Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.post_logo);
                    msg.thumbData = Util.bmpToByteArray(thumb, true);
                }

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标示一个请求
                req.message = msg;
                //WXSceneTimeline 表示发送给朋友圈，WXSceneSession 表示发送给朋友
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                wxApi.sendReq(req);
            } else
            {
                Toast.makeText(mContext, "\u5fae\u4fe1\u7248\u672c\u592a\u4f4e", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            Toast.makeText(mContext, "\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a long toast for success, user cancel and auth denied. Any other error code falls
     * through silently.
     */
    public void onResp(BaseResp resp)
    {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(mContext, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(mContext, "\u5206\u4eab\u88ab\u53d6\u6d88", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(mContext, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_LONG).show();
                break;
        }

    }


    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count. Two calls with the same type in the same
        // millisecond return equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();


    }

    private void initFindView() {
        wechatIv = (ImageView) findViewById(R.id.share_wechat_imageview);
        friendsIv = (ImageView) findViewById(R.id.share_circle_of_friends_imageview);
        ivNo= (ImageView) findViewById(R.id.iv_no);
        cancelTv = (TextView) findViewById(R.id.share_cancel_textview);
        // The load is asynchronous. Until imageLoadingListener fires, bitmap stays null and a
        // share uses the default logo.
        ImageLoader.getInstance().displayImage(shareIvUrl,ivNo,options,imageLoadingListener);
    }
    
    //UIL加载完成后保存图片，用作分享的缩略图
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only called on a successful load, so a failed or cancelled load leaves bitmap
            // unchanged.
            bitmap=loadedImage;
        }
    };

}
