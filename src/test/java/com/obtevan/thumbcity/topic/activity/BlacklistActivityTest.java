/*
 * Works through the blacklist end to end. The head publishes a topic, two members join through
 * TopicScreens.member, and one of them is blacklisted directly through joinBlackList before any
 * screen is opened. The other member is then blacklisted from a long press in the member grid and
 * taken off again in the blacklist screen. After each step, the server's joinSubject status is
 * read back. Popup menus are read from the application shadow's latest popup window.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The head blacklists a member from the member screen, then takes them off through the blacklist screen, which then shows only those left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class BlacklistActivityTest {

	@Test
	public void blacklistedUserCannotJoinUntilTakenOff() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "夜跑团" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "N").getString("subjectId");
		JSONObject user = TopicScreens.member(subjectId);
		// Members are labelled by their mobile number, so it is the text searched for in the
		// grids.
		String name = user.getString("mobile");
		JSONObject other = TopicScreens.member(subjectId); // blacklisted before, stays on the list
		TopicScreens.call(head, "joinBlackList.do", subjectId, "&black=" + other.getString("userId"));

		Activity members = TopicScreens.members(title);
		View grid = members.findViewById(R.id.topic_apply_enrollpeople_table);
		AppHost.waitFor("the member", () -> AppHost.shownTexts(grid).contains(name));
		((View) AppHost.viewWithText(grid, name).getParent()).findViewById(R.id.topic_enrollpeople_icon).performLongClick();
		popup().findViewById(R.id.topic_member_popupwindow_blacklist).performClick();
		AppHost.waitFor("the blacklisting", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Status "0" means the join is refused while blacklisted; the final "1" shows it is
		// accepted again.
		assertEquals("0", TopicScreens.call(user, "joinSubject.do", subjectId, "").getString("status"));

		members.findViewById(R.id.topic_members_titlebar).findViewById(R.id.btn_go_titlebar).performClick();
		popup().findViewById(R.id.post_black_list).performClick();
		Activity blacklist = AppHost.next(members);
		GridView black = (GridView) blacklist.findViewById(R.id.blacklist_member_gridview);
		AppHost.waitFor("the blacklisted user", () -> AppHost.shownTexts(black).contains(name));
		// The last cell's icon is clicked first, and pending main-thread work is run before the
		// named member's icon is clicked.
		black.getChildAt(black.getChildCount() - 1).findViewById(R.id.topic_enrollpeople_icon).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((View) AppHost.viewWithText(black, name).getParent()).findViewById(R.id.topic_enrollpeople_icon).performClick();
		AppHost.waitFor("the removal", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Idling 100 ms lets the grid refresh after the removal before its texts are read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> shown = AppHost.shownTexts(black);
		// The member blacklisted beforehand appears exactly once, so the removal neither dropped
		// nor duplicated the remaining entry.
		assertEquals(1, Collections.frequency(shown, other.getString("mobile")));
		assertFalse(shown.contains(name));
		assertEquals("1", TopicScreens.call(user, "joinSubject.do", subjectId, "").getString("status"));
	}

	private static View popup() {
		// Uses the application shadow, which tracks the last PopupWindow shown, for both popup
		// menus.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
