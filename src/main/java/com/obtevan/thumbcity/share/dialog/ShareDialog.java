/*
 * Shows a share sheet and sends a WeChat webpage message that links to url. Its thumbnail is the
 * given bitmap, or the app logo when there is none. onCreate creates and registers the WeChat API
 * object, and shareWeChat is reached only from button clicks after the dialog is shown, so the API
 * object exists by then. Each share button dismisses the dialog first, then checks that WeChat is
 * installed (and new enough for the timeline), builds the message with a thumbnail at most 80
 * pixels on its longest side, and sends the request.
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 分享图片（二维码、模板图片）到微信好友或朋友圈：链接为图片地址，缩略图取自传入的图片
 */
public class ShareDialog extends Dialog {

	/**
	 * 缩略图最长边：微信限制缩略图不超过32K，80x80 的 PNG 不会超过
	 */
	private static final int THUMB_SIZE = 80;

	private IWXAPI wxApi;
	private Context mContext;
	private Bitmap bitmap;
	private String url;

	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_wechat_imageview:
				// The dialog is dismissed before sharing, so it is already closed when WeChat
				// comes to the front.
				dismiss();
				shareWeChat(SendMessageToWX.Req.WXSceneSession);
				break;
			case R.id.share_circle_of_friends_imageview:
				dismiss();
				shareWeChat(SendMessageToWX.Req.WXSceneTimeline);
				break;
			case R.id.share_cancel_textview:
				dismiss();
				break;
			}
		}
	};

	public ShareDialog(Context context, Bitmap bitmap, String url) {
		super(context, R.style.dialog_notitle_transparent);
		this.mContext = context;
		this.bitmap = bitmap;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_share_dialog);

		wxApi = WXAPIFactory.createWXAPI(mContext, SharePostDialog.APP_ID, true);
		wxApi.registerApp(SharePostDialog.APP_ID);

		ImageView wechatIv = (ImageView) findViewById(R.id.share_wechat_imageview);
		ImageView friendsIv = (ImageView) findViewById(R.id.share_circle_of_friends_imageview);
		ImageView ivNo = (ImageView) findViewById(R.id.iv_no);
		TextView cancelTv = (TextView) findViewById(R.id.share_cancel_textview);
		// With no bitmap, the preview keeps the image set in the layout.
		if (bitmap != null) {
			ivNo.setImageBitmap(bitmap);
		}
		wechatIv.setOnClickListener(shareListener);
		friendsIv.setOnClickListener(shareListener);
		cancelTv.setOnClickListener(shareListener);
	}

	/**
	 * @param scene WXSceneSession 发给好友，WXSceneTimeline 发到朋友圈
	 */
	private void shareWeChat(int scene) {
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.share_dialog_wechat_not_installed, Toast.LENGTH_SHORT).show();
			return;
		}
		// 朋友圈需要微信4.2以上
		if (scene == SendMessageToWX.Req.WXSceneTimeline && wxApi.getWXAppSupportAPI() < 0x21020001) {
			Toast.makeText(mContext, R.string.share_dialog_wechat_too_old, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mContext.getString(R.string.share_dialog_title);
		msg.description = mContext.getString(R.string.share_dialog_description);
		// 没有图片时用默认图片；传入的图片还在界面上显示，不回收它
		Bitmap src = bitmap != null && !bitmap.isRecycled() ? bitmap
				: BitmapFactory.decodeResource(mContext.getResources(), R.drawable.post_logo);
		// The scale fits the longest side to THUMB_SIZE: 400x200 gives a scale of 0.2 and a 80x40
		// thumbnail.
		float scale = (float) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight());
		// Math.max(1, ...) keeps a very thin image valid: 1000x5 scales to 80x0.4, which rounds to
		// 0 and becomes 1.
		Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
		// Only the decoded default logo is recycled. createScaledBitmap can return its source
		// unchanged when the size already fits, and then src is thumb and must stay alive.
		if (src != bitmap && src != thumb) {
			src.recycle();
		}
		// The flag asks the utility to recycle the thumbnail after encoding, except when the
		// thumbnail is the caller's own bitmap, which is still on screen.
		msg.thumbData = Util.bmpToByteArray(thumb, thumb != bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each request's transaction id distinct.
		req.transaction = "img" + System.currentTimeMillis();// 唯一标示一个请求
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
	}
}
