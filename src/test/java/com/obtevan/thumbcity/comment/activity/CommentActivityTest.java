/*
 * Checks an event's comments screen against the backend. A publisher registers, publishes an event
 * and comments on it straight over HTTP. A second account logs in through the app, opens the
 * detail and taps its comment row to reach the list. It then writes a comment, expects it above
 * the earlier one, and taps its avatar, which must open the other-user profile with that writer's
 * id.
 */
package com.obtevan.thumbcity.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An event's comments, reached from the comment row of its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class CommentActivityTest {

	@Test
	public void aCommentWrittenAppearsAtTheTopAndItsAvatarOpensTheProfile() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "观影会" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(publisher, title);
		// The publisher's comment goes in first, so the list starts non-empty and the new
		// comment's position can be checked against it.
		AppHost.get("/mobile/ios/bbgo/activityComment.do?inputType=comment&inputText=" + AppHost.enc("早到的评论")
				+ "&userId=" + publisher.getString("userId") + "&key=" + publisher.getString("key")
				+ "&contentId=" + ids.getString("contentId") + "&activityId=" + ids.getString("activityId"));
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		detail.findViewById(R.id.relativelayout_comment).performClick();
		Activity comments = AppHost.start(shadowOf(detail).getNextStartedActivity());
		ListView list = comments.findViewById(R.id.lv_comments_comment);
		AppHost.waitFor("the earlier comment", () -> AppHost.shownTexts(list).contains("早到的评论"));

		((EditText) comments.findViewById(R.id.tv_send_comment)).setText("周末见");
		comments.findViewById(R.id.btn_send_comment).performClick();
		// The check on indexOf being at least 0 is needed because a missing comment gives -1,
		// which would pass the "less than" test.
		AppHost.waitFor("the new comment at the top", () -> AppHost.shownTexts(list).indexOf("周末见") >= 0
				&& AppHost.shownTexts(list).indexOf("周末见") < AppHost.shownTexts(list).indexOf("早到的评论"));

		// Child 0 is the top row, which is the comment this user just wrote.
		list.getChildAt(0).findViewById(R.id.icon_commentitem).performClick();
		Intent profile = shadowOf(comments).getNextStartedActivity();
		assertEquals(OthersMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(user.getString("userId"), profile.getStringExtra("userId"));
		// AppHost's own requests open with Proxy.NO_PROXY and so skip the recording ProxySelector.
		// Only the app's comment call is checked, not the plain-http one at the start.
		AppHost.assertSentOverTls("/bbgo/activityComment.do");
	}
}
