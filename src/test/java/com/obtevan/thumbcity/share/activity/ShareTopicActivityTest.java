/*
 * Shares a topic end to end. A logged-in user publishes a topic and opens its page, takes the
 * share entry from the menu, and picks the fourth template in the share screen's strip. The QR
 * code read from the share picture must be the topic's share link, and the page behind that link
 * must contain the title. The WeChat request must carry a webpage link and a thumbnail framed in
 * that template's colour, and opening the link must land on the topic's detail screen. Native
 * graphics mode gives the bitmaps real pixels for QR decoding and the pixel check.
 */
package com.obtevan.thumbcity.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.TopicDetailActivity;
import com.obtevan.thumbcity.topic.activity.TopicScreens;
import com.obtevan.thumbcity.share.SharePictures;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sharing a topic from its page's menu: the template strip, the QR page, then WeChat; the QR code's link opens the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTopicActivityTest {

	@Test
	public void qrPageShowsTheTopicsLinkAndSharesItToWeChat() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "徒步" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		Activity detail = AppHost.openTopic(topic, title, user);
		AppHost.waitFor("the topic's page", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		TopicScreens.pick(detail, 0); // share
		Activity share = AppHost.next(detail);
		assertEquals(ShareTopicActivity.class, share.getClass());
		GridView strip = (GridView) share.findViewById(R.id.mGridView);
		// Four templates are expected; the click passes position 3 and id 3, the last one.
		AppHost.waitFor("the template strip", () -> strip.getChildCount() == 4);
		strip.performItemClick(strip.getChildAt(3), 3, 3);

		ImageView picture = (ImageView) share.findViewById(R.id.id_content);
		// qrText returns null until the picture holds a readable QR code, so it serves as the wait
		// condition; the next line reads the value once it is ready.
		AppHost.waitFor("the share picture with its QR code", () -> SharePictures.qrText(picture) != null);
		String link = SharePictures.qrText(picture);
		// The title goes through AppHost.enc because it is non-ASCII text inside a query string.
		assertEquals("http://app.share-host.example/mobile/share/subjectShare.do?subjectId=" + topic.getString("subjectId")
				+ "&subjectName=" + AppHost.enc(title) + "&contentId=" + topic.getString("contentId") + "&publishBy="
				+ user.getString("userId"), link);
		// Fetches the link over the network, as a scanning phone's browser would.
		assertTrue(SharePictures.page(link).contains(title));

		// The title bar's done button opens the share dialog; send asserts that the WeChat target
		// produced exactly one request.
		SendMessageToWX.Req req = SharePictures.send(share.findViewById(R.id.userinfo_mainpage_titlebar).findViewById(R.id.tv_done_titlebar),
				R.id.share_wechat_imageview);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("url=share/subject/" + topic.getString("subjectId") + "/"));
		// Masking with 0xFFFFFF drops the alpha byte so only the RGB colour is compared.
		assertEquals(0xFB8C00, SharePictures.thumb(req).getPixel(0, 0) & 0xFFFFFF); // the fourth template's frame

		Activity opened = SharePictures.openLink(link); // the QR code scanned, its link tapped
		assertEquals(TopicDetailActivity.class, opened.getClass());
		AppHost.waitFor("the topic from its link", () -> AppHost.shownTexts(opened.getWindow().getDecorView()).contains(title));
	}
}
