package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A topic's members from its page's menu: the head handles join requests and removes a member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicMembersActivityTest {

	@Test
	public void approvedRequestMakesAMemberRefusedOneDoesNot() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "登山队" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "Y").getString("subjectId");
		// Applicants are listed by mobile, their first nickname.
		String yes = AppHost.newMobile(), no = AppHost.newMobile();
		TopicScreens.call(AppHost.register(yes, "pw123456"), "applyJoinSubject.do", subjectId, "&message=hi");
		TopicScreens.call(AppHost.register(no, "pw123456"), "applyJoinSubject.do", subjectId, "&message=hi");

		Activity members = TopicScreens.members(title);
		View requests = members.findViewById(R.id.topic_members_apply_listview);
		View grid = members.findViewById(R.id.topic_apply_enrollpeople_table);
		// The test acts only once both rows are shown, so neither click hits a missing row.
		AppHost.waitFor("both requests", () -> AppHost.shownTexts(requests).containsAll(java.util.Arrays.asList(yes, no)));
		AppHost.rowWithText(requests, yes).findViewById(R.id.topic_apply_agree).performClick();
		AppHost.waitFor("the new member", () -> AppHost.shownTexts(grid).contains(yes));
		AppHost.rowWithText(requests, no).findViewById(R.id.topic_apply_refuse).performClick();
		// Once the last request is handled, the request list is hidden.
		AppHost.waitFor("the refusal", () -> !AppHost.shownTexts(requests).contains(no) && !requests.isShown());
		// The head is listed first, then the approved member. The refused applicant is absent.
		assertEquals(java.util.Arrays.asList(head.getString("mobile"), yes), AppHost.shownTexts(grid));
	}

	@Test
	public void kickedMemberIsGoneFromTheList() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "桌游局" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "N").getString("subjectId");
		String mobile = TopicScreens.member(subjectId).getString("mobile");

		Activity members = TopicScreens.members(title);
		View grid = members.findViewById(R.id.topic_apply_enrollpeople_table);
		AppHost.waitFor("the member", () -> AppHost.shownTexts(grid).contains(mobile));
		// A long click on the icon opens the popup with the delete action.
		AppHost.rowWithText(grid, mobile).findViewById(R.id.topic_enrollpeople_icon).performLongClick();
		AppHost.clickInPopup(R.id.topic_member_popupwindow_delete);
		AppHost.waitFor("the removal", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

		// The screen is reopened from the same intent, so the list comes from the server again.
		Activity again = AppHost.start(members.getIntent());
		View list = again.findViewById(R.id.topic_apply_enrollpeople_table);
		// The test waits for the head first, because on a list not yet loaded the assertFalse
		// below would pass anyway.
		AppHost.waitFor("the members", () -> AppHost.shownTexts(list).contains(head.getString("mobile")));
		assertFalse(AppHost.shownTexts(list).contains(mobile));
	}

	@Test
	public void plainMemberSeesTheMembersButNoRequests() throws Exception {
		JSONObject head = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "观鸟" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "Y").getString("subjectId");
		String applicant = AppHost.newMobile();
		JSONObject other = AppHost.register(applicant, "pw123456");
		TopicScreens.call(other, "applyJoinSubject.do", subjectId, "&message=hi");
		JSONObject member = AppHost.loggedInUser("pw123456");
		TopicScreens.call(member, "applyJoinSubject.do", subjectId, "&message=hi");
		TopicScreens.call(head, "agreeApplySubject.do", subjectId, "&hisUserId=" + member.getString("userId"));
		String hisUserId = "&hisUserId=" + other.getString("userId");
		// The server answers status "0" when a plain member tries to approve a request.
		assertEquals("0", TopicScreens.call(member, "agreeApplySubject.do", subjectId, hisUserId).getString("status"));

		Activity members = TopicScreens.members(title);
		View grid = members.findViewById(R.id.topic_apply_enrollpeople_table);
		// The test waits for the list to load before checking what is absent.
		AppHost.waitFor("the members", () -> AppHost.shownTexts(grid).contains(member.getString("mobile")));
		assertFalse(members.findViewById(R.id.topic_menber_apply_layout).isShown());
		assertFalse(AppHost.shownTexts(members.getWindow().getDecorView()).contains(applicant));
	}
}
