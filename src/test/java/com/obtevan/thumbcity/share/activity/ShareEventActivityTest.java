package com.obtevan.thumbcity.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Sharing an event from its detail's menu: the template strip, the QR page, then WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareEventActivityTest {

	@Test
	public void qrPageShowsTheEventsLinkAndSharesItToWeChat() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "读书会" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEventWithPoster(user, title);
		Activity share = openShare(ids, title);
		GridView strip = (GridView) share.findViewById(R.id.mGridView);
		AppHost.waitFor("the template strip", () -> strip.getChildCount() == 4);
		strip.performItemClick(strip.getChildAt(1), 1, 1);

		ImageView picture = (ImageView) share.findViewById(R.id.id_content);
		AppHost.waitFor("the share picture with its QR code", () -> qrText(picture) != null);
		assertEquals("http://app.share-host.example/mobile/share/activityShare.do?actid=" + ids.getString("activityId")
				+ "&conid=" + ids.getString("contentId"), qrText(picture));

		int sent = WXAPIFactory.sentRequests.size();
		share.findViewById(R.id.userinfo_mainpage_titlebar).findViewById(R.id.tv_done_titlebar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_imageview).performClick();
		assertEquals(sent + 1, WXAPIFactory.sentRequests.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("url=share/activity/" + ids.getString("activityId") + "/"));
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(0x1E88E5, thumb.getPixel(0, 0) & 0xFFFFFF); // the second template's frame
	}

	/** The event's detail → menu "分享": the share screen it starts, once shown. */
	private static Activity openShare(JSONObject ids, String title) throws Exception {
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("分享");
		Activity share = AppHost.next(detail);
		assertEquals(ShareEventActivity.class, share.getClass());
		return share;
	}

	/** The text of the QR code in the picture the view shows, or null when it shows none. */
	private static String qrText(ImageView view) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
