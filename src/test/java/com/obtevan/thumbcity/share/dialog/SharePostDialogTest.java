/*
 * Checks that sharing a post sends WeChat a webpage request for the post's public page, with the
 * post's picture as its thumbnail. The test publishes a topic and a post carrying a one-colour
 * PNG, then opens the post and uses the settings popup's share entry. The dialog that appears is
 * read from ShadowDialog, and native graphics let the test compare pixel colours in the dialog's
 * image, the thumbnail and the page.
 */
package com.obtevan.thumbcity.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.share.SharePictures;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a post from its page's settings: WeChat gets the post's public page, with its first picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePostDialogTest {

	@Test
	public void postGoesToWeChatAsItsPublicPage() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "骑行" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		// A 200 by 200 bitmap filled with 0xFF8E24AA, which after masking off alpha is the
		// 0x8E24AA looked for in the dialog and in the thumbnail.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF8E24AA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		String articleId = AppHost.publishPost(user, topic.getString("subjectId"), "环湖一圈五十公里", png.toByteArray())
				.getString("articleId");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, user), "环湖一圈五十公里");
		AppHost.waitFor("the post", () -> AppHost.shownTexts(post.getWindow().getDecorView()).contains("环湖一圈五十公里"));
		post.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInPopup(R.id.post_setting_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppHost.waitFor("the post's picture in the dialog", () -> {
			// the slot starts with the layout's placeholder, also a BitmapDrawable: wait for the post's colour
			Drawable shown = ((ImageView) dialog.findViewById(R.id.iv_no)).getDrawable();
			if (!(shown instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap picture = ((BitmapDrawable) shown).getBitmap();
			return (picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xFFFFFF) == 0x8E24AA;
		});
		// Kept so that, after the click, the test can check that sharing did not recycle the
		// bitmap the dialog still shows.
		Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_no)).getDrawable()).getBitmap();
		// Counting the requests before the click makes index sent the one this click adds,
		// whatever earlier requests are in the list.
		int sent = WXAPIFactory.sentRequests.size();
		dialog.findViewById(R.id.share_wechat_imageview).performClick();
		assertFalse("the picture shown and cached is kept", shown.isRecycled());

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		assertEquals("http://app.share-host.example/mobile/share/articleShare.do?articleId=" + articleId, url);
		Bitmap thumb = SharePictures.thumb(req);
		// The centre pixel is sampled, away from any edge the thumbnail's scaling could blend.
		assertEquals(0x8E24AA, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2) & 0xFFFFFF);
		String page = SharePictures.page(url);
		// Passing the page as the message prints its content if the check fails.
		assertTrue(page, page.contains("环湖一圈五十公里") && page.contains(title));
	}
}
