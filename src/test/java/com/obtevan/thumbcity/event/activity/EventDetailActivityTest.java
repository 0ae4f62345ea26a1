package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An event's detail (EventDetailActivity with its simple fragment), opened as an event row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventDetailActivityTest {

	@Test
	public void detailShowsTheEventsTitleAddressAndTime() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "外滩夜跑" + System.nanoTime() % 10000;
		Activity detail = AppHost.openEventDetail(AppHost.publishEvent(publisher, title));
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("徐汇区漕溪北路"));
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("10:00"));
	}

	@Test
	public void participateEnrolsTheUserInTheGridTheGroupChatAndMyEvents() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "读书会" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the participate button and XMPP", () -> detail.findViewById(R.id.participate) != null
				&& ApplicationSys.msgServer.isAuthenticated());
		XMPPTCPConnection publisherXmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(SmackImpl.XMPP_DOMAIN).setHost(System.getProperty("xmpp.host")).setSecurityMode(SecurityMode.disabled)
				.setUsernameAndPassword(publisher.getString("userId"), "pw123456").build());
		publisherXmpp.connect().login();
		String room = SmackImpl.makeGroupChatJIDfromID(ids.getString("groupId"));
		MultiUserChat muc = MultiUserChatManager.getInstanceFor(publisherXmpp).getMultiUserChat(JidCreate.entityBareFrom(room));
		muc.join(Resourcepart.from(publisher.getString("userId")));
		detail.findViewById(R.id.participate).performClick();
		try {
			AppHost.waitFor("the user in the event's group chat",
					() -> muc.getOccupants().contains(JidCreate.entityFullFrom(room + "/" + user.getString("userId"))));
		} finally {
			publisherXmpp.disconnect();
		}

		AppHost.waitFor("the user in the enrolled grid", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
		});
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名"));
		GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
		AppHost.waitFor("the enrolled person's icon", () -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.event_detail_enrollpeople_icon).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(OthersMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(user.getString("userId"), profile.getStringExtra("userId"));
		JSONArray joined = AppHost.get("/mobile/ios/bbgo/myPartActivity.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("MyPartList");
		assertEquals(ids.getString("activityId"), joined.getJSONObject(0).getJSONObject("myActivity").getString("activityId"));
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
		detail.findViewById(R.id.participate).performClick();
		AppHost.waitFor("the server's refusal", () -> AppHost.dialogTexts().contains("该项目每人限报一张，你已报名"));
	}

	@Test
	public void cancellingTheEnrolmentFromTheMenuTakesTheUserOffTheEvent() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "羽毛球" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.enrol(user, ids.getString("activityId"));
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the enrolled detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名"));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("取消报名");
		AppHost.clickInDialog("确定");

		AppHost.waitFor("the detail without the enrolment", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			return grid != null && !grid.isShown() && !AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名");
		});
		assertEquals(0, AppHost.get("/mobile/ios/bbgo/myPartActivity.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("MyPartList").length());
		assertTrue(!groupsOf(user).contains(ids.getString("groupId")));
	}

	/** the ids of the group chats the backend has the user in */
	private static String groupsOf(JSONObject user) throws Exception {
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
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.settle(); // the menu fetches the report reasons as it opens
		AppHost.clickInDialog("举报");
		AppHost.clickInDialog("广告骚扰");

		AppHost.waitFor("the report at the stand-in", () -> AppHost.get("/stub/reports?targetId=" + ids.getString("activityId"))
				.getJSONArray("reports").length() == 1);
		JSONObject report = AppHost.get("/stub/reports?targetId=" + ids.getString("activityId")).getJSONArray("reports").getJSONObject(0);
		assertEquals("activity", report.getString("targetType"));
		assertEquals(user.getString("userId"), report.getString("userId"));
	}
}
