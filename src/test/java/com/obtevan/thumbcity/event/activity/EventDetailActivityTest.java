/*
 * Drives EventDetailActivity against the live backend. Each test registers fresh accounts,
 * publishes an event, logs in and opens the detail, then acts on its buttons, its grid of enrolled
 * people or its title bar menu. Results are checked in the views, in the dialogs, and again on the
 * backend: myPartActivity.do for enrolments, searchGroupList.do for group chats, and the report
 * listing for reports. Enrolment cases also watch the event's XMPP room from a second connection,
 * logged in as the publisher.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.activity.TopicDetailActivity;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An event's detail (EventDetailActivity with its simple fragment), opened as an event row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventDetailActivityTest {

	@Test
	public void anEventOfTheHomeFeedOpensItsDetailWithTitleAddressAndTime() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		// The last four decimal digits of nanoTime are added to the title so this run's event can
		// be told apart from earlier events on the same backend.
		String title = "外滩夜跑" + System.nanoTime() % 10000;
		AppHost.publishEvent(publisher, title);
		Activity page = AppHost.launch();
		AppHost.waitFor("the event in the home feed", () -> AppHost.viewWithText(page.getWindow().getDecorView(), title) != null);
		// the poster of the event's tile (a type's strip) or card (a type with one event) opens its detail
		for (View v = AppHost.viewWithText(page.getWindow().getDecorView(), title); v != null; v = (View) v.getParent()) {
			// findViewById also matches the view itself and its descendants, so the first ancestor
			// holding either poster id is the tile or card, and the loop stops there.
			View poster = v.findViewById(R.id.image_horizontal) != null ? v.findViewById(R.id.image_horizontal) : v.findViewById(R.id.imageview);
			if (poster != null) {
				poster.performClick();
				break;
			}
		}
		// The click only records an intent under Robolectric; starting that intent here is what
		// opens the detail.
		Activity detail = AppHost.start(shadowOf(page).getNextStartedActivity());
		assertEquals(EventDetailActivity.class, detail.getClass());
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		// The test expects an event published with only a title to carry this address and a 10:00
		// start.
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("徐汇区漕溪北路"));
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("10:00"));
	}

	@Test
	public void theDetailIsShownAgainAfterTheScreenTurns() throws Exception {
		String title = "江边骑行" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(AppHost.register(AppHost.newMobile(), "pw123456"), title);
		// The detail reads the activity id from "actid" and the content id from "conid", as an
		// event row would pass them.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
				.putExtra("actid", ids.getString("activityId")).putExtra("conid", ids.getString("contentId"));
		ActivityController<EventDetailActivity> detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup();
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.get().getWindow().getDecorView()).contains(title));
		// recreate destroys the activity and builds a new one, as a rotation does, so the title
		// must appear again in the new instance.
		detail.recreate();
		AppHost.waitFor("the detail again", () -> AppHost.shownTexts(detail.get().getWindow().getDecorView()).contains(title));
	}

	@Test
	public void participateEnrolsTheUserInTheGridTheGroupChatAndMyEvents() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "读书会" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		// Both conditions are needed because participating also joins the event's room over
		// msgServer.
		AppHost.waitFor("the participate button and XMPP", () -> detail.findViewById(R.id.participate) != null
				&& ApplicationSys.msgServer.isAuthenticated());
		// The publisher sits in the room with its own connection so the test can watch the
		// occupant list change.
		XMPPTCPConnection publisherXmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(SmackImpl.XMPP_DOMAIN).setHost(System.getProperty("xmpp.host")).setSecurityMode(SecurityMode.disabled)
				.setUsernameAndPassword(publisher.getString("userId"), "pw123456").build());
		publisherXmpp.connect().login();
		String room = SmackImpl.makeGroupChatJIDfromID(ids.getString("groupId"));
		MultiUserChat muc = MultiUserChatManager.getInstanceFor(publisherXmpp).getMultiUserChat(JidCreate.entityBareFrom(room));
		muc.join(Resourcepart.from(publisher.getString("userId")));
		detail.findViewById(R.id.participate).performClick();
		// The publisher's connection is closed even when the wait times out.
		try {
			AppHost.waitFor("the user in the event's group chat",
					() -> muc.getOccupants().contains(JidCreate.entityFullFrom(room + "/" + user.getString("userId"))));
		} finally {
			publisherXmpp.disconnect();
		}

		AppHost.waitFor("the user in the enrolled grid", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			// A count of exactly 1 means the new participant is the only one enrolled; the grid is
			// only checked once it is shown.
			return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
		});
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名"));
		GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
		// The adapter can already report one item before the grid has laid out its child view, so
		// the test waits for the child before clicking.
		AppHost.waitFor("the enrolled person's icon", () -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.event_detail_enrollpeople_icon).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(OthersMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(user.getString("userId"), profile.getStringExtra("userId"));
		// The user is new, so the first entry of the first page can only be this event.
		JSONArray joined = AppHost.get("/mobile/ios/bbgo/myPartActivity.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("MyPartList");
		assertEquals(ids.getString("activityId"), joined.getJSONObject(0).getJSONObject("myActivity").getString("activityId"));
		// groupsOf returns the whole array as JSON text, so this is a substring check for the
		// group id.
		assertTrue(groupsOf(user).contains(ids.getString("groupId")));
	}

	@Test
	public void aSecondEnrolmentWherePurchaseLimitIsOneShowsTheServersRefusal() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "桌游夜" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the participate button", () -> detail.findViewById(R.id.participate) != null);
		// enrolled meanwhile elsewhere (another device): this detail still offers "participate"
		AppHost.enrol(user, ids.getString("activityId"));
		// The server refuses a second enrolment, and the detail shows the refusal as a dialog.
		detail.findViewById(R.id.participate).performClick();
		AppHost.waitFor("the server's refusal", () -> AppHost.dialogTexts().contains("该项目每人限报一张，你已报名"));
	}

	/** a new event and a user enrolled in it, logged in, on its detail showing the enrolment: ids, user, detail */
	private static Object[] enrolledDetail(String title) throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, title + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		// The user is enrolled through the backend before logging in, so the detail shows the
		// enrolled state as soon as it first loads.
		AppHost.enrol(user, ids.getString("activityId"));
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the enrolled detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名"));
		return new Object[] { ids, user, detail };
	}

	@Test
	public void theEnrolledButtonOfAJoinedUserOrdersNothing() throws Exception {
		// Index 2 of the returned array is the detail activity.
		Activity detail = (Activity) enrolledDetail("茶会")[2];
		detail.findViewById(R.id.participate).performClick();
		// Letting pending work finish first means the missing refusal dialog is a real result and
		// not a timing accident.
		AppHost.settle();
		assertFalse(AppHost.dialogTexts().contains("该项目每人限报一张，你已报名"));
	}

	@Test
	public void cancellingTheEnrolmentFromTheMenuTakesTheUserOffTheEvent() throws Exception {
		Object[] enrolled = enrolledDetail("羽毛球");
		JSONObject ids = (JSONObject) enrolled[0], user = (JSONObject) enrolled[1];
		Activity detail = (Activity) enrolled[2];
		// The title bar button opens the menu; cancelling the enrolment asks for a confirmation,
		// which the second click gives.
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("取消报名");
		AppHost.clickInDialog("确定");

		AppHost.waitFor("the detail without the enrolment", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			// After cancelling, the grid still exists but is hidden, and the enrolled label is
			// gone.
			return grid != null && !grid.isShown() && !AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名");
		});
		// The user's participation list is empty again and, below, the event's group is no longer
		// among the user's groups.
		assertEquals(0, AppHost.get("/mobile/ios/bbgo/myPartActivity.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("MyPartList").length());
		assertTrue(!groupsOf(user).contains(ids.getString("groupId")));
	}

	/** the ids of the group chats the backend has the user in */
	private static String groupsOf(JSONObject user) throws Exception {
		// Unlike myPartActivity.do, this listing is asked for page 0.
		return AppHost.get("/mobile/group/searchGroupList.do?pageNo=0&userId=" + user.getString("userId") + "&key="
				+ user.getString("key")).getJSONArray("groupList").toString();
	}

	@Test
	public void aReportFromTheMenuReachesTheServer() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "夜市" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(publisher, title);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		reportFromTheMenu(ids, title);
		// reportFromTheMenu has already waited until exactly one report exists for this activity
		// id, so index 0 is the one it sent.
		JSONObject report = AppHost.get("/stub/reports?targetId=" + ids.getString("activityId")).getJSONArray("reports").getJSONObject(0);
		assertEquals("activity", report.getString("targetType"));
		assertEquals(user.getString("userId"), report.getString("userId"));
	}

	@Test
	public void thePublishersReportFromTheMenuReachesTheServerOverTls() throws Exception {
		// Here the publisher is the logged-in user, so the report is sent from the publisher's own
		// menu.
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		String title = "书展" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(publisher, title);
		reportFromTheMenu(ids, title);
		AppHost.assertSentOverTls("/common/saveReport.do");
	}

	/** Opens the event's detail, reports it as advertising from the title bar's menu, waits for the report at the stand-in. */
	private static void reportFromTheMenu(JSONObject ids, String title) throws Exception {
		// Opens the detail, then in its title bar menu picks 举报 and then the reason 广告骚扰.
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.settle(); // the menu fetches the report reasons as it opens
		AppHost.clickInDialog("举报");
		AppHost.clickInDialog("广告骚扰");

		// Polls the backend's reports for this activity id until there is exactly one, so callers
		// can read it at once.
		AppHost.waitFor("the report at the stand-in", () -> AppHost.get("/stub/reports?targetId=" + ids.getString("activityId"))
				.getJSONArray("reports").length() == 1);
	}

	@Test
	public void collectThenUncollectFromTheMenu() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "露营" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(publisher, title);
		String mobile = AppHost.newMobile();
		AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		// A fresh event shows "0人收藏"; collecting should move the text to "1人收藏", and uncollecting
		// should move it back.
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains("0人收藏"));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("收藏");
		AppHost.waitFor("the event collected", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains("1人收藏"));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("取消收藏");
		AppHost.waitFor("the event no longer collected", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains("0人收藏"));
	}

	@Test
	public void theTopicRowOpensTheEventsTopic() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String topic = "城市徒步" + System.nanoTime() % 10000;
		// The third argument links the event to a topic published by the same user; the event's
		// title starts with the topic's name.
		JSONObject ids = AppHost.publishEvent(publisher, topic + "：外滩", AppHost.publishTopic(publisher, topic, "N").getString("subjectId"));
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(topic + "：外滩"));
		detail.findViewById(R.id.topic_rel).performClick();
		// Clicking the topic row records an intent, which is started here as the next page.
		Activity topicPage = AppHost.start(shadowOf(detail).getNextStartedActivity());
		assertEquals(TopicDetailActivity.class, topicPage.getClass());
		AppHost.waitFor("the topic's name", () -> AppHost.shownTexts(topicPage.getWindow().getDecorView()).contains(topic));
	}
}
