/*
 * Checks the profile page opened from the main page's avatar. The tests cover the nickname read
 * from the server, the timeline of the user's own actions, and the QR code, which is decoded back
 * to text with ZXing. They also cover friend requests: one request accepted, one ignored and a
 * friend deleted. Each test prepares server state first through direct HTTP calls (renaming,
 * publishing, enrolling, applying as a friend), then opens the profile and waits for the UI to
 * reflect it. The friend checks confirm outcomes against myRosterList.do for both sides, so they
 * verify what the server stores and not only what the lists show.
 */
package com.obtevan.thumbcity.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile page, opened from the main page's avatar: the user's info, friends, timeline and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserEventRefreshActivityTest {

	@Test
	public void profilePageShowsMyNickname() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		// The nickname is changed on the server before the page opens, so the page must display
		// the fetched value.
		AppHost.post("/mobile/ios/user/changeMyInfo.do", new JSONObject().put("userId", me.getString("userId"))
				.put("key", me.getString("key")).put("nickName", "湖畔小鹿").toString());
		Activity profile = AppHost.openMyProfile();
		assertEquals(UserEventRefreshActivity.class, profile.getClass());
		TextView nickName = (TextView) profile.findViewById(R.id.nicke_title);
		AppHost.waitFor("the nickname", () -> nickName.getText().toString().equals("湖畔小鹿"));
	}

	@Test
	public void timelineListsWhatIDid() throws Exception {
		JSONObject other = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject me = AppHost.loggedInUser("pw123456");
		AppHost.publishEvent(me, "湖边读书会");
		// Status "1" means the enrolment succeeded, so the timeline has an enrolment entry to
		// show.
		assertEquals("1", AppHost.enrol(me, AppHost.publishEvent(other, "周末登山").getString("activityId")).getString("status"));
		Activity profile = AppHost.openMyProfile();
		// The timeline is a separate tab of the profile page and loads when chosen.
		profile.findViewById(R.id.userinfo_event_timeaxis).performClick();
		AppHost.waitFor("my publishing and my enrolment on the timeline", () -> AppHost.shownTexts(
				profile.getWindow().getDecorView()).containsAll(Arrays.asList("报名了活动「周末登山」", "发布了活动「湖边读书会」")));
	}

	@Test
	public void qrCodeDialogShowsMyFriendLink() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		Activity profile = AppHost.openMyProfile();
		profile.findViewById(R.id.two_code).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_show)).getDrawable()).getBitmap();
		// One int per pixel; getPixels fills the array row by row with a stride equal to the
		// width.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing binarises the luminance and decodes the QR symbol, so the test checks the encoded
		// text rather than the image.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://api.appserver.example/mobile/share/friend.do?userId=" + me.getString("userId"), text);
	}

	@Test
	public void friendRequestAcceptedMakesBothFriendsRefusedNeitherAndAFriendIsDeleted() throws Exception {
		// Two other users send requests, so the test covers both accepting and ignoring.
		JSONObject asker = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject refused = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject me = AppHost.loggedInUser("pw123456");
		applyFriend(asker, me);
		applyFriend(refused, me);

		Activity profile = AppHost.openMyProfile();
		ListView requests = (ListView) profile.findViewById(R.id.my_friends_apply_listview);
		// the page's first friends list (none yet) has come too, so no fetch of it is left in flight
		AppHost.waitFor("two friend requests", () -> requests.getChildCount() == 2
				&& profile.findViewById(R.id.no_friends_tv).isShown());
		// Rows are found by nickname because the order of requests in the list is not fixed.
		requestRow(requests, asker.getString("nickName")).findViewById(R.id.friends_apply_accept).performClick();
		ListView friends = (ListView) profile.findViewById(R.id.my_friends_listview);
		// Accepting a request moves the user from the request list (two rows down to one) into the
		// friends list.
		AppHost.waitFor("the new friend in the list", () -> friends.isShown() && friends.getChildCount() == 1
				&& requests.getChildCount() == 1);
		assertEquals(asker.getString("nickName"),
				((TextView) friends.getChildAt(0).findViewById(R.id.my_nickname_tv)).getText().toString());
		assertFalse(profile.findViewById(R.id.no_friends_tv).isShown());
		// The roster must hold exactly the other user's id on each side; a second entry would show
		// up as "a,b".
		assertEquals(friendIds(asker), me.getString("userId"));
		assertEquals(friendIds(me), asker.getString("userId"));

		// deleted while nothing refetches the list (answering the last request refetches it, twice)
		friends.getChildAt(0).findViewById(R.id.delete_friends_but).performClick();
		AppHost.waitFor("the friend deleted", () -> "成功删除好友".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter's count is checked, not only its rows on screen, so no stale entry is left
		// behind.
		assertEquals(0, friends.getAdapter().getCount());
		assertEquals(friendIds(asker), "");

		// Ignoring the last request hides the whole request section and must not create a
		// friendship.
		requestRow(requests, refused.getString("nickName")).findViewById(R.id.friends_apply_ignore).performClick();
		AppHost.waitFor("no request left", () -> !profile.findViewById(R.id.apply_layout).isShown());
		assertEquals(friendIds(refused), "");
		// Both list requests must have gone over TLS.
		AppHost.assertSentOverTls("/user/rosterApplyList.do", "/user/myRosterList.do");
	}

	private static void applyFriend(JSONObject from, JSONObject to) throws Exception {
		// Status "1" means the server accepted the friend application.
		assertEquals("1", AppHost.get("/mobile/ios/user/applyFriend.do?userId=" + from.getString("userId") + "&key="
				+ from.getString("key") + "&hisUserId=" + to.getString("userId")).getString("status"));
	}

	private static View requestRow(ListView requests, String nickName) {
		// Only rows currently laid out as children are searched; a row scrolled out of the list
		// would not be found.
		for (int i = 0; i < requests.getChildCount(); i++) {
			View row = requests.getChildAt(i);
			if (nickName.equals(((TextView) row.findViewById(R.id.friends_apply_name)).getText().toString())) {
				return row;
			}
		}
		// The test fails with the missing nickname when no row matches.
		throw new AssertionError("no request from " + nickName);
	}

	/** The user's friends as myRosterList.do gives them, their ids joined by ",". */
	private static String friendIds(JSONObject user) throws Exception {
		// Only page 1 of the roster is read, which is enough for the one or two friends used here.
		JSONArray list = AppHost.get("/mobile/ios/user/myRosterList.do?userId=" + user.getString("userId") + "&key="
				+ user.getString("key") + "&pageNo=1").getJSONArray("rosterList");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			// The comma goes before every id after the first, so ids 12 and 34 give "12,34" and an
			// empty roster gives "".
			ids.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("userId"));
		}
		return ids.toString();
	}
}
