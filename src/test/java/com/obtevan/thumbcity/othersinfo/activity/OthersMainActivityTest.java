/*
 * Tests another user's profile screen, started the way an avatar tap starts it, with only a
 * "userId" extra, against a live backend. Each test registers the profile owner, logs in a
 * different viewer through AppHost.loggedInUser, and waits for the profile's content before acting
 * on it. They cover the nickname, the published event and the avatar's picture viewer, then friend
 * requests sent from two copies of the profile, and finally the menu's chat entry.
 */
package com.obtevan.thumbcity.othersinfo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.message.activity.PrivateChatActivity;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, opened as an avatar (comments, the enrolled grid, posts, friends) opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class OthersMainActivityTest {

	@Test
	public void theProfileShowsTheirNicknameAndTheirPublishedEventAndTheAvatarOpensThePicture() throws Exception {
		JSONObject him = AppHost.register(AppHost.newMobile(), "pw123456");
		String nickName = "骑行的阿杰" + System.nanoTime() % 10000;
		// Sets the nickname through the changeMyInfo call, authenticated by the owner's userId and
		// key, so the profile can be checked for a known, unique value.
		AppHost.post("/mobile/ios/user/changeMyInfo.do", new JSONObject().put("userId", him.getString("userId"))
				.put("key", him.getString("key")).put("nickName", nickName).toString());
		AppHost.publishEvent(him, "城市骑行");
		AppHost.loggedInUser("pw123456");

		Activity profile = openProfile(him);
		// The event title is matched as a substring because the shown text can hold more than the
		// title.
		AppHost.waitFor("their nickname and their event", () -> AppHost.shownTexts(profile.getWindow().getDecorView()).contains(nickName)
				&& AppHost.shownTexts(profile.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("城市骑行")));
		profile.findViewById(R.id.otherinfo_event_logo).performClick();
		Intent picture = shadowOf(profile).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), picture.getComponent().getClassName());
		// The viewer receives exactly one url, an empty string, and labels its single page 1/1.
		assertArrayEquals(new String[] { "" }, picture.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
		assertTrue(AppHost.shownTexts(AppHost.start(picture).getWindow().getDecorView()).contains("1/1"));
	}

	@Test
	public void aFriendRequestReachesTheirRequestListAndASecondOneIsRefused() throws Exception {
		JSONObject him = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject me = AppHost.loggedInUser("pw123456");
		// Two separate screens for the same owner, both loaded before either button is pressed, so
		// the second press still shows the add button and the refusal must come from the server.
		Activity first = openProfile(him), second = openProfile(him);
		AppHost.waitFor("the add-friend buttons", () -> AppHost.viewWithText(first.getWindow().getDecorView(), "+好友") != null
				&& AppHost.viewWithText(second.getWindow().getDecorView(), "+好友") != null);

		AppHost.clickText(first.getWindow().getDecorView(), "+好友");
		AppHost.waitFor("the request pending", () -> AppHost.shownTexts(first.getWindow().getDecorView()).contains("申请中"));
		// The apply list is read as the owner, with the owner's key, to see the requests received.
		JSONArray requests = AppHost.get("/mobile/ios/user/rosterApplyList.do?userId=" + him.getString("userId") + "&key="
				+ him.getString("key")).getJSONArray("applyList");
		assertEquals(1, requests.length());
		assertEquals(me.getString("userId"), requests.getJSONObject(0).getString("userId"));

		AppHost.clickText(second.getWindow().getDecorView(), "+好友");
		// The refusal arrives as a toast; the list still holding one entry shows the second
		// request was not stored.
		AppHost.waitFor("the refusal of a second request", () -> "已发送过好友申请，请等待对方处理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, AppHost.get("/mobile/ios/user/rosterApplyList.do?userId=" + him.getString("userId") + "&key="
				+ him.getString("key")).getJSONArray("applyList").length());
	}

	@Test
	public void chatFromTheMenuOpensThePrivateChatWithTheirJid() throws Exception {
		JSONObject him = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.loggedInUser("pw123456");
		Activity profile = openProfile(him);
		// Waiting for the registered nickname means the profile has loaded before its menu is
		// opened.
		AppHost.waitFor("their profile", () -> AppHost.shownTexts(profile.getWindow().getDecorView()).contains(him.getString("nickName")));
		profile.findViewById(R.id.btn_go_titlebar).performClick();
		// The title bar's go button opens a popup menu; its chat item starts the private chat from
		// the profile.
		AppHost.clickInPopup(R.id.other_user_menu_chat);
		Activity chat = AppHost.next(profile);
		assertEquals(PrivateChatActivity.class, chat.getClass());
		// The jid extra is the owner's userId joined with "@" to the chat server's host.
		assertEquals(him.getString("userId") + "@203.0.113.10", chat.getIntent().getStringExtra("jid"));
		assertTrue(AppHost.shownTexts(chat.getWindow().getDecorView()).contains(him.getString("nickName")));
	}

	/** Starts their profile as an avatar does (extra userId). */
	private static Activity openProfile(JSONObject user) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersMainActivity.class);
		intent.putExtra("userId", user.getString("userId"));
		return AppHost.start(intent);
	}
}
