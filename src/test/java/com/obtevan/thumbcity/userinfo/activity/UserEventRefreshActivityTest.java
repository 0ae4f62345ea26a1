package com.obtevan.thumbcity.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile page, opened from the main page's avatar: the user's info, friends, timeline and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserEventRefreshActivityTest {

	@Test
	public void friendRequestAcceptedMakesBothFriendsAndRefusedNeither() throws Exception {
		JSONObject asker = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject refused = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject me = AppHost.loggedInUser("pw123456");
		applyFriend(asker, me);
		applyFriend(refused, me);

		Activity profile = AppHost.openMyProfile();
		ListView requests = (ListView) profile.findViewById(R.id.my_friends_apply_listview);
		AppHost.waitFor("two friend requests", () -> requests.getChildCount() == 2);
		requestRow(requests, asker.getString("nickName")).findViewById(R.id.friends_apply_accept).performClick();
		ListView friends = (ListView) profile.findViewById(R.id.my_friends_listview);
		AppHost.waitFor("the new friend in the list", () -> friends.isShown() && friends.getChildCount() == 1
				&& requests.getChildCount() == 1);
		assertEquals(asker.getString("nickName"),
				((TextView) friends.getChildAt(0).findViewById(R.id.my_nickname_tv)).getText().toString());
		requestRow(requests, refused.getString("nickName")).findViewById(R.id.friends_apply_ignore).performClick();
		AppHost.waitFor("no request left", () -> !profile.findViewById(R.id.apply_layout).isShown());

		assertEquals(friendIds(asker), me.getString("userId"));
		assertEquals(friendIds(me), asker.getString("userId"));
		assertEquals(friendIds(refused), "");
	}

	private static void applyFriend(JSONObject from, JSONObject to) throws Exception {
		assertEquals("1", AppHost.get("/mobile/ios/user/applyFriend.do?userId=" + from.getString("userId") + "&key="
				+ from.getString("key") + "&hisUserId=" + to.getString("userId")).getString("status"));
	}

	private static View requestRow(ListView requests, String nickName) {
		for (int i = 0; i < requests.getChildCount(); i++) {
			View row = requests.getChildAt(i);
			if (nickName.equals(((TextView) row.findViewById(R.id.friends_apply_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no request from " + nickName);
	}

	/** The user's friends as myRosterList.do gives them, their ids joined by ",". */
	private static String friendIds(JSONObject user) throws Exception {
		JSONArray list = AppHost.get("/mobile/ios/user/myRosterList.do?userId=" + user.getString("userId") + "&key="
				+ user.getString("key") + "&pageNo=1").getJSONArray("rosterList");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			ids.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("userId"));
		}
		return ids.toString();
	}
}
