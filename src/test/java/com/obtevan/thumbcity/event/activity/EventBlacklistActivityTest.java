/*
 * A publisher blacklists two registered users from a new event through joinBlackListInActivity.do,
 * then reaches the blacklist from the administration screen's menu, switches the grid to remove
 * mode and taps one of the users. The test expects the grid to be fetched again with only the
 * other user left, and the removed user's enrol to return status "1".
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An event's blacklist (EventBlacklistActivity), opened by the publisher from the event's administration screen; it shows only those left on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventBlacklistActivityTest {

	@Test
	public void takingSomeoneOffTheBlacklistLetsThemEnrolAgain() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		// The nanoTime suffix keeps this title apart from events published by earlier runs.
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "读书会" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		String activityId = ids.getString("activityId");
		String otherMobile = AppHost.newMobile();
		JSONObject other = AppHost.register(otherMobile, "pw123456"); // stays on the list
		for (JSONObject black : new JSONObject[] { user, other }) {
			AppHost.get("/mobile/ios/bbgo/joinBlackListInActivity.do?userId=" + publisher.getString("userId") + "&key="
					+ publisher.getString("key") + "&hisUserId=" + black.getString("userId") + "&activityId=" + activityId);
		}
		Activity admin = AppHost.openEventAdministration(ids);
		admin.findViewById(R.id.iv_black_name).performClick();
		// This popup item is what starts the activity taken from the admin screen on the next
		// line.
		AppHost.clickInPopup(R.id.other_user_menu_chat);
		Activity blacklist = AppHost.start(shadowOf(admin).getNextStartedActivity());
		AppHost.waitFor("the blacklisted user", () -> AppHost.shownTexts(blacklist.getWindow().getDecorView())
				.contains(mobile));
		GridView grid = (GridView) blacklist.findViewById(R.id.event_blacklist);
		// Two listed users plus the trailing tile make three children, so index 2 is that tile.
		grid.getChildAt(2).findViewById(R.id.topic_enrollpeople_icon).performClick(); // the grid's last tile: remove mode
		AppHost.waitFor("the remove mode", () -> grid.getChildAt(0).findViewById(R.id.topic_enrollpeople_deletebutton).isShown());
		AppHost.rowWithText(grid, mobile).findViewById(R.id.topic_enrollpeople_icon).performClick();

		// Two children after the removal: the remaining user and the trailing tile.
		AppHost.waitFor("the blacklist fetched again", () -> grid.getChildCount() == 2);
		List<String> shown = AppHost.shownTexts(grid);
		// A count of exactly 1 also catches the other user being shown twice after the refetch.
		assertEquals(1, Collections.frequency(shown, otherMobile));
		assertFalse(shown.contains(mobile));
		assertEquals("1", AppHost.enrol(user, activityId).getString("status"));
	}
}
