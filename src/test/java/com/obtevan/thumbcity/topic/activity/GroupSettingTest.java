/*
 * Exercises a topic group's settings screen, which each test reaches through openSettings.
 * openSettings logs a user in and publishes a topic, registers a second account that joins it, and
 * creates a group of both over the server API. It then clicks through the topic's groups and the
 * group's chat to the settings, recording the names, ids, screens and the settings' request in
 * fields. The tests rename the group, remove the member, add a newcomer and delete the group,
 * checking the settings, the chat after the result comes back, and the groups list. openSettings
 * must run first, because openGroups and joinTopic read detail and subjectId.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic group's settings, from its chat's title button: rename it, remove a member, delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class GroupSettingTest {

	private static final String PASSWORD = "pw123456";
	/**
	 * Set by openSettings and read by the tests and helpers; JUnit makes a new instance for each
	 * test, so nothing carries from one test to the next.
	 */
	private String title, subjectId, userName, memberName;
	private Activity detail, chat;
	/**
	 * The intent the chat used to start the settings, needed to hand the settings' result back to
	 * the chat.
	 */
	private Intent request;

	@Test
	public void renamedGroupShowsItsNewNameInTheList() throws Exception {
		Activity setting = openSettings("周六共读");
		setting.findViewById(R.id.group_nick).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.tags_group);
		// The dialog opens with the current name filled in once it has loaded.
		AppHost.waitFor("the group's name in the dialog", () -> "周六共读".equals(name.getText().toString()));
		name.setText("周日共读");
		rename.findViewById(R.id.surn_add_group).performClick();
		AppHost.waitFor("the dialog closed", () -> !rename.isShowing());
		setting.findViewById(R.id.btn_back_titlebar).performClick();
		// Delivers the finished settings' result to the chat through its original request, which
		// is what updates the chat's title.
		AppHost.returnResult(chat, request, setting);
		assertEquals("周日共读", ((TextView) chat.findViewById(R.id.tv_title_titlebar)).getText().toString());

		View list = openGroups().findViewById(R.id.topic_group_list);
		AppHost.waitFor("the new name in the list", () -> AppHost.viewWithText(list, "周日共读") != null);
		// The old name must be gone, not merely the new one added.
		assertNull(AppHost.viewWithText(list, "周六共读"));
		AppHost.assertSentOverTls("/group/searchGroupName.do");
	}

	@Test
	public void removedMemberIsNoLongerListed() throws Exception {
		Activity setting = openSettings("周六共读");
		View grid = setting.findViewById(R.id.group_set);
		AppHost.waitFor("the members", () -> AppHost.viewWithText(grid, memberName) != null);
		((android.widget.GridView) grid).getChildAt(((android.widget.GridView) grid).getCount() - 1)
				.findViewById(R.id.topic_enrollpeople_icon).performClick(); // "-"
		// A one-element array lets the lambda keep the cell it found, for the click after the
		// wait.
		View[] cell = new View[1];
		AppHost.waitFor("the members to remove", () -> (cell[0] = AppHost.viewWithText(grid, memberName)) != null
				&& ((View) cell[0].getParent()).findViewById(R.id.topic_enrollpeople_deletebutton).isShown());
		((View) cell[0].getParent()).findViewById(R.id.topic_enrollpeople_icon).performClick();
		AppHost.waitFor("the member removed", () -> "成功删除".equals(ShadowToast.getTextOfLatestToast())
				&& AppHost.viewWithText(grid, memberName) == null && AppHost.viewWithText(grid, userName) != null);
		AppHost.assertSentOverTls("/group/deleteGroupMember.do");
	}

	@Test
	public void addingOffersTopicMembersOutsideTheGroupWhoTakeInvitations() throws Exception {
		Activity setting = openSettings("周六共读");
		String newcomer = AppHost.newMobile();
		joinTopic(AppHost.register(newcomer, PASSWORD));
		String refuser = AppHost.newMobile();
		JSONObject refuses = joinTopic(AppHost.register(refuser, PASSWORD));
		// Makes the second newcomer one who takes no group invitations.
		AppHost.get("/mobile/subject/changeGroupInviteFlag.do?userId=" + refuses.getString("userId") + "&key="
				+ refuses.getString("key") + "&subjectId=" + subjectId);
		android.widget.GridView grid = (android.widget.GridView) setting.findViewById(R.id.group_set);
		AppHost.waitFor("the members", () -> AppHost.viewWithText(grid, memberName) != null);
		// The second-to-last cell is "+", which opens the choice of topic members.
		grid.getChildAt(grid.getCount() - 2).findViewById(R.id.topic_enrollpeople_icon).performClick(); // "+"
		Activity choice = AppHost.next(setting);
		View list = choice.findViewById(R.id.create_topic_chats_listview);
		AppHost.waitFor("the topic's members to add", () -> AppHost.viewWithText(list, newcomer) != null);
		// The user and the member are already in the group, and the refuser takes no invitations,
		// so none of the three may be offered.
		for (String notOffered : new String[] { userName, memberName, refuser }) {
			assertNull(notOffered, AppHost.viewWithText(list, notOffered));
		}
		((View) AppHost.viewWithText(list, newcomer).getParent()).findViewById(R.id.choice_iv).performClick();
		choice.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the member added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && choice.isFinishing());

		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(setting);
		// Pausing and resuming the settings makes the screen load its members again, which brings
		// in the newcomer.
		in.callActivityOnResume(setting);
		AppHost.waitFor("the new member in the group", () -> AppHost.viewWithText(grid, newcomer) != null);
	}

	@Test
	public void deletedGroupIsGoneFromTheList() throws Exception {
		Activity setting = openSettings("周六共读");
		// del_group is among the choices shown to the group's administrator, the user who made it.
		AppHost.waitFor("the administrator's choices", () -> setting.findViewById(R.id.del_group).isShown());
		setting.findViewById(R.id.del_group).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		AppHost.waitFor("the settings closed", setting::isFinishing);
		AppHost.returnResult(chat, request, setting);
		// Once the group is deleted, the chat disables sending.
		assertFalse(chat.findViewById(R.id.message_privatechat_sendmsg).isEnabled());

		Activity groups = openGroups();
		// A wait for absence would pass before the list had loaded, so settle lets loading finish
		// first.
		AppHost.settle();
		assertNull(AppHost.viewWithText(groups.findViewById(R.id.topic_group_list), "周六共读"));
	}

	/**
	 * The user (logged in) made a topic and in it the group of this name with a member; the user opens the
	 * topic's groups, the group's chat and its settings, which are returned.
	 */
	private Activity openSettings(String group) throws Exception {
		JSONObject user = AppHost.loggedInUser(PASSWORD);
		userName = user.getString("mobile");
		title = "读书会" + System.nanoTime() % 10000;
		subjectId = AppHost.publishTopic(user, title, "N").getString("subjectId");
		memberName = AppHost.newMobile(); // a new account's first nickname is its mobile
		JSONObject member = joinTopic(AppHost.register(memberName, PASSWORD));
		// Creates the group on the server with both accounts, joined by a comma in joinMember.
		AppHost.post("/mobile/group/establishGroup.do", new JSONObject().put("id", "").put("name", group)
				.put("targetId", subjectId).put("joinMember", member.getString("userId") + "," + user.getString("userId"))
				.put("userId", user.getString("userId")).put("key", user.getString("key")).toString());

		detail = AppHost.openNewTopic(title);
		Activity groups = openGroups();
		View list = groups.findViewById(R.id.topic_group_list);
		AppHost.waitFor("the group in the list", () -> AppHost.viewWithText(list, group) != null);
		AppHost.clickText(list, group);
		chat = AppHost.next(groups);
		chat.findViewById(R.id.btn_go_titlebar).performClick();
		// Kept for returnResult, which answers this for-result request once the settings finish.
		request = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(GroupSetting.class.getName(), request.getComponent().getClassName());
		return AppHost.start(request);
	}

	/** the account joins the topic (as its page's join button does); returns it */
	private JSONObject joinTopic(JSONObject account) throws Exception {
		// The same request the join button sends, made with the account's own id and key.
		AppHost.get("/mobile/subject/joinSubject.do?userId=" + account.getString("userId") + "&key="
				+ account.getString("key") + "&subjectId=" + subjectId);
		return account;
	}

	/** the topic's page's chat icon pressed: its groups */
	private Activity openGroups() throws Exception {
		detail.findViewById(R.id.chat_edite).performClick();
		return AppHost.next(detail);
	}
}
